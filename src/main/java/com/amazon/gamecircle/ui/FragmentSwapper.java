/*
 * Declares two ways for an implementer to show a fragment: as a dialog, or by swapping it in.
 */
package com.amazon.gamecircle.ui;

import android.app.DialogFragment;
import android.app.Fragment;

public interface FragmentSwapper {
    void launchFragmentDialog(DialogFragment newFragment);
    void swapFragment(Fragment newFragment);
}

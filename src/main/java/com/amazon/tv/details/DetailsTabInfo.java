package com.amazon.tv.details;

import android.app.Fragment;

/**
 * One tab of a details screen: the menu row's title and icon, and the fragment shown when the
 * row is selected.
 */
public class DetailsTabInfo {
    public final String title;
    public final Fragment fragment;
    public final int iconRes;

    public DetailsTabInfo(String title, Fragment fragment, int iconRes) {
        this.title = title;
        this.fragment = fragment;
        this.iconRes = iconRes;
    }
}

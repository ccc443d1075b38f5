/*
 * Shows a title-less dialog whose content is a frame handed to an optional view provider. The
 * provider must be set before the view is created, or the dialog stays empty.
 */
package com.amazon.tv.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.tv.view.SingleViewProvider;

/** A dialog showing text to read, made by a {@link SingleViewProvider}; Back closes it. */
public class ReadDialogFragment extends DialogFragment {
    private SingleViewProvider mContentViewProvider;

    public void setContentViewProvider(SingleViewProvider provider) {
        mContentViewProvider = provider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, for the title to be
        // dropped.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(getActivity());
        if (mContentViewProvider != null) {
            // The provider gets the activity, the inflater and the frame as parent; the frame is
            // returned as the dialog content whether a provider was set or not.
            mContentViewProvider.getView(getActivity(), inflater, content);
        }
        return content;
    }
}

package com.amazon.tv.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Makes the one view of a container, in the given parent. */
public interface SingleViewProvider {
    View getView(Context context, LayoutInflater inflater, ViewGroup parent);
}

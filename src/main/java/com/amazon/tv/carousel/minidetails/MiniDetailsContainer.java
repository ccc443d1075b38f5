package com.amazon.tv.carousel.minidetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds one mini-details view per carousel item, at the item's position. */
public class MiniDetailsContainer extends FrameLayout {

    public MiniDetailsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The mini-details view of the item at the position, or null. */
    public View getView(int position) {
        return getChildAt(position);
    }
}

package com.amazon.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout that lays its children out left to right in every locale. */
public class LinearLayoutLTR extends LinearLayout {

    public LinearLayoutLTR(Context context) {
        this(context, null);
    }

    public LinearLayoutLTR(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutLTR(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
    }
}

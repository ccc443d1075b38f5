package com.amazon.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.tv.uilibrary.R;
import com.amazon.tv.util.FontUtils;

/**
 * A TextView whose typeface comes from the {@code font} attribute (see {@link FontUtils}) and
 * that draws a drop shadow in {@code android:shadowColor} when {@code textShadow} is true.
 */
public class FontableTextView extends TextView {

    public FontableTextView(Context context) {
        this(context, null);
    }

    public FontableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontableTextView, defStyle, 0);
        Typeface typeface = FontUtils.getTypeface(a.getInt(R.styleable.FontableTextView_font, -1));
        if (typeface != null) {
            setTypeface(typeface);
        }
        if (a.getBoolean(R.styleable.FontableTextView_textShadow, false)) {
            int color = a.getColor(R.styleable.FontableTextView_android_shadowColor, Color.BLACK);
            setShadowLayer(2f, 0f, 2f, color);
        }
        a.recycle();
    }
}

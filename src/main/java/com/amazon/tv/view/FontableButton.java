package com.amazon.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.amazon.tv.uilibrary.R;
import com.amazon.tv.util.FontUtils;

/**
 * A Button whose typeface comes from the {@code font} attribute (see {@link FontUtils}).
 * {@code shadow_mode} says when its label gets a dark drop shadow: never ("none", the default),
 * while the button is neither focused nor selected ("unselected"), while it is ("selected"), or
 * always ("all").
 */
public class FontableButton extends Button {
    private static final int SHADOW_UNSELECTED = 1;
    private static final int SHADOW_SELECTED = 2;
    private static final int SHADOW_ALL = 3;

    private final int shadowMode;

    public FontableButton(Context context) {
        this(context, null);
    }

    public FontableButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public FontableButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontableButton, defStyle, 0);
        Typeface typeface = FontUtils.getTypeface(a.getInt(R.styleable.FontableButton_font, -1));
        if (typeface != null) {
            setTypeface(typeface);
        }
        shadowMode = a.getInt(R.styleable.FontableButton_shadow_mode, 0);
        a.recycle();
        updateShadow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateShadow();
    }

    private void updateShadow() {
        boolean selected = isSelected() || isFocused();
        boolean shadow = shadowMode == SHADOW_ALL
                || (shadowMode == SHADOW_SELECTED && selected)
                || (shadowMode == SHADOW_UNSELECTED && !selected);
        setShadowLayer(shadow ? 2f : 0f, 0f, shadow ? 2f : 0f, shadow ? Color.BLACK : Color.TRANSPARENT);
    }
}

/*
 * Compound view that inflates two text views into itself and styles them from XML attributes once,
 * in the constructor. After that, only the big text can be changed, through setBigText.
 */
package com.amazon.gamecircle.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.gamecircle.ui.R;

/**
 * A big value with a small caption after it (such as "12 hrs"), from layout view_gc_info_text.
 * Attributes: {@code bigText}, {@code smallText}, {@code textColor}, {@code maxSize} (the big
 * text's size) and {@code drawShadow}.
 */
public class GameCircleInfoText extends LinearLayout {
    private final TextView bigText;
    private final TextView smallText;

    public GameCircleInfoText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Baseline alignment keeps the small caption level with the larger value's baseline,
        // despite their different text sizes.
        setBaselineAligned(true);
        // attachToRoot true adds the inflated children to this layout, and the findViewById calls
        // below rely on that.
        LayoutInflater.from(context).inflate(R.layout.view_gc_info_text, this, true);
        bigText = (TextView) findViewById(R.id.text_big);
        smallText = (TextView) findViewById(R.id.text_small);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GameCircleInfoText);
        bigText.setText(a.getString(R.styleable.GameCircleInfoText_bigText));
        smallText.setText(a.getString(R.styleable.GameCircleInfoText_smallText));
        // The color is applied to both texts only when the attribute is set, so otherwise the
        // colors from the inflated layout stay.
        if (a.hasValue(R.styleable.GameCircleInfoText_textColor)) {
            int color = a.getColor(R.styleable.GameCircleInfoText_textColor, Color.WHITE);
            bigText.setTextColor(color);
            smallText.setTextColor(color);
        }
        if (a.hasValue(R.styleable.GameCircleInfoText_maxSize)) {
            // getDimension already converts to pixels, so the size is set in pixel units to avoid
            // scaling it twice.
            bigText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.GameCircleInfoText_maxSize, bigText.getTextSize()));
        }
        if (a.getBoolean(R.styleable.GameCircleInfoText_drawShadow, false)) {
            bigText.setShadowLayer(2f, 0f, 2f, Color.BLACK);
            smallText.setShadowLayer(2f, 0f, 2f, Color.BLACK);
        }
        a.recycle();
    }

    public void setBigText(String text) {
        bigText.setText(text);
    }
}

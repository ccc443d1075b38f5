/*
 * Linear layout that, once its XML children are inflated, looks up three text views by id and
 * exposes them as public fields for callers to fill.
 */
package com.amazon.gamecircle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.gamecircle.ui.R;

/** The mini details of a summary tile: a heading, a main line and a detail line. */
public class GameCircleSummaryMiniDetails extends LinearLayout {
    public TextView primaryTextView;
    public TextView secondaryTextView;
    public TextView tertiaryTextView;

    public GameCircleSummaryMiniDetails(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until this runs the fields are null, and any id missing from the inflated children also
     * leaves its field null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        primaryTextView = (TextView) findViewById(R.id.text_primary_detail);
        secondaryTextView = (TextView) findViewById(R.id.text_secondary_detail);
        tertiaryTextView = (TextView) findViewById(R.id.text_tertiary_detail);
    }
}

package com.amazon.tv.view;

import android.content.Context;
import android.util.AttributeSet;

/** A description text with the "read more" label that goes with it when the text is cut. */
public class MiniDescriptionTextView extends FontableTextView {
    private CharSequence mReadMoreText;

    public MiniDescriptionTextView(Context context) {
        super(context);
    }

    public MiniDescriptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadMoreText(CharSequence readMoreText) {
        mReadMoreText = readMoreText;
    }

    public CharSequence getReadMoreText() {
        return mReadMoreText;
    }
}

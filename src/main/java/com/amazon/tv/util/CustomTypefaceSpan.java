package com.amazon.tv.util;

import android.text.style.TypefaceSpan;

/** A text span drawn in one of the library's {@link FontUtils.FontType} faces. */
public class CustomTypefaceSpan extends TypefaceSpan {
    public CustomTypefaceSpan(FontUtils.FontType fontType) {
        super(fontType.getTypeface());
    }

    public static CustomTypefaceSpan getTypefaceSpan(FontUtils.FontType fontType) {
        return new CustomTypefaceSpan(fontType);
    }
}

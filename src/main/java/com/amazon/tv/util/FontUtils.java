package com.amazon.tv.util;

import android.graphics.Typeface;

/**
 * The typefaces of the TV UI library, chosen by the {@code font} attribute of its views (the
 * attribute's value is the ordinal of a {@link FontType}). Each face is the host's sans-serif
 * family of the named weight and style.
 */
public class FontUtils {

    public enum FontType {
        HelveticaNeue("sans-serif", Typeface.NORMAL),
        HelveticaNeueMedium("sans-serif-medium", Typeface.NORMAL),
        HelveticaNeueBold("sans-serif", Typeface.BOLD),
        HelveticaNeueLight("sans-serif-light", Typeface.NORMAL),
        HelveticaNeueUltraLight("sans-serif-thin", Typeface.NORMAL),
        HelveticaNeueLightItalic("sans-serif-light", Typeface.ITALIC),
        HelveticaNeueBoldItalic("sans-serif", Typeface.BOLD_ITALIC);

        private final String family;
        private final int style;

        FontType(String family, int style) {
            this.family = family;
            this.style = style;
        }

        public Typeface getTypeface() {
            return Typeface.create(family, style);
        }
    }

    /**
     * @return the typeface of the given {@link FontType} ordinal, or null for any other value
     *         (such as -1 for an unset attribute).
     */
    public static Typeface getTypeface(int fontType) {
        FontType[] types = FontType.values();
        return fontType >= 0 && fontType < types.length ? types[fontType].getTypeface() : null;
    }
}

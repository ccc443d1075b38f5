// Stand-in for the device's pseudo-localization library (com.amazon.kinloc), not available here.
package com.amazon.kinloc;

/**
 * Pseudo-localization: text that stays readable but shows whether a screen passes its strings
 * through translation and leaves room for longer languages.
 */
public final class Translator {
    private static final String PLAIN = "AaCcEeIiNnOoUuYy";
    private static final String ACCENTED = "ÅåÇçÉéÎîÑñÖöÜüÝý";

    private Translator() {
    }

    /** The text with each of the letters A, C, E, I, N, O, U, Y (either case) accented. */
    public static String replaceText(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int index = PLAIN.indexOf(c);
            result.append(index < 0 ? c : ACCENTED.charAt(index));
        }
        return result.toString();
    }

    /** "[group:text ~~~]": a third longer, bracketed, and marked with its translation group. */
    public static String addPadding(String group, String text) {
        StringBuilder result = new StringBuilder("[").append(group).append(':').append(text).append(' ');
        for (int i = 0; i < (text.length() + 2) / 3; i++) {
            result.append('~');
        }
        return result.append(']').toString();
    }
}

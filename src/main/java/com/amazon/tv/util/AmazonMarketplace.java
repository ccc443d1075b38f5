/*
 * Maps a locale or a country code to one of four marketplace id constants, defaulting to US with a
 * logged warning for anything unrecognised.
 */
package com.amazon.tv.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Amazon marketplace helper, translates country code to marketplace id
 */

public class AmazonMarketplace {

    /**
     * Opaque marketplace ids, returned as they are.
     */
    public static final String US = "ATVPDKIKX0DER";
    public static final String UK = "A1F83G8C2ARO7P";
    public static final String DE = "A1PA6795UKMFR9";
    public static final String FR = "A13V1IB3VIYZZH";

    private static final String TAG = AmazonMarketplace.class.getSimpleName();

    /**
     * The country wins over the language when present. For example, de_AT goes to guessFromCountry
     * and ends as US with a warning, while a plain de locale gives DE.
     */
    public static String guessFromLocale(Locale locale) {
        String marketPlace;

        if (!TextUtils.isEmpty(locale.getCountry())) {
            marketPlace = guessFromCountry(locale.getCountry());
        } else {
            if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
                marketPlace = AmazonMarketplace.DE;
            } else if (locale.getLanguage().equals(Locale.FRANCE.getLanguage())) {
                marketPlace = AmazonMarketplace.FR;
            } else {
                // English, or no recognised language, also gives US; only non-English languages
                // log a warning.
                if (!locale.getLanguage().equals(Locale.US.getLanguage())) {
                    Log.w(TAG, "guessFromLocale: unexpected language code: " + locale.getLanguage());
                }
                marketPlace = AmazonMarketplace.US;
            }
        }
        return marketPlace;
    }

    /**
     * Matching is exact and case-sensitive, so gb gives US with a warning, while GB, the country
     * of Locale.UK, gives UK.
     */
    public static String guessFromCountry(String countryCode) {
        String marketPlace;
        if (countryCode.equals(Locale.GERMANY.getCountry())) {
            marketPlace = AmazonMarketplace.DE;
        } else if (countryCode.equals(Locale.UK.getCountry())) {
            marketPlace = AmazonMarketplace.UK;
        } else if (countryCode.equals(Locale.FRANCE.getCountry())) {
            marketPlace = AmazonMarketplace.FR;
        } else {
            if (!countryCode.equals(Locale.US.getCountry())) {
                Log.w(TAG, "guessFromCountry: unexpected country code: " + countryCode);
            }
            marketPlace = AmazonMarketplace.US;
        }
        return marketPlace;
    }
}

/*
 * Resolves named string resources through one shared, size-bounded QualifiedStringResourceCache,
 * qualified by a pfm value and a locale. Every getString and getStringWithOverrides overload ends
 * in the four-argument getStringWithOverrides, which fills in the stored pfm and the default
 * locale where the caller gives none. A lookup that misses is retried once with no override, the
 * stored pfm and the default locale, so null comes back only when both lookups return null.
 * Callers obtain the shared instance through getInstance, and setPfm changes the pfm that all
 * later default lookups use.
 */
package com.amazon.tv.util;

import android.content.Context;

import java.util.Locale;

public class UriController {
    private static final int CACHE_SIZE = 50;
    /**
     * Created lazily under the class lock. Only the Context from the first getInstance call
     * reaches the cache, and later contexts are ignored.
     */
    private static UriController sInstance;

    private final QualifiedStringResourceCache mCache;

    /**
     * Default pfm for every overload that takes none, and for the fallback lookup in
     * getStringWithOverrides.
     */
    private String mPfm = "ATVPDKIKX0DER";

    public enum Resource {
        URI_MEDIABROWSE("uri_mediabrowse"),
        URI_AIV_PRIME("uri_aiv_prime"),
        URI_PRIME_CHECK("uri_prime"),
        URI_LEGAL_WEB_BASED_DETAILS("uri_legal_web_based_details"),
        URI_AMAZON_WEBSITE("uri_amazon_website"),
        URI_ACCOUNT_WEBSITE("uri_account_website"),
        URI_TOU_WEBSITE("uri_tou_website"),
        URI_SUPPORT_WEBSITE("uri_support_website"),
        URI_PRIME_WEBSITE("uri_prime_website");

        private final String mBaseResourceName;
        public String getBaseResourceName() { return mBaseResourceName; }
        Resource(String baseResourceName) {
            mBaseResourceName = baseResourceName;
        }
    };

    private UriController(Context context){
        mCache = new QualifiedStringResourceCache(context, CACHE_SIZE);
    }

    public static synchronized UriController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UriController(context);
        }
        return sInstance;
    }

    public String getString(Resource res) {
        return getString(res.getBaseResourceName());
    }

    public String getString(String baseName) {
        return getStringWithOverrides(null, baseName, mPfm, Locale.getDefault().toString());
    }

    public String getStringWithOverrides(String ovrPfm, String baseName) {
        return getStringWithOverrides(ovrPfm, baseName, mPfm, Locale.getDefault().toString());
    }

    /**
     * The caller's ovrPfm goes into the third lookup position, not the first, so this overload is
     * not the same as getStringWithOverrides(ovrPfm, baseName).
     */
    public String getString(String baseName, String ovrPfm) {
        return getStringWithOverrides(null, baseName, ovrPfm, Locale.getDefault().toString());
    }

    public String getStringWithOverrides(String ovrPfm, String baseName, String ovrPfm2) {
        return getStringWithOverrides(ovrPfm, baseName, ovrPfm2, Locale.getDefault().toString());
    }

    public String getStringWithOverrides(String ovrPfm, String baseName, String ovrPfm2, String ovrLocale) {
        String found = mCache.lookup(ovrPfm, baseName, ovrPfm2, ovrLocale);
        // A second lookup runs only on a miss, so a hit under the overrides never consults the
        // defaults.
        if (found == null) {
            // Fall back on the default pfm and locale
            found = mCache.lookup(null, baseName, mPfm, Locale.getDefault().toString());
        }
        return found;
    }

    public String getPfm() {
        return mPfm;
    }

    public void setPfm(String pfm) {
        mPfm = pfm;
    }
}

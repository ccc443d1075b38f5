package com.amazon.tv.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class looks up string resources named by a base name followed by underscore-joined qualifiers.
 *
 * For example, lookup(overrides, "foo", "A", "B") will attempt to look up the resource foo_a_b.  If this is found, it is returned.  If not found, the default policy tries foo_a, and then foo (with no underscores).
 *
 */
public class QualifiedStringResourceCache {
    /**
     * Drops the last underscore-separated segment: "a_b" becomes "a", and "a" becomes "" (base
     * name only). Both "" and null become null, which ends the search.
     */
    public static final NotFoundPolicy DEFAULT_POLICY = new NotFoundPolicy() {
        public String onFailed(final String failed) {
            final String result;
            if (TextUtils.isEmpty(failed)) {
                result = null;
            } else {
                final int lastIndex = failed.lastIndexOf('_');
                result = lastIndex >= 0 ? failed.substring(0, lastIndex) : "";
            }
            return result;
        }
    };

    /**
     * Matches placeholders such as {{2}}. The number is a 1-based index into the
     * underscore-separated qualifiers.
     */
    private static final Pattern QUALIFIER_SUBSTITUTION_PATTERN = Pattern.compile("\\{\\{(\\d+)\\}\\}");
    /**
     * Cached in place of "no resource" because LruCache rejects null values. It is compared by
     * reference, so only this instance means absent.
     */
    private static final String ABSENT = "<*<ABSENT>*>";
    private static final String OVERRIDE_KEY_DEFAULT = "default";
    private final LruCache<String, String> mCache;
    private final Resources mResources;
    private final String mPackage;
    /**
     * Keyed by the exact overrides string, so strings that differ only in spacing are parsed and
     * stored separately.
     */
    private final HashMap<String, HashMap<String, String>> mOverridesMapCache = new HashMap<String, HashMap<String, String>>(5);

    /**
     * @param context Only used to determine the resources & package name.
     *
     * @param size The size of the LRUCache to use to hold looked up values
     */
    public QualifiedStringResourceCache(
            final Context context,
            final int size) {
        mResources = context.getResources();
        mPackage = context.getPackageName();
        mCache = new LruCache<String, String>(size);
    }

    /**Looks up the best match resource for the specified qualifiers.
     * @param overrides String of whitespace-delimited key/value pairs of override strings.  Keys are matched case-insensitively.
     * @param notFoundPolicy Policy for determining next resource to use when not match is found.
     * @param baseName The base name of the resource
     * @param qualifiers varargs list of qualifier strings to be appended to the base.
     */
    public String lookup(final String overrides,
                                final NotFoundPolicy notFoundPolicy,
                                final String baseName,
                                final String... qualifiers) {
        // Joining stops at the first null or empty qualifier, so ("A", "", "B") yields "A".
        final StringBuilder builder = new StringBuilder(20);
        for (final String qualifier : qualifiers) {
            if (TextUtils.isEmpty(qualifier)) {
                break;
            } else {
                if (builder.length() != 0) {
                    builder.append('_');
                }
                builder.append(qualifier);
            }
        }
        return lookup(overrides, notFoundPolicy, baseName, builder.toString());
    }

    /**Same as lookup, but <code>DEFAULT_POLICY</code> is used as the NotFoundPolicy.
     * @see QualifiedStringResourceCache#lookup(String, NotFoundPolicy, String, String...)
     */
    public String lookup(
            final String overrides,
            final String baseName,
            final String... qualifiers) {
        return lookup(overrides, DEFAULT_POLICY, baseName, qualifiers);
    }

    /**Same as lookup, but the qualifiers have already been "joined" by underscores.
     * @see QualifiedStringResourceCache#lookup(String, NotFoundPolicy, String, String...)
     */
    public String lookup(
            final String overrides,
            final NotFoundPolicy notFoundPolicy,
            final String baseName,
            final String qualifiers) {

        // Lowercased for resource names and override keys. The original case is kept for
        // placeholder substitution at the end.
        final String lcQualifiers = qualifiers == null ? null : qualifiers.toLowerCase();
        String result = null;
        String overrideDefault = null;

        if (!TextUtils.isEmpty(overrides)) {
            final HashMap<String, String> overridesMap = getOverridesMap(overrides);
            overrideDefault = overridesMap.get(OVERRIDE_KEY_DEFAULT);

            // Walks the same fallback chain as the resource lookup and ends when the policy
            // returns null or its input unchanged. Override entries win over resources.
            for (String value = lcQualifiers, last = null; value != null && !value.equals(last);
                    last = value, value = notFoundPolicy.onFailed(value)) {
                result = overridesMap.get(value);
                if (result != null) {
                    break;
                }
            }
        }

        if (result == null) {
            result = lookupInternal(notFoundPolicy,
                                    baseName,
                                    lcQualifiers);
            result = (result == ABSENT) ? null : result;
        }

        // If we are still null, use the override default.
        result = result == null ? overrideDefault : result;

        // Placeholders are filled from the original-case qualifiers, so "{{1}}" with qualifiers
        // "Foo_Bar" gives "Foo".
        return result == null ? null : substituteQualifiers(result, qualifiers);
    }

    private String lookupInternal(
            final NotFoundPolicy notFoundPolicy,
            final String baseName,
            final String qualifiers) {
        final String qualifiedName;
        if (TextUtils.isEmpty(qualifiers)) {
            qualifiedName = baseName;
        } else {
            qualifiedName = baseName + "_" + qualifiers;
        }
        // Every name tried on the fallback chain caches the value finally found. If foo_a_b is
        // missing and foo_a exists, both keys map to foo_a's string, or to ABSENT when nothing
        // matched.
        String result = mCache.get(qualifiedName);
        if (result == null) {
            final int rid = mResources.getIdentifier(qualifiedName, "string", mPackage);
            if (rid == 0) {
                final String nextQualifiers = notFoundPolicy.onFailed(qualifiers);
                // Stopping on an unchanged string keeps a policy that returns its input from
                // recursing forever.
                if (nextQualifiers == null || qualifiers.equals(nextQualifiers)) {
                    result = ABSENT;
                } else {
                    result = lookupInternal(notFoundPolicy,
                            baseName,
                            nextQualifiers);
                }
            } else {
                result = mResources.getString(rid);
            }
            mCache.put(qualifiedName, result);
        }
        return result;
    }

    /**
     * Tokens alternate key, value: "Default X a_b Y" gives {default=X, a_b=Y}. A trailing key with
     * no value is dropped, and a repeated key keeps its last value.
     */
    private HashMap<String, String> getOverridesMap(final String overrides) {
        HashMap<String, String> result = mOverridesMapCache.get(overrides);
        if (result == null) {
            result = new HashMap<String, String>();
            final String[] parts = overrides.trim().split("\\s+");
            for (int i = 0, len = parts.length; i < len; i++) {
                final String key = parts[i].toLowerCase();
                if (++i < len) {
                    result.put(key, parts[i]);
                } else {
                    break;
                }
            }
            mOverridesMapCache.put(overrides, result);
        }
        return result;
    }

    private String substituteQualifiers(final String uri, final String qualifiers) {
        if (!TextUtils.isEmpty(qualifiers)) {
            StringBuffer buf = null;
            String[] parts = null;
            final Matcher m = QUALIFIER_SUBSTITUTION_PATTERN.matcher(uri);
            while (m.find()) {
                // The buffer and split are created only on the first match. Text with no
                // placeholder is returned as the same instance.
                if (buf == null) {
                    buf = new StringBuffer(uri.length());
                    parts = qualifiers.split("_");
                }
                final int index = Integer.parseInt(m.group(1)) - 1;
                String sub = "";
                // An index out of range, including {{0}}, is replaced with an empty string.
                if (index >= 0 && index < parts.length) {
                    sub = parts[index];
                }
                m.appendReplacement(buf, sub);
            }
            return buf == null ? uri : m.appendTail(buf).toString();
        }
        return uri;
    }

    /**
     * Implement this interface to provide a "next" qualifiers string for further lookups
     * when a lookup fails.
     */
    public static interface NotFoundPolicy {
        /**Returns the "next" qualifiers string to lookup when a lookup fails.
         *
         * @param failedQualifiers qualifiers of previous failed lookup
         * @return null or the same failedQualifiers to stop further lookups, an empty string
         * for a lookup of just the base name, or a qualifiers string to perform another
         * lookup for.
         */
        public String onFailed(final String failedQualifiers);
    }
}

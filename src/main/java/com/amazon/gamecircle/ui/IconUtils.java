package com.amazon.gamecircle.ui;

import android.net.Uri;

import java.util.Locale;

/**
 * Contains utility methods for manipulating image URLs.
 */
public class IconUtils {

    /**
     * Marks where resize parameters begin in an image file name.
     */
    private static final String MSA_FORMAT_PREFIX = "._";


    public static final int THUMBNAIL_PX = 64;
    public static final int LARGE_PX = 128;
    public static final int XLARGE_PX = 256;
    public static final int XXLARGE_PX = 512;

    private IconUtils() {
        // Should not be used.
    }

    /**
     * Removes resize parameters from an image URL
     * @param originalUrl
     * @return A URL without the resize parameters applied
     */
    public static String stripResizeParamsFromUrl(String originalUrl) {
        // "img._SX64_.jpg" becomes "img" + ".jpg" = "img.jpg". A URL without "._" is returned
        // unchanged.
        int paramsIndex = originalUrl.lastIndexOf(MSA_FORMAT_PREFIX);
        int extensionIndex = originalUrl.lastIndexOf(".");
        if (paramsIndex != -1) {
            return originalUrl.substring(0, paramsIndex) + originalUrl.substring(extensionIndex);
        } else {
            return originalUrl;
        }
    }

    /**
     * Constructs an image URL that fits into the specified max width and height with the proper resize
     * parameters appended.
     * @param url
     * @param maxWidth
     * @param maxHeight
     * @return The resized URL, or the original URL if it is not a recognized image host
     */
    public static String insertDimensions(String url, int maxWidth, int maxHeight) {
        final Uri parsedUri = Uri.parse(url);
        String modifiedUrl = url;
        // URLs without an authority, such as relative paths, are returned unchanged.
        if (parsedUri != null && parsedUri.getAuthority() != null) {
            // Locale.US keeps lowercasing independent of the device's language rules.
            final String authority = parsedUri.getAuthority().toLowerCase(Locale.US);
            // only add dimensions if this appears to be an amazon media service image
            if (authority.contains("amazon.com") || authority.contains("imdb.com")) {
                // The last "." is taken as the extension dot: "img.jpg" splits into "img" and
                // ".jpg".
                int indexOfExtensionDot = url.lastIndexOf(".");
                String beforeExtDot = url.substring(0, indexOfExtensionDot);
                String afterExtDot = url.substring(indexOfExtensionDot);
                // check if url needs formatting
                if (url.contains(MSA_FORMAT_PREFIX)) {
                    // Parameters go after the existing ones: "img._SX64_.jpg" at 128x128 gives
                    // "img._SX64_SX128_SY128_.jpg".
                    modifiedUrl = beforeExtDot + "SX" + maxWidth + "_SY" + maxHeight + "_" + afterExtDot;
                } else {
                    // Without existing parameters, the prefix is added and PNG is requested:
                    // "img.jpg" at 128x128 gives "img._SX128_SY128_FMpng_.jpg".
                    modifiedUrl = beforeExtDot + "._SX" + maxWidth + "_SY" + maxHeight + "_FMpng_" +  afterExtDot;
                }
            }
        }

        return modifiedUrl;
    }
}

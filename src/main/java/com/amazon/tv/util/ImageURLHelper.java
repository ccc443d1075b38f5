package com.amazon.tv.util;

import android.util.Log;

import java.util.Locale;

public final class ImageURLHelper {

    private static final String TAG = ImageURLHelper.class.getSimpleName();

    private static final String DOT_UNDERSCORE = "._";

    private static final String PNG_FORMAT = "FMPNG_";

    private static ImageURLHelper sInstance = null;

    private static int sDefaultMaxWidth;
    private static int sDefaultMaxHeight;
    private static String sDefaultDimensionInstruction;
    private static String sDefaultDimensionInstructionWithTransparency;

    /**
     * Returns null until initialize has been called.
     */
    public static ImageURLHelper getInstance() {
        if (sInstance == null) {
            Log.e(TAG, "Image Downloader not initalized! Returning null!");
        }
        return sInstance;
    }

    public static void initialize(int defaultMaxWidth, int defaultMaxHeight) {
        // Only the first call takes effect. Later sizes are ignored and the cached default
        // instructions are kept.
        if (sInstance == null) {
            sInstance = new ImageURLHelper();

            sDefaultMaxWidth = defaultMaxWidth;
            sDefaultMaxHeight = defaultMaxHeight;
            sDefaultDimensionInstruction = getDimensionInstruction(defaultMaxWidth, defaultMaxHeight, false);
            sDefaultDimensionInstructionWithTransparency = getDimensionInstruction(defaultMaxWidth, defaultMaxHeight, true);
        } else {
            Log.e(TAG, "ImageURLHelper already initalized!");
        }
    }

    private ImageURLHelper() {
    }

    /**
     * Insert the default maximum size into an image URL. If the URL contains ".png",
     * a PNG format instruction is inserted as well.
     *
     * @param imageUrl Image URL to parse.
     */
    public static String insertDimensions(String imageUrl) {
        return insertDimensions(imageUrl, sDefaultMaxWidth, sDefaultMaxHeight);
    }

    /**
     * Insert the given maximum size into an image URL. If the URL contains ".png",
     * a PNG format instruction is inserted as well.
     *
     * @param imageUrl Image URL to parse.
     * @param width width in pixels to insert into image URL.
     * @param height height in pixels to insert into image URL.
     */
    public static String insertDimensions(String imageUrl, int width, int height) {
        String strSized = imageUrl;
        // Handle PNG differently
        boolean handledPNG = false;
        // Case-sensitive, and matches ".png" anywhere in the URL, not just at the end.
        if (imageUrl.contains(".png")) {
            handledPNG = true;
            // Check if we already included this sequence
            if (!imageUrl.contains(PNG_FORMAT)) {
                strSized = ImageURLHelper.insertProcessingInstruction(imageUrl, PNG_FORMAT);
            }
        }

        String dimensionInstruction;
        // The cached strings are reused only for the exact default size.
        if (width == sDefaultMaxWidth && height == sDefaultMaxHeight) {
            // use cached string
            if (handledPNG) {
                dimensionInstruction = sDefaultDimensionInstructionWithTransparency;
            } else {
                dimensionInstruction = sDefaultDimensionInstruction;
            }
        } else {
            dimensionInstruction = getDimensionInstruction(width, height, handledPNG);
        }

        // For example, at 300x200 "b.jpg" becomes "b._SX300_UY200_.jpg". "b.png" first becomes
        // "b._FMPNG_.png", then "b._FMPNG_SX300_SY200_.png".
        strSized = ImageURLHelper.insertProcessingInstruction(strSized, dimensionInstruction);

        return strSized;
    }

    /**
     * Insert an image processing instruction before the file extension of an image URL
     * hosted on amazon.com or imdb.com. Other URLs are returned unchanged.
     *
     * @param s Image URL to parse.
     * @param operation processing instruction to insert.
     */
    public static String insertProcessingInstruction(String s, String operation) {
        String sized = s;
        // only rewrite URLs whose host is amazon.com or imdb.com
        int httpIndex = s.indexOf("://");
        // The host must appear before the first slash after "://". A URL with no path slash after
        // the host gives -1 here and is never rewritten.
        int slashIndex = s.indexOf('/', httpIndex + 3);
        int amznIndex = s.indexOf("amazon.com");
        int imdbIndex = s.indexOf("imdb.com");
        if ((amznIndex > -1 && amznIndex < slashIndex)
                || (imdbIndex > -1 && imdbIndex < slashIndex)) {
            int lastSlash = s.lastIndexOf('/');
            int lastDot = s.lastIndexOf(".");
            // The dot must be in the last path segment, otherwise the URL is returned unchanged.
            if (lastDot > lastSlash) {
                StringBuilder sb = new StringBuilder(s.length() + operation.length());
                sb.append(s, 0, lastDot);

                // make sure we haven't already added the dot underscore
                if (!s.contains(DOT_UNDERSCORE)) {
                    sb.append(DOT_UNDERSCORE);
                }

                // append instruction
                sb.append(operation);
                sb.append(s, lastDot, s.length());
                sized = sb.toString();
            }
        }
        return sized;
    }

    /**
     * Returns the dimension instruction string for the given maximum width and height
     */
    private static String getDimensionInstruction(int width, int height, boolean isTransparent) {
        // Locale.US keeps the digits ASCII. The letter before Y is "S" for transparent output and
        // "U" otherwise.
        return String.format(Locale.US, "SX%d_%sY%d_", width, isTransparent ? "S" : "U", height);
    }

}

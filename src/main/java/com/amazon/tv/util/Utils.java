/*
 * Static helpers with no shared mutable state, used for text, CSV, list, concurrency and view
 * chores. saveCsvFile formats its header and each row through writeCsvData. getFileIdentifier
 * relies on getCoverImageUrl to turn an empty URL into null. The setText helpers pick
 * pseudo-localized text through isPseudoLocale and pseudoLocalize. getAppsDisabledForCurrentPfm
 * builds its settings key from getCurrentPfm. Blocking waits pass their failures to
 * UnhandledException.onException instead of declaring checked exceptions.
 */
package com.amazon.tv.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;

import com.amazon.dcp.settings.SettingStringList;
import com.amazon.dcp.settings.SettingsNamespace;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.kinloc.Translator;
import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.UnhandledException;
import com.amazon.tv.carousel.CoverItemProvider;
import com.amazon.tv.sics.ImageManager;
import com.amazon.tv.uilibrary.R;
import com.amazon.tv.view.MiniDescriptionTextView;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    public static final int FUTURE_TIMEOUT_MS = 5000;
    public static final String PC_CHECK_PASSWORD_INTENT = "com.amazon.settings.CHECK_PARENTAL_PASSWORD";
    public static final String PC_PACKAGE = "com.amazon.parentalcontrols";

    /**
     * Matches each run of non-digits, so replacing matches with "" keeps only digits: "(555)
     * 123-4567" becomes "5551234567".
     */
    private static final Pattern ANY_BUT_DIGITS = Pattern.compile("[^\\d]+");

    /**
     * Null input gives null, and input with no digits gives "".
     */
    public static String getOnlyDigits(String input) {
        String output = null;
        if (input != null) {
            output = ANY_BUT_DIGITS.matcher(input).replaceAll("");
        }
        return output;
    }

    /**
     * The minimum is tested first: clamp(-3, 0, 10) gives 0 and clamp(12, 0, 10) gives 10.
     */
    public static int clamp(int num, int minimum, int maximum) {
        int result = num;
        if(num < minimum) {
            result = minimum;
        }
        else if(num > maximum) {
            result = maximum;
        }
        return result;
    }

    /**
     * Accepts null. An IOException from close is logged and swallowed, so this can be called from
     * finally blocks without masking an earlier exception.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing stream!", e);
            }
        }
    }

    /**
     * True when any part of the view's rectangle overlaps the default display, so a view that is
     * partly off-screen still counts. A view with no Context gives false.
     */
    public static boolean isViewWithinScreenBounds(View view) {
        boolean result = false;
        final int[] location = {-1, -1};
        view.getLocationOnScreen(location); //top left
        final int left = location[0];
        final int right = left + view.getWidth(); //top right
        final int top = location[1];
        final int bottom = top + view.getHeight(); //bottom left
        final Context context = view.getContext();

        if (context != null) {
            final WindowManager wm = (WindowManager)(context.getSystemService(Context.WINDOW_SERVICE));
            final Point size = new Point();
            wm.getDefaultDisplay().getSize(size);

            // Example on a 1920-wide display: left 1900 and width 100 give right 2000, and left is
            // not beyond 1920, so the view counts as within bounds.
            result = !((right < 0) || (left > size.x) || (bottom < 0) || (top > size.y));
        }

        return result;
    }

    /**
     * Supplies the column values of one row. Returning null makes saveCsvFile skip that row.
     */
    public static interface RowDataProvider<T> {
        String[] getRowData(T row);
    }

    /**
     * Writes colDefn as the header line, then one line per non-null row, into an app-private file
     * that replaces any existing file. The underlying stream is closed in finally even on failure,
     * and an IOException from opening or closing reaches the caller.
     */
    public static <T> void saveCsvFile(Context context, String filename,
            String[] colDefn, Iterable<T> rows, RowDataProvider<T> rowDataProvider) throws IOException {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            PrintStream ps = new PrintStream(out);
            StringBuffer sb = new StringBuffer();
            Utils.writeCsvData(sb, colDefn);
            ps.println(sb);
            for (T data : rows) {
                String dataRow[] = rowDataProvider.getRowData(data);
                if (dataRow != null) {
                    // A fresh buffer for each row, because writeCsvData only appends.
                    sb = new StringBuffer();
                    Utils.writeCsvData(sb, dataRow);
                    ps.println(sb);
                }
            }
            ps.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Partitions the original list into a list of List objects each with a
     * max of 'batchSize' elements, with the last element of the output list having
     * any remainder of the input set.  The underlying list will be backed by the original
     * list.
     */
    public static <T> List<List<T>> partitionList(List<T> origList, int batchSize) {
        // Returns null for a null list or a batchSize of zero or less. An empty list gives an
        // empty result. Example: 10 elements with batchSize 4 give [0,4), [4,8) and [8,10).
        // Structurally changing origList afterwards leaves the sublists' behaviour undefined.
        List<List<T>> results = null;
        if (origList != null && batchSize > 0) {
            final int totalCount = origList.size();
            final int numFullBatches = totalCount / batchSize;
            final int remainderSize = totalCount % batchSize;
            results = new ArrayList<List<T>>(numFullBatches + (remainderSize > 0 ? 1 : 0));
            for (int b=0; b < numFullBatches; ++ b) {
                results.add(origList.subList(b*batchSize, (b+1)*batchSize));
            }
            if (remainderSize > 0) {
                results.add(origList.subList(totalCount-remainderSize, totalCount));
            }
        }
        return results;
    }

    public static Object getFromFuture(Future<?> future) {
        Object obj = null;
        try {
            // Waits at most FUTURE_TIMEOUT_MS. If onException returns after a failure, null is
            // returned, which matches a future whose result is itself null.
            obj = future.get(FUTURE_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException exception) {
            // Restores the interrupt flag that get cleared, so code further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            UnhandledException.onException(TAG, exception);
        } catch (ExecutionException exception) {
            UnhandledException.onException(TAG, exception);
        } catch (TimeoutException exception) {
            UnhandledException.onException(TAG, exception);
        }
        return obj;
    }

    /**
     * A convenience method for waiting for a countDownLatch
     */
    public static void waitForLatch(CountDownLatch countDownLatch, int timeoutMs) {
        // A timeout is turned into an IllegalStateException that the same catch block passes to
        // onException, as it does with an interruption.
        try {
            if (!countDownLatch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                throw new IllegalStateException("timed out waiting for latch to count down");
            }
        } catch (Exception error) {
            UnhandledException.onException(TAG, error);
        }
    }

    /**
    * Setter or inflater for stubs.
    *
    * @param viewStub The root view stub.
    * @param viewField The inflated view.
    * @param value The visibility value.
    */
    public static View setStubVisibility(ViewStub viewStub, View viewField, int value) {
        // An already-inflated view only has its visibility set. Otherwise the stub is inflated
        // only when the view is to be shown, so GONE with no inflated view returns null. Callers
        // must store the returned view in viewField, because a ViewStub can be inflated only once.
        View viewResult = null;
        if (viewField != null) {
            viewField.setVisibility(value);
            viewResult = viewField;
        } else if (value != View.GONE && viewStub != null) {
            viewResult = viewStub.inflate();
            viewResult.setVisibility(value);

        }
        return viewResult;
    }

    /**
    * Inflater for stubs.
    *
    * @param viewStub The root view stub.
    * @param viewField The inflated view.
    */
    public static View getInflatedStub(ViewStub viewStub, View viewField) {
        // Returns the stored view if there is one. Otherwise it inflates the stub, and null comes
        // back when both arguments are null.
        if (viewField == null && viewStub != null) {
            return viewStub.inflate();
        }
        return viewField;
    }

    /**
     * Separates values with ", " (comma and space). A value holding a quote, comma, CR or LF is
     * quoted, with inner quotes doubled and CR/LF written as the literal escapes \r and \n, so
     * each record stays on one line: a"b,c becomes "a""b,c". The cols array must contain no null
     * elements.
     */
    public static void writeCsvData(StringBuffer buf, String[] cols) {
        boolean needComma = false;
        for (String col : cols) {
            if (needComma)  {
                buf.append(", ");
            } else {
                needComma = true;
            }
            boolean needQuote = col.indexOf('"') >= 0 || col.indexOf(',') >= 0 || col.indexOf('\r') >= 0
                    || col.indexOf('\n') >= 0;
            if (needQuote) {
                buf.append("\"");
                col = col.replace("\"", "\"\"").replace("\r", "\\r").replace("\n", "\\n");
                buf.append(col).append("\"");
            } else {
                buf.append(col);
            }
        }
    }

    /**
     * Retrieves a coverImage for a CoverItemProvider if one exists
     */
    public static String getCoverImageUrl(final CoverItemProvider<?> cip) {
        // An empty URL is turned into null, so callers test only for null.
        String coverUrl = (cip == null) ? null: cip.getImageUrl();
        if (coverUrl != null && coverUrl.isEmpty()) {
            coverUrl = null;
        }
        return coverUrl;
    }

    /**
     * Retrieves a sicsId for a coverImage of a CoverItemProvider
     */
    public static IFileIdentifier getFileIdentifier(final CoverItemProvider <?> cip,
            final ImageManager.UrlParams params) {
        // The cip argument must be non-null. The file id is cached per params. On a miss with a
        // cover URL, whatever ImageManager returns is stored for those params. With no URL,
        // nothing is stored and null is returned.
        IFileIdentifier fileId = cip.getCachedFileId(params);
        if (fileId == null) {
            final String coverUrl = getCoverImageUrl(cip);
            if (coverUrl != null) {
                fileId = ImageManager.getInstance().getImageId(coverUrl, params);
                cip.setCachedFileId(params, fileId);
            }
        }
        return fileId;
    }

    @Deprecated
    public static String getDurationString(int timeInMins, Context context) {
        final StringBuilder result = new StringBuilder();
        // Gives null for zero or negative minutes.
        return !getDurationString(result, timeInMins, context) ? null : result.toString();
    }

    /**
     * Returns false only for timeInMins <= 0, leaving result untouched. Example: 125 gives hours 2
     * and minutes 5, which produce "2", the plural hour string, "5" and the plural minute string.
     * A value of 60 writes only the hour part. Any spacing comes from the resource strings.
     */
    public static boolean getDurationString(StringBuilder result, int timeInMins, Context context) {
        boolean success = true;
        if (timeInMins <= 0) {
            success = false;
        } else {
            final int hours = timeInMins/60;
            final int minutes = timeInMins%60;

            if (hours > 0) {
                result.append(hours);
                if (hours == 1) {
                    result.append(context.getString(R.string.runtime_value_singular_hour));
                } else {
                    result.append(context.getString(R.string.runtime_value_plural_hour));
                }
            }

            if (minutes > 0) {
                result.append(minutes);
                if (minutes == 1) {
                    result.append(context.getString(R.string.runtime_value_singular_min));
                } else {
                    result.append(context.getString(R.string.runtime_value_plural_min));
                }
            }

        }

        return success;
    }

    public static boolean isSafeLoggable(String tag, int level) {
        boolean result;
        // Log.isLoggable can reject tags longer than 23 characters, so longer tags are cut to
        // their first 23.
        if (tag.length() >= 23) {
            result = Log.isLoggable(tag.substring(0, 23), level);
        } else {
            result = Log.isLoggable(tag, level);
        }
        return result;
    }

    /**
     * @return true if the local device is configured to show psuedo locale
     */
    public static boolean isPseudoLocale() {
        final String psuedoLocale = "cs_CZ";
        // Needs an exact match with the default locale's toString, so any other form of the locale
        // does not count.
        return Locale.getDefault().toString().equals(psuedoLocale);
    }

    /**
     * Creates psuedo localized text from the given input.
     */
    public static String pseudoLocalize(final String text) {
        final String translationGroup = "1";
        return Translator.addPadding(translationGroup, Translator.replaceText(text));
    }

    /**
     * In the pseudo locale, text must be non-null, and toString drops any spans it carried.
     */
    public static void setTextWithLocalization(TextView textView,
            CharSequence text) {
        if (Utils.isPseudoLocale()) {
            textView.setText(Utils.pseudoLocalize(text.toString()));
        } else {
            textView.setText(text);
        }
    }

    public static void setTextWithLocalization(MiniDescriptionTextView textView,
            CharSequence text) {
        if (Utils.isPseudoLocale()) {
            textView.setText(Utils.pseudoLocalize(text.toString()));
        } else {
            textView.setText(text);
        }
    }

    /**
     * Same behaviour as the setText variants, applied to the read-more text.
     */
    public static void setReadMoreTextWithLocalization(MiniDescriptionTextView textView,
            CharSequence readMoreText) {
        if (Utils.isPseudoLocale()) {
            textView.setReadMoreText(Utils.pseudoLocalize(readMoreText.toString()));
        } else {
            textView.setReadMoreText(readMoreText);
        }
    }

    /**
    * Returns suffix including dot - '.ext', limit by limit characters.
    *
    * @param path The image transfer path.
    * @param limit The number of character to limit the suffix.
    */
    public static String getSuffix(String path, int limit) {
        // Needs a '/' before the last dot, so "a.jpg" or "/dir.v2/file" give "". The limit counts
        // the dot: "/img/a.jpg" with limit 3 gives ".jp".
        String ext = "";
        final int indexForwardSlash = path.lastIndexOf('/');
        final int indexDot = path.lastIndexOf('.');
        if (indexDot != -1 && indexForwardSlash != -1 && indexForwardSlash < indexDot) {
            final int extCopyLen = Math.min(path.length() - indexDot, limit);
            ext = path.substring(indexDot, indexDot + extCopyLen); // includes dot
        }
        return ext;
    }


    /**
    * Returns suffix including dot - '.ext'.
    *
    * @param path The image transfer path.
    */
    public static String getSuffix(String path) {
        // Integer.MAX_VALUE makes the Math.min always choose the real suffix length, so nothing is
        // cut.
        return getSuffix(path, Integer.MAX_VALUE);
    }



    public static boolean isUserBuild() {
        // Only Build.TYPE "user" counts, so builds such as "userdebug" or "eng" give false.
        return android.os.Build.TYPE.equals("user");
    }

    public static void setLoadingText(TextView loadingText, String title) {
        String loading_text = loadingText.getContext().getString(R.string.loading_with_title, title);
        // The last occurrence is used, so the span lands on the title inserted into the formatted
        // string, not on any earlier match. If no match is found, plain text is set.
        int titleStartingIdx = loading_text.lastIndexOf(title);
        if (titleStartingIdx != -1) {
            SpannableString result = new SpannableString(loading_text);
            result.setSpan(CustomTypefaceSpan.getTypefaceSpan(FontUtils.FontType.HelveticaNeueBoldItalic),
                    titleStartingIdx, title.length() + titleStartingIdx, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            loadingText.setText(result, TextView.BufferType.SPANNABLE);
        } else {
            loadingText.setText(loading_text);
        }
    }

    /**
     * Gets the list of app names that should be disabled for the current pfm.
     */
    public static List<String> getAppsDisabledForCurrentPfm(Context context) {
        String countryCode = getCurrentPfm(context);
        // Example: a pfm of "X" gives key "apps_unavailable_X". When the setting is unset, an
        // empty list is returned.
        String key = "apps_unavailable_" + countryCode;

        return new SettingStringList(SettingsNamespace.DeviceGlobal, key,
                Collections.<String> emptyList()).getValue();
    }

    /**
     * Peeks into the AttributeStore to find the current PFM.
     */
    public static String getCurrentPfm(Context context) {
        CustomerAttributeStore attributeStore = CustomerAttributeStore.getInstance((context));
        MAPAccountManager accountManager = new MAPAccountManager((context));
        // Reads the "PFM" attribute for the account id that MAPAccountManager reports, and
        // getValueOrAttributeDefault pulls the value from the peeked bundle.
        String dmid = accountManager.getAccount();
        Bundle bundle = attributeStore.peekAttribute(dmid, "PFM");

        return CustomerAttributeStore.getValueOrAttributeDefault(bundle);
    }
}

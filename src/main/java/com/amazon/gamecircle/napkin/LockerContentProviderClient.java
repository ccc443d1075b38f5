/*
 * Reads game entries from the locker content provider and returns them as asin/package-name pairs.
 * Each public query asks for those two columns with a content_type filter bound to "game" and runs
 * it through safeQuery. It turns rows into pairs with getPairFromCursorRow and closes the cursor
 * in a finally block. Failures never reach callers: queryAllGames returns an empty list, and the
 * single-row lookups return null.
 */
package com.amazon.gamecircle.napkin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockerContentProviderClient {

    private static final String TAG = "LockerContentProviderClient";

    private static final Uri LOCKER_URI = Uri.parse("content://com.amazon.venezia.locker/apps/");

    private static final String CONTENT_TYPE_GAME = "game";
    private static final String ATTR_ASIN = "asin";
    private static final String ATTR_PACKAGE_NAME = "package_name";
    private static final String WHERE_CONTENT_TYPE = "content_type = ?";
    private static final String WHERE_PACKAGE_NAME = "package_name = ?";

    /**
     * Immutable pair of the two projected columns; either field is null if the provider holds null
     * for it.
     */
    public static class LockerRow {

        public final String asin;
        public final String packageName;

        public LockerRow(String asin, String packageName) {
            this.asin = asin;
            this.packageName = packageName;
        }

    }

    /**
     * An exception while reading any row, such as a missing column, drops the rows already
     * collected and returns an empty list, because the catch wraps the whole loop.
     */
    public static List<LockerRow> queryAllGames(Context context) {
        Cursor cursor = null;
        try {

            String[] columns = new String[] { ATTR_ASIN, ATTR_PACKAGE_NAME };
            String selection = WHERE_CONTENT_TYPE;
            String[] selectionArgs = new String[] { CONTENT_TYPE_GAME };
            String sortOrder = null;
            cursor = safeQuery(context, LOCKER_URI, columns, selection, selectionArgs, sortOrder);
            
            // A freshly returned cursor sits before its first row, so isAfterLast is true here
            // only when the cursor has no rows.
            if (cursor == null || cursor.isAfterLast()) {
                return Collections.emptyList();
            }
            
            final List<LockerRow> lockerRows = new ArrayList<LockerRow>();
            LockerRow row = null;
            while (cursor.moveToNext()) {
                row = getPairFromCursorRow(cursor);
                if (null != row) {
                    lockerRows.add(row);
                }
            }

            return lockerRows;

        } catch (Exception e) {
            Log.w(TAG, "Could not query locker.", e);
            return Collections.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The asin is appended as an extra path segment of the apps URI and the content_type filter
     * still applies; only the first matching row is returned, and null when none matches.
     */
    public static LockerRow queryByAsin(Context context, String asin) {
        
        Uri quryUri = LOCKER_URI.buildUpon().appendPath(asin).build();

        Cursor cursor = null;
        try {

            final String[] columns = new String[] { ATTR_ASIN, ATTR_PACKAGE_NAME };
            final String selection = WHERE_CONTENT_TYPE;
            final String[] selectionArgs = new String[] { CONTENT_TYPE_GAME };
            final String sortOrder = null;
            cursor = safeQuery(context, quryUri, columns, selection, selectionArgs, sortOrder);

            if (cursor != null && cursor.moveToNext()) {
                return getPairFromCursorRow(cursor);
            }

            return null;

        } catch (Exception e) {
            Log.w(TAG, "Could not query locker.", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The selection becomes "content_type = ? AND package_name = ?", so the argument array must
     * keep the order game type, then package name; only the first matching row is returned.
     */
    public static LockerRow queryByPackageName(Context context, String packageName) {
        Cursor cursor = null;
        try {

            String[] columns = new String[] { ATTR_ASIN, ATTR_PACKAGE_NAME };
            String selection = new StringBuilder(WHERE_CONTENT_TYPE).append(" AND ").append(
                    WHERE_PACKAGE_NAME).toString();
            String[] selectionArgs = new String[] { CONTENT_TYPE_GAME, packageName };
            String sortOrder = null;
            cursor = safeQuery(context, LOCKER_URI, columns, selection, selectionArgs, sortOrder);

            if (cursor != null && cursor.moveToNext()) {
                return getPairFromCursorRow(cursor);
            }

            return null;

        } catch (Exception e) {
            Log.w(TAG, "Could not query locker.", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Column indices are looked up by name for each row; if the provider omits either column,
     * getColumnIndexOrThrow throws IllegalArgumentException, which the calling query's catch turns
     * into an empty or null result.
     */
    private static LockerRow getPairFromCursorRow(Cursor cursor) {
        if (cursor == null) {
            throw new IllegalArgumentException("cursor cannot be null");
        }

        int asinIndex = cursor.getColumnIndexOrThrow(ATTR_ASIN);
        int packageNameIndex = cursor.getColumnIndexOrThrow(ATTR_PACKAGE_NAME);

        String asin = cursor.getString(asinIndex);
        String packageName = cursor.getString(packageNameIndex);

        LockerRow pair = new LockerRow(asin, packageName);
        return pair;
    }

    /**
     * Only UnsupportedOperationException is absorbed here, yielding null; any other exception from
     * the resolver reaches the caller's catch block. The resolver may also return null itself, so
     * every caller checks the cursor for null.
     */
    private static Cursor safeQuery(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);

        } catch (UnsupportedOperationException uoe) {
            Log.w(TAG, "Could not query content provider", uoe);
        }
        return cursor;
    }

}

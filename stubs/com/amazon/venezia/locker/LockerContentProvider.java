package com.amazon.venezia.locker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the app store's locker provider ({@code content://com.amazon.venezia.locker/apps/}),
 * another app's provider that {@code LockerContentProviderClient} reads. It keeps the rows inserted
 * into {@code apps} (columns {@code asin}, {@code package_name}, {@code content_type}) in an
 * in-memory database and answers {@code apps} and {@code apps/<asin>} queries from them.
 */
public class LockerContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.amazon.venezia.locker";
    private static final String TABLE = "apps";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE apps (_id INTEGER PRIMARY KEY, asin TEXT, package_name TEXT, content_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (uri.getPathSegments().size() > 1) {
            // apps/<asin>: one title of the locker
            selection = DatabaseUtils.concatenateWhere(selection, "asin = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[] { uri.getLastPathSegment() });
        }
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

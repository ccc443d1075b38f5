package com.amazon.kindle.cms.api.consumer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the device content library ({@code com.amazon.kindle.cms.api}), which
 * {@code GameInformation} queries for the apps on the device. The library is a database in the
 * app's data folder ({@value #DATABASE}); a test or the start puts rows in with
 * {@link #insertLibraryItem}, with columns {@code package_name}, {@code title},
 * {@code large_thumbnail} and {@code status} (the ordinal of an {@code AppItem.Kind}).
 */
public class CMSContentProvider {

    public static final String APP_ITEM_TYPE = "app";
    static final String DATABASE = "cms_library.db";

    private final Context context;

    public CMSContentProvider(Context context) {
        this.context = context;
    }

    public ContentItemParser getContentParser() {
        return new ContentItemParser();
    }

    /** Adds an item of the given type to the library. */
    public void insertLibraryItem(String type, ContentValues item) {
        ContentValues row = new ContentValues(item);
        row.put("type", type);
        SQLiteDatabase db = open();
        try {
            db.insert("library", null, row);
        } finally {
            db.close();
        }
    }

    /**
     * Queries the library's items of one type; {@code offset} rows are skipped and at most
     * {@code limit} are returned (all when {@code limit} is 0 or less).
     */
    public Cursor queryLibrary(String type, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int offset, int limit) {
        String where = DatabaseUtils.concatenateWhere("type = ?", selection);
        String[] args = DatabaseUtils.appendSelectionArgs(new String[] { type }, selectionArgs);
        String limitClause = limit > 0 ? limit + " OFFSET " + offset : null;
        return open().query("library", projection, where, args, null, null, sortOrder, limitClause);
    }

    private SQLiteDatabase open() {
        SQLiteDatabase db = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS library (_id INTEGER PRIMARY KEY, type TEXT,"
                + " package_name TEXT, title TEXT, large_thumbnail TEXT, status INTEGER)");
        return db;
    }
}

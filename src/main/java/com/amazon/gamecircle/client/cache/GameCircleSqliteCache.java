/*
 * Persists cache data in an SQLite database with three tables: response bodies, package info
 * indexed by package name and ASIN, and per-game GameCircle support flags. Each row is stamped
 * with last_updated in milliseconds. SQLiteOpenHelper opens the database lazily. Tables are
 * created on first creation and again on every writable open, and any version change drops and
 * rebuilds them, discarding cached rows. Lookups return CacheEntry values carrying last_updated,
 * so callers can apply their own expiry using the policy constants here. Only putResponse runs
 * vaccuum, which deletes rows older than two days from all three tables.
 */
package com.amazon.gamecircle.client.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.amazon.gamecircle.client.GameCircleLogger;
import com.amazon.gamecircle.client.model.GameCirclePackageInfo;
import com.amazon.gamecircle.client.model.GameCircleSupport;

import java.util.concurrent.TimeUnit;

/***
 * Provides a validating/expired/evicting cache for GameCircle services
 */
public class GameCircleSqliteCache extends SQLiteOpenHelper implements GameCircleCache {
    private static final String TAG = "GameCircleSqliteCache";

    // database meta
    private static final int DB_VERSION = 8;
    private static final String DB_NAME = "gamecircle.db";

    /***
     * A lookup mechanism can use this policy to specify that no cache should be used.  All results are calculated and not persisted.
     */
    public static final long NEVER_USE_CACHE = 0l;


    /***
     * A lookup mechanism can use this policy to specify indefinite caching.
     */
    public static final long NO_EXPIRATION = -1l;

    /***
     * A more reasonable short-lived cache
     */
    public static final long FIVE_MIN_MILLIS = TimeUnit.MINUTES.toMillis(5l);


    /***
     * Cache policy for an entry that should be good for a solid half day
     */
    public static final long TWELVE_HOURS_MILLIS = TimeUnit.HOURS.toMillis(12l);

    /***
     * Cache policy for an entry that should be good for a solid day
     */
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1l);

    // table constants
    private static final String TABLE_RESPONSE = "gc_responses";

    // table schema
    // response_id | body | last_updated
    private static final String SQL_CREATE_RESPONSE_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_RESPONSE + " (" +
            "response_id TEXT NOT NULL PRIMARY KEY ON CONFLICT REPLACE, " +
            "body TEXT NOT NULL, " +
            "last_updated INTEGER NOT NULL" +
        ");";

    /**
     * package_name is the primary key with ON CONFLICT REPLACE, so there is at most one row per
     * package and a second insert overwrites the first.
     */
    private static final String TABLE_PACKAGE = "gc_packages";

    // schema
    // package_name | asin | game_id | last_updated
    private static final String SQL_CREATE_PACKAGE_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_PACKAGE + " (" +
            "package_name TEXT NOT NULL PRIMARY KEY ON CONFLICT REPLACE, " +
            "asin TEXT, " +
            "game_id TEXT, " +
            "last_updated INTEGER NOT NULL" +
        ");";

    /**
     * Supports getPackageInfoForAsin. asin is not unique, so several packages may share one and
     * that lookup takes the first row returned.
     */
    private static final String SQL_CREATE_PKG_IDX =
        "CREATE INDEX IF NOT EXISTS asin_idx ON " + TABLE_PACKAGE + " (asin);";

    /**
     * has_gc_data holds 1 for enabled and 0 otherwise.
     */
    private static final String TABLE_METADATA = "gc_metadata";

    // game_id | has_gc_data | last_updated
    private static final String SQL_CREATE_GAME_METADATA_TABLE =
        "CREATE TABLE IF NOT EXISTS " + TABLE_METADATA + " (" +
            "game_id TEXT NOT NULL PRIMARY KEY ON CONFLICT REPLACE, " +
            "has_gc_data INTEGER NOT NULL, " +
            "last_updated INTEGER NOT NULL" +
        ")";

    /**
     * drop, clear and vaccuum each loop over every table listed here. Any table added must have a
     * last_updated column, because vaccuum deletes by it in every listed table.
     */
    private static final String[] TABLES = new String[] {
        TABLE_RESPONSE, TABLE_PACKAGE, TABLE_METADATA
    };

    /**
     * A null CursorFactory selects default cursors. DB_VERSION decides whether onUpgrade or
     * onDowngrade runs when an existing database is opened.
     */
    public GameCircleSqliteCache(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    // ====================================================================================================================
    // lifecycle
    // ====================================================================================================================
    private void createTables(final SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so running this on each open leaves existing tables
        // and rows untouched.
        db.execSQL(SQL_CREATE_RESPONSE_TABLE);

        db.execSQL(SQL_CREATE_PACKAGE_TABLE);
        db.execSQL(SQL_CREATE_PKG_IDX);

        db.execSQL(SQL_CREATE_GAME_METADATA_TABLE);
    }

    private void dropTables(final SQLiteDatabase db) {
        for (String tableName : TABLES) {
            try {
                // A failing drop is logged and the loop continues, so one table's error does not
                // stop the others from being dropped.
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
            catch (final SQLiteException se) {
                Log.i(TAG, "dropTables failed");
            }
        }
    }

    private void clearTables(final SQLiteDatabase db) {
        for (String tableName : TABLES) {
            try {
                // Removes every row but keeps the schema. Per-table errors are logged and skipped.
                db.execSQL("DELETE FROM " + tableName);
            }
            catch (final SQLiteException se) {
                Log.i(TAG, "clearTables failed: " + se.getMessage());
            }
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        // A read-only database cannot run CREATE statements, so tables are only ensured when the
        // database is opened writable.
        if (!db.isReadOnly()) {
            createTables(db);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Any version change, up or down, rebuilds the schema instead of migrating rows.
        recreateDatabase(db);
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        recreateDatabase(db);
    }

    private void recreateDatabase(final SQLiteDatabase db) {
        // Dropping first means onCreate's IF NOT EXISTS statements build the current schema rather
        // than keeping the old tables.
        dropTables(db);
        this.onCreate(db);
    }

    @Override
    public void clear() {
        // Getting a writable handle may create or upgrade the database first. Only rows are
        // removed; the tables remain.
        final SQLiteDatabase db = getWritableDatabase();
        clearTables(db);
    }

    // ====================================================================================================================
    // DATA ACCESS
    // ====================================================================================================================

    public GameCircleCache.CacheEntry getResponse(final String id) {
        final GameCircleCache.CacheEntry<String> entry;
        final String selection = "response_id = ?";
        final String[] selectionArgs = new String[] {
            id
        };

        // id is bound as a query argument rather than spliced into the SQL. The column order here
        // fixes indices 0 and 1 read below.
        final SQLiteDatabase db = getReadableDatabase();
        final Cursor c = db.query(TABLE_RESPONSE,
               new String[] {
                    "body",
                    "last_updated"
               },
               selection,
               selectionArgs,
               null,
               null,
               null);
        // No row means a miss. The cursor is closed on each branch before the entry is built.
        if (!c.moveToFirst()) {
            c.close();
            GameCircleLogger.trace("cache-miss; key=%s", id);
            entry = CacheEntry.absent();
        }
        else {
            final String body = c.getString(0);
            final long lastUpdated = c.getLong(1);
            c.close();

            entry = new CacheEntry<String>(id, body, lastUpdated);
        }
        return entry;
    }

    public void putResponse(final String id, final String body) {
        GameCircleLogger.trace("cache-add; key=%s", id);
        final long lastUpdated = System.currentTimeMillis();
        final ContentValues cv = new ContentValues(4);
        cv.put("response_id", id);
        cv.put("body", body);
        cv.put("last_updated", lastUpdated);
        final SQLiteDatabase db = getWritableDatabase();
        // CONFLICT_REPLACE, together with the primary key clause, overwrites any earlier body for
        // the same id and refreshes last_updated.
        db.insertWithOnConflict(TABLE_RESPONSE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        // Each response write also prunes stale rows from every table, not only responses.
        vaccuum();
    }

    public CacheEntry<GameCirclePackageInfo> getPackageInfoForAsin(final String asin) {
        // A null asin skips the query entirely and yields an absent entry.
        final Pair<Long, GameCirclePackageInfo> lookupResult = getPackageInfoInternal("asin = ?", asin);
        return (lookupResult == null)
            ? CacheEntry.<GameCirclePackageInfo> absent()
            : new CacheEntry<GameCirclePackageInfo>(asin, lookupResult.second, lookupResult.first);
    }

    public CacheEntry<GameCirclePackageInfo> getPackageInfoForPackageName(final String packageName) {
        final Pair<Long, GameCirclePackageInfo> lookupResult = getPackageInfoInternal("package_name = ?", packageName);
        return (lookupResult == null)
            ? CacheEntry.<GameCirclePackageInfo> absent()
            : new CacheEntry<GameCirclePackageInfo>(packageName, lookupResult.second, lookupResult.first);
    }

    /**
     * Shared by both package lookups: whereClause picks the column and key is bound as its
     * argument. Returns the row's last_updated with a rebuilt GameCirclePackageInfo, or null when
     * key is null or no row matches.
     */
    private Pair<Long, GameCirclePackageInfo> getPackageInfoInternal(final String whereClause, final String key) {
        Pair<Long, GameCirclePackageInfo> result;
        if (key == null) {
            result = null;
        }
        else {
            final String[] selectionArgs = {
                key
            };

            final SQLiteDatabase db = getWritableDatabase();
            // Column order fixes the indices read below: asin 0, package_name 1, game_id 2,
            // last_updated 3.
            final Cursor c = db.query(TABLE_PACKAGE,
                new String[] {
                    "asin",
                    "package_name",
                    "game_id",
                    "last_updated"
                },
                whereClause,
                selectionArgs,
                null,
                null,
                null);
            if (!c.moveToFirst()) {
                c.close();
                result = null;
            }
            else {
                final String asin = c.getString(0);
                final String packageName = c.getString(1);
                // game_id may be NULL in the table, so it is checked explicitly and passed on as
                // null.
                final String gameId = (c.isNull(2)) ? null : c.getString(2);
                // Boxed so it fits the Pair<Long, GameCirclePackageInfo> result.
                final Long cachedTime = c.getLong(3);
                c.close();

                result = Pair.create(cachedTime, new GameCirclePackageInfo(asin, packageName, gameId));
            }
        }
        return result;
    }

    public void putPackageInfo(final GameCirclePackageInfo packageInfo) {

        final long cachedTime = System.currentTimeMillis();
        // TextUtils.isEmpty treats null and "" alike. A package with no ASIN is only logged and
        // not stored, while a missing package name throws, because it is the table's primary key.
        if (TextUtils.isEmpty(packageInfo.asin)) {
            Log.i(TAG, "Tried to cache a package without an asin: " + packageInfo.toString());
        }
        else {
            if (TextUtils.isEmpty(packageInfo.packageName)) {
                throw new IllegalArgumentException("packageName cannot be null");
            }
            final ContentValues cv = new ContentValues(4);
            cv.put("asin", packageInfo.asin);
            cv.put("package_name", packageInfo.packageName);
            // A null gameId is stored as SQL NULL, which getPackageInfoInternal turns back into
            // null.
            cv.put("game_id", packageInfo.gameId);
            cv.put("last_updated", cachedTime);
            final SQLiteDatabase db = getWritableDatabase();
            // Replaces the row for this package_name, so a new ASIN or game id overwrites the old
            // values. No vaccuum runs on this path.
            db.insertWithOnConflict(TABLE_PACKAGE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void removeResponse(final String id) {
        final String whereClause = "response_id = ?";
        final String[] whereArgs = {
            id
        };
        final SQLiteDatabase db = getWritableDatabase();
        // Removing an id that is not stored deletes zero rows without error.
        db.delete(TABLE_RESPONSE, whereClause, whereArgs);
    }

    public CacheEntry<GameCircleSupport> isGamecircleEnabled(final String gameId) {
        GameCircleLogger.trace("isGameCircleEnabled; gameId=%s", gameId);
        final CacheEntry<GameCircleSupport> support;
        final String selection = "game_id = ?";
        final String[] selectionArgs = {
            gameId
        };
        final SQLiteDatabase db = getWritableDatabase();
        final Cursor c = db.query(TABLE_METADATA,
            new String[] {
                "has_gc_data",
                "last_updated"
            },
            selection,
            selectionArgs,
            null,
            null,
            null);
        if (!c.moveToFirst()) {
            c.close();
            support = CacheEntry.absent();
        }
        else {
            // Only a stored 1 maps to YES; 0 or any other integer reads as NO.
            final GameCircleSupport originalSupport = (c.getInt(0) == 1) ?  GameCircleSupport.YES : GameCircleSupport.NO;
            final long lastUpdated = c.getLong(1);
            c.close();

            support = new CacheEntry<GameCircleSupport>(gameId, originalSupport, lastUpdated);
        }
        return support;
    }

    public void setGameCircleEnabled(final String gameId, final boolean hasGcData) {
        GameCircleLogger.trace("setGameCircleEnabled; gameId=%s, enabled=%b", gameId, hasGcData);
        // A null or empty gameId writes nothing, so later lookups for it find no row.
        if (TextUtils.isEmpty(gameId)) {
            // no-op
        }
        else {
            // Holds the current time, which is written as the row's last_updated.
            final long vaccuumThreshold = System.currentTimeMillis();
            final ContentValues cv = new ContentValues(3);
            cv.put("game_id", gameId);
            cv.put("has_gc_data", (hasGcData) ? 1 : 0);
            cv.put("last_updated", vaccuumThreshold);
            final SQLiteDatabase db = getWritableDatabase();
            db.insertWithOnConflict(TABLE_METADATA, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Deletes any app data not updated in the last two days
     */
    private void vaccuum() {
        int rowsDeleted = 0;
        // The cutoff is now minus two days. With now at 1,000,000,000,000 ms, the cutoff is
        // 1,000,000,000,000 − 172,800,000 = 999,827,200,000, and every row whose last_updated is
        // smaller is deleted.
        final long vaccuumThreshold = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2l);
        final String whereClause = "last_updated < ?";
        // The threshold is bound as a string. The INTEGER affinity of last_updated makes SQLite
        // compare it numerically.
        final String[] whereArgs = new String[] {
            Long.toString(vaccuumThreshold)
        };
        final SQLiteDatabase db = getWritableDatabase();
        for (String tableName : TABLES) {
            try {
                // A failing table is logged and skipped so the remaining tables are still pruned.
                // rowsDeleted counts only deletes that succeeded.
                final int rowsAffected = db.delete(tableName, whereClause, whereArgs);
                rowsDeleted += rowsAffected;
            }
            catch (final SQLiteException se) {
                Log.i(TAG, "cache vaccuum failed: " + se.getMessage());
            }
        }
        GameCircleLogger.trace("cache requested vaccuum; rows_deleted=%d", rowsDeleted);
    }

}

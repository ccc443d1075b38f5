package com.amazon.gamecircle.contentprovider;

import static com.amazon.gamecircle.contentprovider.GameCircleContract.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.LruCache;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.achievements.AchievementsUtil;
import com.amazon.gamecircle.client.achievements.GetAchievementResponseModel;
import com.amazon.gamecircle.client.gametime.TimePlayedResponse;
import com.amazon.gamecircle.client.leaderboards.LeaderboardData;
import com.amazon.gamecircle.client.leaderboards.LeaderboardUtil;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.model.Game;
import com.amazon.gamecircle.model.GameCircleFeatures;
import com.amazon.gamecircle.model.GameSummary;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements {@code ContentProvider} to allow GameCircle data to be available via a content:// URI.
 *
 * <p>Caching has been implemented for the mini-details cursor and for the friends, achievements and
 * leaderboards summary cursors. Mini-details are built from the summary cursors.
 */
public class GameCircleContentProvider extends ContentProvider {

    /**
     * Match codes returned by sURIMatcher. Any distinct values work as long as none equals
     * UriMatcher.NO_MATCH (-1), which query and getType treat as an unknown URI.
     */
    private static final int SUMMARY = 30;
    private static final int MINI_DETAILS = 40;
    private static final int CAPABILITIES = 50;

    private static final int GAME_FRIENDS_SUMMARY = 60;
    private static final int GAME_ACHIEVEMENTS_SUMMARY = 70;
    private static final int GAME_LEADERBOARDS_SUMMARY = 80;

    /**
     * Each cache holds at most 25 game ids. LruCache counts one unit per entry because sizeOf is
     * not overridden, and it drops the least recently used id when a 26th is added. All four
     * caches share this limit.
     */
    private static final int MINI_DETAILS_CACHE_SIZE = 25;
    /**
     * 1 minute is 60000 ms. An entry is stale once its age reaches this value: a row cached at t=0
     * is served until t=59999 and rebuilt at t=60000.
     */
    private static final long MINI_DETAILS_CACHE_TTS_MILLIS = TimeUnit.MINUTES.toMillis(1);
    private static final long CURSOR_CACHE_TTS_MILLIS = TimeUnit.MINUTES.toMillis(1);
    /**
     * Captures a key of letters and underscores followed by "=?". Whitespace may come before '='
     * but not between '=' and '?'. So "game_id =?" matches, "game_id = ?" does not, and a key
     * containing digits is never captured.
     */
    private static final Pattern SELECTION_PATTERN = Pattern.compile("([_A-Za-z]+)\\s*=\\?");

    /**
     * Order must match the row array built in queryMiniDetails, because MatrixCursor assigns
     * values to columns by position.
     */
    private static final String[] MINI_DETAILS_COLUMNS = new String[] {
            COLUMN_GAME_ID,
            COLUMN_HAS_ACHIEVEMENTS,
            COLUMN_HAS_LEADERBOARDS,
            COLUMN_UNLOCKED_ACHIEVEMENTS,
            COLUMN_TOTAL_ACHIEVEMENTS,
            COLUMN_LEADERBOARD_NAME,
            COLUMN_LEADERBOARD_RANK,
            COLUMN_NUM_FRIENDS
    };

    private static final String[] CAPABILITIES_COLUMNS = new String[] {
            COLUMN_GAME_ID,
            COLUMN_HAS_ACHIEVEMENTS,
            COLUMN_HAS_LEADERBOARDS
    };

    private static final String[] GAME_SUMMARY_COLUMNS = new String[] {
            COLUMN_GAME_ID,
            COLUMN_JSON_DATA
    };

    /**
     * Each summary column array must list columns in the same order as the row built by its query
     * method.
     */
    private static final String[] GAME_FRIENDS_SUMMARY_COLUMNS = new String[] {
            COLUMN_GAME_ID,
            COLUMN_NUM_FRIENDS,
            COLUMN_FIRST_FRIEND_ID
    };

    private static final String[] GAME_ACHIEVEMENTS_SUMMARY_COLUMNS = new String[] {
            COLUMN_GAME_ID,
            COLUMN_UNLOCKED_ACHIEVEMENTS,
            COLUMN_TOTAL_ACHIEVEMENTS,
            COLUMN_NEXT_ACHIEVMENT_TITLE,
            COLUMN_NEXT_ACHIEVEMENT_DESCRIPTION,
            COLUMN_UNLOCKED_ICON_URL
    };

    private static final String[] GAME_LEADERBOARDS_SUMMARY_COLUMNS = new String[] {
            COLUMN_GAME_ID,
            COLUMN_LEADERBOARD_NAME,
            COLUMN_LEADERBOARD_RANK,
            COLUMN_LEADERBOARD_ICON_URL
    };

    /** UriMatcher object, used to match a content URI to an integer **/
    public static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Paths must equal the PATH_ constants in GameCircleContract, since clients build their
        // URIs from those constants.
        sURIMatcher.addURI(AUTHORITY, PATH_SUMMARY, SUMMARY);
        sURIMatcher.addURI(AUTHORITY, PATH_MINI_DETAILS, MINI_DETAILS);
        sURIMatcher.addURI(AUTHORITY, PATH_CAPABILITIES, CAPABILITIES);

        sURIMatcher.addURI(AUTHORITY, PATH_GAME_FRIENDS_SUMMARY, GAME_FRIENDS_SUMMARY);
        sURIMatcher.addURI(AUTHORITY, PATH_GAME_ACHIEVEMENTS_SUMMARY, GAME_ACHIEVEMENTS_SUMMARY);
        sURIMatcher.addURI(AUTHORITY, PATH_GAME_LEADERBOARDS_SUMMARY, GAME_LEADERBOARDS_SUMMARY);
    }

    /** LRU caches for mini-details and summary result rows. */
    private static final LruCache<String, MiniDetailsResult> MINI_DETAILS_CACHE
            = new LruCache<String, MiniDetailsResult>(MINI_DETAILS_CACHE_SIZE);

    /**
     * The caches are static, so every provider instance in the process shares them. Summary caches
     * are keyed by game id alone. A fresh friends row fetched through an asin selection is
     * therefore also served to game_id selections for up to a minute.
     */
    private static final LruCache<String, RowCacheEntry> GAME_FRIENDS_SUMMARY_CACHE =
            new LruCache<String, RowCacheEntry>(MINI_DETAILS_CACHE_SIZE);

    private static final LruCache<String, RowCacheEntry> GAME_ACHIEVEMENTS_SUMMARY_CACHE =
            new LruCache<String, RowCacheEntry>(MINI_DETAILS_CACHE_SIZE);

    private static final LruCache<String, RowCacheEntry> GAME_LEADERBOARDS_SUMMARY_CACHE =
            new LruCache<String, RowCacheEntry>(MINI_DETAILS_CACHE_SIZE);

    private static GameCircleModule module = null;
    private GameCircleClient client = null;

    /**
     * Cached mini-details row together with its creation time.
     */
    public static class MiniDetailsResult {
        /**
         * Handed to MatrixCursor.addRow on every cache hit, so it must keep the
         * MINI_DETAILS_COLUMNS order.
         */
        public final Object[] data;
        public final long createdAt;

        public MiniDetailsResult(Object[] data) {
            this.createdAt = System.currentTimeMillis();
            this.data = data;
        }
    }

    /**
     * Cached summary row together with its creation time.
     */
    public static class RowCacheEntry {
        public final Object[] row;
        public final long createdAtMillis;

        public RowCacheEntry(Object[] row) {
            this.row = row;
            this.createdAtMillis = System.currentTimeMillis();
        }

        /**
         * Uses the same >= rule as isCachedEntryStale: an age of exactly 60000 ms is stale.
         */
        public boolean isStale() {
            return System.currentTimeMillis() - createdAtMillis >= CURSOR_CACHE_TTS_MILLIS;
        }
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded. Each instance takes its client from the
        // registered module.
        module =  GameCircleProvider.getModule(getContext());
        client = module.getGameCircleClient();

        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;

        // An unmatched URI reaches default and returns null.
        switch (sURIMatcher.match(uri)) {
        case SUMMARY:
            type = SUMMARY_TYPE;
            break;

        case MINI_DETAILS:
            type = MINI_DETAILS_TYPE;
            break;

        case CAPABILITIES:
            type = CAPABILITIES_TYPE;
            break;

        case GAME_FRIENDS_SUMMARY:
            type = GAME_FRIENDS_SUMMARY_TYPE;
            break;

        case GAME_ACHIEVEMENTS_SUMMARY:
            type = GAME_ACHIEVEMENTS_SUMMARY_TYPE;
            break;

        case GAME_LEADERBOARDS_SUMMARY:
            type = GAME_LEADERBOARDS_SUMMARY_TYPE;
            break;

        default:
            break;
        }

        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        MatrixCursor retVal = null;

        // Note: projection is ignored.
        // Only package_name, game_id or asin is supported as selection.

        String gameId = null;
        String packageName = null;
        String asin = null;

        // Parse the selection to determine whether we have to look up the game id.
        Map<String, String> selections = parseSelection(selection, selectionArgs);
        // Precedence is game_id, then package_name, then asin, and only the first key present is
        // used. packageName is set only for package_name selections and asin only for asin
        // selections, so SUMMARY needs a package_name selection. Friend data is fetched only for
        // an asin selection. Example: "asin=? AND package_name=?" with {"A1","p"} gives
        // packageName "p", a game id looked up from it, and a null asin.
        if (selections.containsKey(COLUMN_GAME_ID)) {
            gameId = selections.get(COLUMN_GAME_ID);
        } else if (selections.containsKey(COLUMN_PACKAGE_NAME)) {
            packageName = selections.get(COLUMN_PACKAGE_NAME);
            gameId = client.getGameIdForPackageNameBlocking(packageName);
        } else if (selections.containsKey(COLUMN_ASIN)) {
            asin = selections.get(COLUMN_ASIN);
            gameId = client.getGameIdForAsinBlocking(asin);
        }

        switch (sURIMatcher.match(uri)) {
        case SUMMARY:
            retVal = queryGameSummary(packageName, gameId);
            break;

        case MINI_DETAILS:
            retVal = queryMiniDetails(gameId, asin);
            break;

        case CAPABILITIES:
            retVal = queryCapabilities(gameId);
            break;

        case GAME_FRIENDS_SUMMARY:
            retVal = queryGameFriendsSummary(gameId, asin);
            break;

        case GAME_ACHIEVEMENTS_SUMMARY:
            retVal = queryGameAchievementsSummary(gameId, asin);
            break;

        case GAME_LEADERBOARDS_SUMMARY:
            retVal = queryGameLeaderboardsSummary(gameId, asin);
            break;

        default:
            // An unknown URI yields an empty cursor with no columns rather than null.
            retVal = new MatrixCursor(new String[] {});
            break;
        }

        return retVal;
    }

    /**
     * Fetch mini-details for given game id. Note that this method will return an empty
     * cursor unless either the game has an achievement or leaderboard.
     *
     * @param gameId The gameId for which to query mini-details.
     * @param asin The ASIN of the game.
     * @return MatrixCursor with mini-details.
     */
    private MatrixCursor queryMiniDetails(String gameId, String asin) {

        final MatrixCursor retVal = new MatrixCursor(MINI_DETAILS_COLUMNS);

        if (gameId != null) {

            MiniDetailsResult result = MINI_DETAILS_CACHE.get(gameId);

            // A missing or stale entry is rebuilt from the three summary queries, each served from
            // its own one-minute cache when fresh.
            if ((result == null) || isCachedEntryStale(result)) {

                int numAchievements = 0;
                int numUnlockedAchievents = 0;
                boolean hasAchievements = false;

                // Only the first row of each summary cursor is read. The column indexes exist
                // because each cursor is built from its own column array.
                Cursor records = queryGameAchievementsSummary(gameId, asin);

                try {
                    if ((records != null) && records.moveToFirst()) {
                        numAchievements = records.getInt(records.getColumnIndex(COLUMN_TOTAL_ACHIEVEMENTS));
                        numUnlockedAchievents = records.getInt(records.getColumnIndex(COLUMN_UNLOCKED_ACHIEVEMENTS));
                        hasAchievements = true;
                    }
                } finally {
                    if (records != null) {
                        records.close();
                    }
                }

                // Defaults written to the row when no leaderboard row exists: name "" and rank 0.
                int leaderboardRank = 0;
                String leaderboardName = "";
                boolean hasLeaderboards = false;

                records = queryGameLeaderboardsSummary(gameId, asin);

                try {
                    if ((records != null) && records.moveToFirst()) {
                        leaderboardName = records.getString(records.getColumnIndex(COLUMN_LEADERBOARD_NAME));
                        leaderboardRank = records.getInt(records.getColumnIndex(COLUMN_LEADERBOARD_RANK));
                        hasLeaderboards = true;
                    }
                } finally {
                    if (records != null) {
                        records.close();
                    }
                }

                // only create a row if there is an achievement or leaderboard.
                if (hasAchievements || hasLeaderboards) {

                    // Reached only when a row will be produced. A game with neither achievements
                    // nor leaderboards caches nothing, so it is rebuilt and returns an empty
                    // cursor on every call.
                    int numFriends = 0;

                    // Now fetch friend count.
                    records = queryGameFriendsSummary(gameId, asin);

                    try {
                        if ((records != null) && records.moveToFirst()) {
                            // Stays 0 when no friends row exists. That happens whenever asin is
                            // null and no fresh friends row is cached.
                            numFriends = records.getInt(records.getColumnIndex(COLUMN_NUM_FRIENDS));
                        }
                    } finally {
                        if (records != null) {
                            records.close();
                        }
                    }

                    Object[] row = new Object[]{
                        // A row in MINI_DETAILS table has the following data:
                        // COLUMN_GAME_ID, COLUMN_HAS_ACHIEVEMENTS ("true" or "false"), COLUMN_HAS_LEADERBOARDS
                        // COLUMN_UNLOCKED_ACHIEVEMENTS, COLUMN_TOTAL_ACHIEVEMENTS (int)
                        // COLUMN_LEADERBOARD_NAME (String), COLUMN_LEADERBOARD_RANK (int)
                        // COLUMN_NUM_FRIENDS
                        gameId,
                        Boolean.toString(hasAchievements),
                        Boolean.toString(hasLeaderboards),
                        numUnlockedAchievents,
                        numAchievements,
                        leaderboardName,
                        leaderboardRank,
                        numFriends
                    };

                    // The summary rows used here may already be up to a minute old, so a hit on
                    // this entry can reflect data almost two minutes old.
                    MINI_DETAILS_CACHE.put(gameId, new MiniDetailsResult(row));
                    retVal.addRow(row);
                }
            } else {
                retVal.addRow(result.data);
            }
        }

        return retVal;
    }

    private boolean isCachedEntryStale(MiniDetailsResult cachedItem) {
        // A null entry counts as stale, the same result as the null check in the caller.
        return cachedItem == null ||
                System.currentTimeMillis() - cachedItem.createdAt >= MINI_DETAILS_CACHE_TTS_MILLIS;
    }

    /**
     * Fetch achievements and leaderboards capability for the given gameId.
     *
     * @param gameId String.
     * @return MatrixCursor containing achievements and leaderboards support for a game.
     */
    private MatrixCursor queryCapabilities(String gameId) {

        final MatrixCursor retVal = new MatrixCursor(CAPABILITIES_COLUMNS);

        if (gameId != null) {
            // Flags come from the game's feature set, not from fetched data. They can differ from
            // mini-details flags, which reflect whether summary rows exist.
            EnumSet<GameCircleFeatures> featureSet = client.getFeaturesForGame(gameId);

            boolean achievementsSupported   = featureSet.contains(GameCircleFeatures.ACHIEVEMENTS);
            boolean leaderboardsSupported   = featureSet.contains(GameCircleFeatures.LEADERBOARDS);

            retVal.addRow(new Object[] {gameId,
                    Boolean.toString(achievementsSupported),
                    Boolean.toString(leaderboardsSupported)});
        }

        return retVal;
    }

    /**
     * Fetch all game summary data as JSON: total time played, the next unearned achievement
     * (title, description, icon URL, progress) and the highest leaderboard (name, description,
     * display text, player score, percentile rank).
     *
     * @param packageName String package name for the game.
     * @param gameId String game id for the game.
     * @return MatrixCursor containing all of the above summary data for the caller.
     */
    private MatrixCursor queryGameSummary(String packageName, String gameId) {
        final MatrixCursor retVal = new MatrixCursor(GAME_SUMMARY_COLUMNS);

        // Time played is keyed by package name and the rest by game id. A game_id or asin
        // selection leaves packageName null and yields an empty cursor.
        if ((packageName != null) && (gameId != null)) {

            GameSummary summary = new GameSummary();

            // Get total time played first, as we need package name (not game-id) for this.
            TimePlayedResponse timePlayed = client.getTimePlayed(packageName);
            // A missing time-played response is recorded as 0.
            summary.setTotalTimePlayed((timePlayed != null) ? timePlayed.getTotalTimePlayed() : 0L);

            // Get all game and leaderboard data at once.
            Game g = client.getGameForGameIdParallel(gameId);

            // Get the next achievement in order to determine (currently) unearned achievements
            // and the next achievement information.
            GetAchievementResponseModel nextAchievement = g.getNextAchievement();
            if (nextAchievement != null) {
                summary.setHasUnearnedAchievements(true);
                summary.setAchievementTitle(nextAchievement.getTitle());
                summary.setAchievementDescription(nextAchievement.getDescription());
                summary.setAchievementUrl(nextAchievement.getUnlockedIconUrl());
                summary.setAchievementProgress(nextAchievement.getProgress());
            }

            // Now do the same for leaderboard information.
            LeaderboardData highestLeaderboard = g.getHighestLeaderboard();
            if (highestLeaderboard != null) {
                summary.setHasLeaderboardRank(true);
                summary.setLeaderboardName(highestLeaderboard.metadata.leaderboardName);
                summary.setLeaderboardDescription(highestLeaderboard.metadata.description);
                summary.setLeaderboardDisplayText(highestLeaderboard.metadata.displayText);
                summary.setLeaderboardScore(highestLeaderboard.data.getPlayerScore());
                summary.setLeaderboardRank(highestLeaderboard.data.getPercentileRank());
            }

            // Finally, add as JSON data and return the row.
            retVal.addRow(new Object[] {
                    gameId,
                    summary.toJson()});
        }


        return retVal;
    }

    /**
     * Get number of friends and first friend for the given game.
     *
     * @param gameId String gameId.
     * @param asin  String GameCircle ASIN for the game.
     * @return MatrixCursor with columns
     *          COLUMN_NUM_FRIENDS
     *          COLUMN_FIRST_FRIEND_ID
     */
    private MatrixCursor queryGameFriendsSummary(String gameId, String asin) {
        final MatrixCursor retVal = new MatrixCursor(GAME_FRIENDS_SUMMARY_COLUMNS);

        if (gameId == null) {
            return retVal;
        }

        // A fresh cached row is served even when asin is null. Fetching requires asin.
        RowCacheEntry cacheEntry = GAME_FRIENDS_SUMMARY_CACHE.get(gameId);

        if ((cacheEntry != null) && (!cacheEntry.isStale())) {
            retVal.addRow(cacheEntry.row);
        } else if (asin != null) {
            List<String> friends = client.getFriendIdsForGame(asin);

            // A null or empty friend list adds no row and caches nothing, so it is fetched again
            // on the next call.
            if ((friends != null) && !friends.isEmpty()) {
                Object[] row = new Object[]{
                        gameId,
                        friends.size(),
                        (friends.isEmpty() ? -1 : friends.get(0))
                };

                GAME_FRIENDS_SUMMARY_CACHE.put(gameId, new RowCacheEntry(row));
                retVal.addRow(row);
            }

        }

        return retVal;
    }

    /**
     * Get number of unlocked and total achievements and the next achievement for the given game.
     *
     * @param gameId String gameId.
     * @param asin  String GameCircle ASIN for the game.
     * @return MatrixCursor with columns
     *          COLUMN_UNLOCKED_ACHIEVEMENTS
     *          COLUMN_TOTAL_ACHIEVEMENTS
     *          COLUMN_NEXT_ACHIEVMENT_TITLE
     *          COLUMN_NEXT_ACHIEVEMENT_DESCRIPTION
     *          COLUMN_UNLOCKED_ICON_URL
     */
    private MatrixCursor queryGameAchievementsSummary(String gameId, String asin) {
        final MatrixCursor retVal = new MatrixCursor(GAME_ACHIEVEMENTS_SUMMARY_COLUMNS);

        if (gameId == null) {
            return retVal;
        }

        RowCacheEntry cacheEntry = GAME_ACHIEVEMENTS_SUMMARY_CACHE.get(gameId);

        if ((cacheEntry != null) && (!cacheEntry.isStale())) {
            retVal.addRow(cacheEntry.row);
        } else {
            List<GetAchievementResponseModel> achievements = client.getAchievements(gameId).getAchievements();

            // A null or empty achievement list adds no row and caches nothing.
            if ((achievements != null) && !achievements.isEmpty()) {
                GetAchievementResponseModel nextAchievement = AchievementsUtil.getNextAchievement(achievements);

                // The row is still produced when there is no next achievement. Its title,
                // description and icon URL are then "".
                Object[] row = new Object[]{
                        gameId,
                        AchievementsUtil.getUnlockedAchievementCount(achievements),
                        achievements.size(),
                        (nextAchievement == null) ? "" : nextAchievement.getTitle(),
                        (nextAchievement == null) ? "" : nextAchievement.getDescription(),
                        (nextAchievement == null) ? "" : nextAchievement.getUnlockedIconUrl()
                };

                GAME_ACHIEVEMENTS_SUMMARY_CACHE.put(gameId, new RowCacheEntry(row));
                retVal.addRow(row);
            }

        }

        return retVal;
    }

    /**
     * Get name, rank and icon of the top leaderboard for the given game.
     *
     * @param gameId String gameId.
     * @param asin  String GameCircle ASIN for the game.
     * @return MatrixCursor with columns
     *          COLUMN_LEADERBOARD_NAME
     *          COLUMN_LEADERBOARD_RANK
     *          COLUMN_LEADERBOARD_ICON_URL
     */
    private MatrixCursor queryGameLeaderboardsSummary(String gameId, String asin) {
        final MatrixCursor retVal = new MatrixCursor(GAME_LEADERBOARDS_SUMMARY_COLUMNS);

        if (gameId == null) {
            return retVal;
        }

        RowCacheEntry cacheEntry = GAME_LEADERBOARDS_SUMMARY_CACHE.get(gameId);

        if ((cacheEntry != null) && (!cacheEntry.isStale())) {
            retVal.addRow(cacheEntry.row);
        } else {
            List<LeaderboardData> leaderboards = client.getLeaderboards(gameId).getLeaderboardData();

            if ((leaderboards != null) && !leaderboards.isEmpty()) {
                LeaderboardData topLeaderboard = LeaderboardUtil.getTopLeaderboardData(leaderboards);

                // A row is produced only when a top leaderboard has both data and metadata.
                // Otherwise nothing is returned or cached. The rank column holds the percentile
                // rank.
                if ((topLeaderboard != null) && (topLeaderboard.data != null) && (topLeaderboard.metadata != null)) {
                    Object[] row = new Object[]{
                            gameId,
                            topLeaderboard.data.getName(),
                            topLeaderboard.data.getPercentileRank(),
                            topLeaderboard.data.getIconUrl()
                    };

                    GAME_LEADERBOARDS_SUMMARY_CACHE.put(gameId, new RowCacheEntry(row));
                    retVal.addRow(row);
                }
            }

        }

        return retVal;
    }

    /**
     * Parse the selection string, and return a map of the keys and their associated values.
     *
     * @param selection selection string, should be of the format $KEY=?
     * @param selectionArgs selectionArgs, should have a value
     *                      for each of the question marks in selection String.
     *
     * @return Map of key - value pairs.
     */
    private static Map<String, String> parseSelection(String selection, String[] selectionArgs) {

        Map<String, String> retVal = new HashMap<String, String>();

        // The i-th matched key takes selectionArgs[i], so there must be at least as many args as
        // matches. Extra args are ignored, and a repeated key keeps its last value. Example:
        // "game_id=? AND asin=?" with {"g1","A1"} gives {game_id=g1, asin=A1}.
        Matcher m = SELECTION_PATTERN.matcher((selection == null) ? "" : selection);
        int pos = 0;

        while (m.find()) {
            String column = m.group(1);
            retVal.put(column, selectionArgs[pos]);
            pos++;
        }

        return retVal;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only: insert returns null, and update and delete report 0 rows.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Clear the mini-details cache.
     */
    public static void clearMiniDetailsCache() {
        // Summary caches are cleared too. Mini-details is rebuilt from them, so clearing only
        // MINI_DETAILS_CACHE would rebuild from summary rows up to a minute old.
        MINI_DETAILS_CACHE.evictAll();
        clearGameSummaryCaches();
    }

    /**
     * Clear the game summary caches.
     */
    public static void clearGameSummaryCaches() {
        GAME_FRIENDS_SUMMARY_CACHE.evictAll();
        GAME_LEADERBOARDS_SUMMARY_CACHE.evictAll();
        GAME_ACHIEVEMENTS_SUMMARY_CACHE.evictAll();
    }
}

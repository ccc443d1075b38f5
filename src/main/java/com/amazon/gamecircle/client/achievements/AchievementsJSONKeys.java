/*
 * Holds the string keys used to build requests for the achievements web service and to read its
 * JSON responses. The shown code reads RESULT_CODES, RESULT_CODE, ERROR_CODE and OK when checking
 * a response, BATCH_ACHIEVEMENTS_MAP when checking a batch response, TOTAL_ACHIEVEMENTS and
 * TOTAL_UNLOCKED in the progress wrapper, and ACHIEVEMENTS_DATA and PLAYERS_DATA_MAP in the batch
 * data wrapper.
 */
package com.amazon.gamecircle.client.achievements;

import com.amazon.gamecircle.client.LogTagFactory;

/**
 * String constants for the JSON webservice request and response keys
 */
public final class AchievementsJSONKeys {
    /**
     * The value under RESULT_CODE must equal this exactly; any other value makes the response
     * check read ERROR_CODE and throw an AchievementsException carrying that code.
     */
    public static final String OK = "OK";

    public static final String ACHIEVEMENTS_DATA = "achievementsData";

    public static final String ERROR_CODE = "errorCode";
    public static final String RESULT_CODES = "resultCodes";
    public static final String RESULT_CODE = "resultCode";

    /**
     * Each value in this object, keyed by game id, is checked on its own as a complete response
     * with its own result codes.
     */
    public static final String BATCH_ACHIEVEMENTS_MAP = "batchAchievementsMap";
    public static final String GAME_IDS = "gameIds";
    public static final String GAME_ID = "gameId";
    public static final String PLAYER_IDS = "playerIds";
    public static final String PLAYER_ID = "playerId";

    public static final String ACHIEVEMENT = "achievement";
    public static final String ACHIEVEMENT_ID = "achievementId";
    public static final String ACHIEVEMENTS_LIST = "achievements";
    public static final String ACHIEVEMENT_META = "achievementMeta";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String POINT_VALUE = "pointValue";
    public static final String HIDDEN = "hiddenValue";
    public static final String POSITION = "position";
    public static final String ICON_VERSION = "iconVersion";
    public static final String UNLOCKED_ICON_SMALL = "smallIconUrl";
    public static final String UNLOCKED_ICON_MEDIUM = "mediumIconUrl";
    public static final String UNLOCKED_ICON_LARGE = "largeIconUrl";
    public static final String LOCKED_ICON_SMALL = "lockedSmallIconUrl";
    public static final String LOCKED_ICON_MEDIUM = "lockedMediumIconUrl";
    public static final String LOCKED_ICON_LARGE = "lockedLargeIconUrl";

    public static final String PLAYER_INFO = "playerInfo";
    public static final String PLAYERS_DATA_MAP = "playersDataMap";
    /**
     * Unlike its neighbours this key starts with a capital letter, and JSONObject lookups match
     * keys by exact case.
     */
    public static final String PLAYER_DATA_LIST = "PlayerDataList";
    public static final String DATE_UNLOCKED = "dateUnlocked";
    public static final String NEWLY_UNLOCKED = "newlyUnlocked";
    public static final String PROGRESS = "progress";
    /**
     * Read with getInt together with TOTAL_UNLOCKED, so a missing or non-integer value makes
     * constructing the progress wrapper fail with JSONException.
     */
    public static final String TOTAL_ACHIEVEMENTS = "totalAchievements";
    public static final String TOTAL_UNLOCKED = "totalUnlocked";
    public static final String UNLOCKED = "unlocked";
    public static final String ICON_SIZE = "iconSize";
    public static final String ICON_URLS = "iconData";
    public static final String ACHIEVEMENTS_PROGRESS = "achievementsProgress";
    public static final String ACHIEVEMENTS_PROGRESS_MAP = "achievementsProgressMap";
    private static final String TAG = LogTagFactory.getTagForClass(AchievementsJSONKeys.class);

    /**
     * Prevent instantiating this class.
     */
    private AchievementsJSONKeys() {
        // Throwing here, not just keeping the constructor private, makes reflective instantiation
        // fail as well.
        throw new UnsupportedOperationException();
    }
}

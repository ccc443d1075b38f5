/*
 * Holds the string keys under which leaderboard fields are read from and written to JSON.
 * LeaderboardModel's JSON constructor reads with these keys and its toJson writes with the same
 * ones, so a model survives a round trip only while both sides use the same constant. The class is
 * final, holds only static constants, and cannot be instantiated.
 */
package com.amazon.gamecircle.client.leaderboards;

public final class LeaderboardsJSONKeys {
    
    public static final String LEADERBOARD_INFO = "LeaderboardInfo";
    public static final String LEADERBOARD_LIST = "LeaderboardList";
    public static final String LEADERBOARD_ID_LIST = "LeaderboardIdList";
    public static final String LEADERBOARD_ID = "LeaderboardId";
    public static final String PLAYER_ID_LIST = "PlayerIdList";
    public static final String PLAYER_RANKS = "PlayerRanks";
    public static final String SUBMIT_SCORE_RESULTS_LIST = "SubmitScoreResultsList";
    public static final String LARGE_ICON = "LargeIcon";
    public static final String SORT_ORDER = "SortOrder";
    public static final String PLAYER_ID = "PlayerId";
    public static final String PLAYER_RANK = "PlayerRank";
    public static final String IS_IMPROVED = "IsImproved";
    public static final String START_RANK = "StartRank";
    public static final String NUM_RANKS = "NumRanks";
    public static final String GAME_ID_LIST = "GameIdList";
    public static final String PLAYER_SCORE = "PlayerScore";
    public static final String RANK_INFO = "RankInfo";
    public static final String PERCENTILE_LIST = "PercentileList";
    public static final String GAME_ID = "GameId";
    public static final String OK = "OK";
    public static final String PERCENTILE = "Percentile";    
    public static final String RANK_LIST = "RankList";
    public static final String POSITION = "Position";
    public static final String TOTAL_NUM_RANKS = "TotalNumRanks";
    public static final String PERCENTILE_RANK = "PercentileRank";    
    public static final String NAME = "Name";
    /**
     * DESCRIPTION and META_DATA hold the same text, so both constants name one JSON field.
     * LeaderboardModel reads and writes its description through META_DATA.
     */
    public static final String DESCRIPTION = "MetaData";
    public static final String LEADERBOARD_ICON_URLS = "LeaderboardIconUrls";    
    public static final String SCORE = "Score";
    public static final String USERNAME = "Username";
    public static final String ICON_VERSION = "IconVersion";
    public static final String AVATAR_URL = "AvatarUrl";
    public static final String META_DATA = "MetaData";    
    public static final String DISPLAY_TEXT = "DisplayText";
    /**
     * LeaderboardModel writes the ScoreFormat here and reads it back with ScoreFormat.valueOf. A
     * name that matches no constant is logged and replaced by NUMERIC.
     */
    public static final String DATA_FORMAT = "DataFormat";
    public static final String ICON_URL = "IconUrl";
    public static final String FILTER = "Scope";
    /**
     * These two keys start in lowercase, unlike the rest. JSONObject lookups are case-sensitive,
     * so the casing must match the payload exactly.
     */
    public static final String ERROR_CODE = "errorCode";
    public static final String RESULT_CODE = "resultCode";
    public static final String RESULT_CODES = "ResultCodes";
    
    public static final String FRIEND_RANK_LIST = "FriendRankList";
    public static final String GLOBAL_RANK_BY_GAME_ID = "GlobalRankByGameId";
    public static final String FRIENDS_ENABLED = "FriendsEnabled";
    public static final String FRIEND_STATUS = "FriendStatus";
    public static final String USER_INDEX = "UserIndex";
    public static final String PLAYER_NAME = "PlayerName";    
        
    private LeaderboardsJSONKeys() {
        // Should never be instantiated
        super();
        // The constructor is private, and throwing here also stops a reflective call from
        // producing an instance.
        throw new UnsupportedOperationException();
    }
}

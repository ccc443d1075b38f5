package com.amazon.gamecircle.client.gametime;

public class GameTimeJSONKeys {

    /**
     * A map of  packageName to GameTime object.
     */
    public static final String PACKAGE_NAME_TO_GAME_TIME_KEY = "packageNameToGameTimeInfoMap";

    /**
     * A map of playerId to a map of (packageName, GameTime).
     */
    public static final String PLAYER_ID_TO_PACKAGE_NAME_TO_GAME_TIME_KEY = "playerIdToPackageNameToGameTimeInfoMap";

    /**
     * Single package name. Used in request over the wire.
     */
    public static final String PACKAGE_NAME_KEY = "packageName";

    /**
     * Collection of package names (used in requests).
     */
    public static final String PACKAGE_NAMES_KEY = "packageNames";

    /**
     * total time played for a given game
     */
    public static final String TOTAL_TIME_PLAYED_KEY = "totalTimePlayed";


    /**
     * last time a game was played (epoch)
     */
    public static final String LAST_TIME_PLAYED_KEY = "lastTimePlayed";

    /**
     * Single player Id.
     */
    public static final String PLAYER_ID_KEY = "playerId";

    /**
     * Collection of player ids (used in requests).
     */
    public static final String PLAYER_IDS_KEY = "playerIds";

    /**
     * map to hold a playerId to a game time object
     */
    public static final String PLAYER_ID_TO_GAME_TIME_KEY = "playerIdToGameTimeInfoMap";

}

/*
 * Holds shared string key constants for the UI package. Each value is the literal key text, so any
 * code that stores and reads the same value must use the same constant.
 */
package com.amazon.gamecircle.ui;

public class Constants {

    public static final String EXTRA_ASIN = "asin";
    public static final String EXTRA_SHOULD_REQUEST_FOCUS = "shouldRequestFocus";
    public static final String EXTRA_ICON_URL = "iconUrl";

    /**
     * All eleven key values are distinct, so no two constants name the same entry.
     */
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_GAME_ID = "gameId";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_UNITS = "units";
    public static final String EXTRA_PLAYER_B = "playerB";
    public static final String EXTRA_GMO = "runningInGMO";
}

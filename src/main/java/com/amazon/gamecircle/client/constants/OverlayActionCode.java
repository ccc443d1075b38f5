package com.amazon.gamecircle.client.constants;

/**
 * 
 * This class contains the action code integers that you can use
 * to specify the type of overlay to display.
 *  
 */
public class OverlayActionCode {


    /**
     * <p>
     * This action code displays the top all time score for your game's top leaderboard.
     * </p>
     */
    public static final int SHOW_TOP_ALL_TIME_LEADERBOARD = 0;

    /**
     * <p>
     * This action code displays the Achievements overlay.
     * </p>
     */
    public static final int SHOW_ACHIEVEMENTS = 1;

    /**
     * <p>
     * This action code displays the Leaderboards overlay.
     * </p>
     */
    public static final int SHOW_LEADERBOARDS = 2;

    /**
     * <p>
     * This action code displays the Settings overlay.
     * </p>
     */
    public static final int SHOW_SETTINGS = 3;

    /**
     * <p>
     * This action code displays the Summary overlay.
     * </p>
     */
    public static final int SHOW_SUMMARY = 4;

    /**
     * <p>
     * This action code displays the Profile overlay.
     * </p>
     */
    public static final int SHOW_PROFILE = 5;

    /**
     * <p>
     * This action code displays the LeaderboardRanks overlay.
     * </p>
     */
    public static final int SHOW_LEADERBOARD_RANKS = 6;

    /**
     * <p>
     * Private constructor so class cannot be instantiated.
     * </p>
     */
    private OverlayActionCode() {
        throw new UnsupportedOperationException();
    }
}

package com.amazon.gamecircle.client.constants;

/**
 * The Amazon GameCircle leaderboard score formats.
 * 
 */
public enum ScoreFormat {

    /**
     * <p>
     * The default score type for a leaderboard.
     * </p>
     */
    NUMERIC,

    /**
     * <p>
     * To be used for match duration.
     * </p>
     */
    DURATION,

    /**
     * <p>
     * Used when the client receives a format Id unsupported by the current version of the plugin.
     * </p>
     */
    UNKNOWN
}

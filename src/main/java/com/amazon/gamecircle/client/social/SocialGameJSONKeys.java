/*
 * Constant JSON field names for a game's social record; SocialGame's JSON constructor reads its
 * six fields through these keys.
 */
package com.amazon.gamecircle.client.social;

public class SocialGameJSONKeys {

    public static final String GAME_ID      = "gameId";
    public static final String ASIN         = "asin";
    public static final String GAME_TITLE   = "gameTitle";
    public static final String THUMBNAIL_URL    = "thumbnailUrl";
    public static final String STAR_RATING  = "starRating";
    public static final String REVIEW_COUNT = "reviewCount";
    public static final String GAMES_OWNED = "gamesOwned";

    /**
     * Throwing here blocks instances even when reached through reflection.
     */
    private SocialGameJSONKeys() {
        throw new UnsupportedOperationException();
    }
}

package com.amazon.gamecircle.contentprovider;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Define the contract values for GameCircle content provider.
 *
 * <p>GameCircle provider is a content provider that allows one to get GameCircle related information
 * about a game from a content provider. Clients of this content provider must specify a selection
 * with one of the following attributes:
 *
 * <ul>
 * <li>game id ({@code COLUMN_GAME_ID}): the Amazon game identifier
 * <li>package name ({@code COLUMN_PACKAGE_NAME}): The application package name for game
 * <li>ASIN ({@code COLUMN_ASIN}): The ASIN of the game
 * </ul>
 *
 */
public class GameCircleContract {

    /** Authority identifying this GameCircle content provider. */
    public static final String AUTHORITY = "com.amazon.gamecircle.provider";

    /**
     * Provider-specific subtype prefix. Joined with MIME_ITEM and a path, it gives for example
     * "vnd.android.cursor.item/vnd.com.amazon.gamecircle.provider.summary".
     */
    private static final String MIME_PROVIDER_SPECIFIC_BASE =
            "vnd.com.amazon.gamecircle.provider.";

    /**
     * Android's item prefix, marking each type as a single-row result. Every query returns at most
     * one row.
     */
    private static final String MIME_ITEM = "vnd.android.cursor.item/";

    /** Path identifier for games. */
    public static final String PATH_GAMES = "games";

    /** Path identifier for game summary. */
    public static final String PATH_SUMMARY = "summary";

    /** Path identifier for game mini details. */
    public static final String PATH_MINI_DETAILS = "mini_details";

    /** Path identifier for game capabilities (such as achievements). */
    public static final String PATH_CAPABILITIES = "capabilities";

    /** Path identifier for game friends summary. */
    public static final String PATH_GAME_FRIENDS_SUMMARY = "game_friends_summary";

    /** Path identifier for game achievements summary. */
    public static final String PATH_GAME_ACHIEVEMENTS_SUMMARY = "game_achievements_summary";

    /** Path identifier for game leaderboards summary. */
    public static final String PATH_GAME_LEADERBOARDS_SUMMARY = "game_leaderboards_summary";

    /////  MIME Types  ////
    public static final String SUMMARY_TYPE =
            MIME_ITEM + MIME_PROVIDER_SPECIFIC_BASE + PATH_SUMMARY;

    /**
     * Each type appends its path constant, so changing a PATH_ value changes both the URI and its
     * MIME type.
     */
    public static final String MINI_DETAILS_TYPE =
            MIME_ITEM + MIME_PROVIDER_SPECIFIC_BASE + PATH_MINI_DETAILS;

    public static final String CAPABILITIES_TYPE =
            MIME_ITEM + MIME_PROVIDER_SPECIFIC_BASE + PATH_CAPABILITIES;

    public static final String GAME_FRIENDS_SUMMARY_TYPE =
            MIME_ITEM + MIME_PROVIDER_SPECIFIC_BASE + PATH_GAME_FRIENDS_SUMMARY;

    public static final String GAME_ACHIEVEMENTS_SUMMARY_TYPE =
            MIME_ITEM + MIME_PROVIDER_SPECIFIC_BASE + PATH_GAME_ACHIEVEMENTS_SUMMARY;

    public static final String GAME_LEADERBOARDS_SUMMARY_TYPE =
            MIME_ITEM + MIME_PROVIDER_SPECIFIC_BASE + PATH_GAME_LEADERBOARDS_SUMMARY;

    //////  COLUMNS
    /** GameCircle specific game identifier. */
    public static final String COLUMN_GAME_ID = "game_id";
    /**
     * Selection key for the game's ASIN. It is used only when neither game_id nor package_name is
     * given. Column names used as selection keys must contain only letters and underscores, or the
     * provider's selection pattern will not capture them.
     */
    public static final String COLUMN_ASIN = "asin";

    /** Game's application package name. */
    public static final String COLUMN_PACKAGE_NAME = "package_name";

    /** JSON data for various other items. */
    public static final String COLUMN_JSON_DATA = "json_data";

    /** {@code true} if game is GameCircle enabled. */
    public static final String COLUMN_GAMECIRCLE_ENABLED = "gamecircle_enabled";

    /** {@code true} if game has achievements enabled. */
    public static final String COLUMN_HAS_ACHIEVEMENTS = "has_achievements";

    /** {@code true} if game has leaderboards enabled. */
    public static final String COLUMN_HAS_LEADERBOARDS = "has_leaderboards";

    /** Total number of achievements in the game. */
    public static final String COLUMN_TOTAL_ACHIEVEMENTS = "total_achievements";

    /** Number of achievements the player has unlocked in the game. */
    public static final String COLUMN_UNLOCKED_ACHIEVEMENTS = "unlocked_achievements";

    /** Title for the next achievement in the list of achievements. */
    public static final String COLUMN_NEXT_ACHIEVMENT_TITLE = "next_achievement_title";

    /** Description for the next achievement in list of achievements. */
    public static final String COLUMN_NEXT_ACHIEVEMENT_DESCRIPTION = "next_achievement_description";

    /** Next achievement icon URL, or "" if there is no next achievement. */
    public static final String COLUMN_UNLOCKED_ICON_URL = "unlocked_icon_url";

    /** Player's rank for a leaderboard. */
    public static final String COLUMN_LEADERBOARD_RANK = "leaderboard_rank";

    /** Player's leaderboard name. */
    public static final String COLUMN_LEADERBOARD_NAME = "leaderboard_name";

    /** Player's leaderboard icon URL. */
    public static final String COLUMN_LEADERBOARD_ICON_URL = "leaderboard_icon_url";

    /** Player's leaderboards summary. */
    public static final String COLUMN_LEADERBOARDS_SUMMARY = "leaderboards_summary";

    /** Player's achievements summary. */
    public static final String COLUMN_ACHIEVEMENTS_SUMMARY = "achievements_summary";

    /** Player's total game time */
    public static final String COLUMN_GAME_TIME_SUMMARY = "gametime_summary";

    /** Number of mutual friends for this game and player. */
    public static final String COLUMN_NUM_FRIENDS = "num_friends";

    /** ID of first mutual friend. */
    public static final String COLUMN_FIRST_FRIEND_ID = "first_friend_id";

    /**
     * Amazon GameCircle ID of the friend.
     */
    public static final String COLUMN_FRIEND_ID = "friend_id";

    //////  URIS  ///////
    private static final Uri BASE_URI = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY)
            .build();

    /** URI for fetching game summary. */
    public static final Uri SUMMARY_URI = Uri.withAppendedPath(BASE_URI, PATH_SUMMARY);

    /** URI for fetching game mini details. */
    public static final Uri MINI_DETAILS_URI =
            Uri.withAppendedPath(BASE_URI, PATH_MINI_DETAILS);

    /** URI for game capabilities. */
    public static final Uri CAPABILITIES_URI = Uri.withAppendedPath(BASE_URI, PATH_CAPABILITIES);

    /** URI for game friends summary. */
    public static final Uri GAME_FRIENDS_SUMMARY_URI =
            Uri.withAppendedPath(BASE_URI, PATH_GAME_FRIENDS_SUMMARY);

    /** URI for game achievements summary. */
    public static final Uri GAME_ACHIEVEMENTS_SUMMARY_URI =
            Uri.withAppendedPath(BASE_URI, PATH_GAME_ACHIEVEMENTS_SUMMARY);

    public static final Uri GAME_LEADERBOARDS_SUMMARY_URI =
            Uri.withAppendedPath(BASE_URI, PATH_GAME_LEADERBOARDS_SUMMARY);
}

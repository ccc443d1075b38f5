/*
 * Fixed cache lifetimes, HTTP timeouts and cache identifiers kept as compile-time constants.
 */
package com.amazon.gamecircle.client;

public class Constants {
    public static final int PROFILE_CACHE_EXPIRATION_MINS = 30;
    public static final int AVATAR_CACHE_EXPIRATION_DAYS = 1;
    /**
     * Both HTTP timeouts are in milliseconds, so 10000 means ten seconds.
     */
    public static final int HTTP_TIMEOUT_CONNECTION_MILLIS = 10000;
    public static final int HTTP_TIMEOUT_SOCKET_MILLIS = 10000;

    // Cache name and version for achievements
    public static final String ACHIEVEMENTS_CACHE_NAME = "AchievementsCache";
    public static final int ACHIEVEMENTS_CACHE_VERSION = 1;

    public static final String AGS_APK_VERSION = "1.1.0";

    public static final boolean IS_TEST = false;

    private Constants() {
        // should not be instantiated
    }
}

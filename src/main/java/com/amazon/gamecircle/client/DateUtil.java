package com.amazon.gamecircle.client;

import java.util.Date;

/**
 * Utility class for getting the current time (especially {@link #now()}), which can be overridden
 * for tests.
 */
public abstract class DateUtil {
    private static Date override = null;

    /**
     * @param newOverride used for unit tests. Not to be used in production.
     */
    public static void setOverride(final Date newOverride) {
        if (newOverride != null) {
            override = new Date(newOverride.getTime());
        } else {
            override = null;
        }
    }

    /**
     * @return the current system date or a override date for unit tests.
     */
    public static Date now() {
        return override != null ? new Date(override.getTime()) : new Date();
    }

    /**
     * @return the current system milliseconds or a override time for unit tests.
     */
    public static long currentTimeMillis() {
        return override != null ? override.getTime() : System.currentTimeMillis();
    }

}

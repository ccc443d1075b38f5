package com.amazon.tv.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the device's FreeTime (child profile) state from its secure settings: the FreeTime
 * service sets {@link #FREETIME_ACTIVE} to 1 while FreeTime is on, and {@link #FREETIME_REBOOTED}
 * to 1 when the device restarted into FreeTime.
 */
public class FreeTimeUtil {
    public static final String FREETIME_ACTIVE = "freetime_active";
    public static final String FREETIME_REBOOTED = "freetime_rebooted";

    public static boolean isInFreeTime(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), FREETIME_ACTIVE, 0) == 1;
    }

    public static boolean isFreeTimeRebooted(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), FREETIME_REBOOTED, 0) == 1;
    }
}

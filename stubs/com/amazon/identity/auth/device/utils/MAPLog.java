/* Stand-in for the sign-in SDK's log helper (the real SDK is not available here). */
package com.amazon.identity.auth.device.utils;

import android.util.Log;

public final class MAPLog {
    private MAPLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}

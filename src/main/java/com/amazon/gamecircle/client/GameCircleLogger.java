/*
 * Static logging helpers that format and write trace or request messages only when their config
 * flags are on.
 */
package com.amazon.gamecircle.client;

import android.util.Log;

public class GameCircleLogger {
    private static final String TRACE_TAG = "GC_TRACE";
    private static final String REQUEST_TAG = "GC_HTTP";

    private GameCircleLogger() {
        // do nothing
    }

    /**
     * The trace flag comes from the gc_trace system property, read once when the config class
     * loads.
     */
    public static void trace(final String messageFormat, final Object... args) {
        if (GameCircleConfig.TRACE_ENABLED) {
            Log.i(TRACE_TAG, String.format(messageFormat, args));
        }
    }

    /**
     * DEBUG_LOGS_ENABLED is a false constant, so request logging stays off unless that constant
     * changes.
     */
    public static void requestDebug(final String messageFormat, final Object... args) {
        if (GameCircleConfig.DEBUG_LOGS_ENABLED) {
            Log.d(REQUEST_TAG, String.format(messageFormat, args));
        }
    }

}

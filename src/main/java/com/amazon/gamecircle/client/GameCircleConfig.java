package com.amazon.gamecircle.client;

import android.os.SystemProperties;

public class GameCircleConfig {

    /**
     * Set to true for debug logs
     */
    public static final boolean DEBUG_LOGS_ENABLED = false;

    public static final boolean TRACE_ENABLED = Boolean.parseBoolean(SystemProperties.get("gc_trace", "false"));


    private GameCircleConfig() {
        // do nothing
    }
}

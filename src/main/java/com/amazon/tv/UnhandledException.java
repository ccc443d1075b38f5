package com.amazon.tv;

import android.util.Log;

/** Where the TV library reports an exception that it catches and cannot act on: the log. */
public final class UnhandledException {
    private UnhandledException() {
    }

    public static void onException(String tag, Throwable throwable) {
        Log.e(tag, "Unhandled exception", throwable);
    }
}

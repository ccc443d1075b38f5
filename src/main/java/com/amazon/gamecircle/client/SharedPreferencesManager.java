/*
 * Persists a single first-time-user flag under the key FTUE in the preferences file named by
 * PREFERNCES_NAME, opened with mode 0 (Context.MODE_PRIVATE), and reads it back, tracing each
 * write and read through GameCircleLogger.
 */
package com.amazon.gamecircle.client;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    private static final String TAG = SharedPreferencesManager.class.getSimpleName();
    private static final String PREFERNCES_NAME = "GAMECIRCLE";

    private static final String FTUE = "FTUE";

    public static void setFirstTimeUser(Context context, boolean isFirstTimeUser) {

        if (context == null) {
            throw new IllegalArgumentException("context" + " cannot be null");
        }

        // Saving if the user is a first time user to SharedPreferences
        SharedPreferences.Editor sharedPreferencesEditor =
                context.getSharedPreferences(PREFERNCES_NAME, 0).edit();

        // The value is staged in the editor and only persisted by commit(), which writes
        // synchronously on the calling thread.
        sharedPreferencesEditor.putBoolean(FTUE, isFirstTimeUser);

        // Commit the changes
        sharedPreferencesEditor.commit();

        GameCircleLogger.trace("Set FTUE: " + isFirstTimeUser);
    }

    public static boolean getFirstTimeUser(Context context) {

        SharedPreferences sharedPreferences =
                context.getSharedPreferences(PREFERNCES_NAME, 0);

        // A flag that was never written reads as false, so the user counts as first-time only
        // after setFirstTimeUser(context, true) has run.
        boolean isFirstTimeUser = sharedPreferences.getBoolean(FTUE, false);

        GameCircleLogger.trace("Get FTUE: " + isFirstTimeUser);

        return isFirstTimeUser;
    }
}

/*
 * Static helpers that start other screens from any Context: a named menu through Navigator, the
 * profile editor through an implicit action intent carrying a boolean extra, and the device home
 * screen.
 */
package com.amazon.device.gmo.util;

import android.content.Context;
import android.content.Intent;

import com.amazon.tv.launcher.Navigator;

public class IntentLauncher {

    public static void launchGamesLibrary(final Context context) {
        Navigator.gotoMenu(context, "Games");
    }

    public static void launchPlayerProfile(final Context context) {
        final String EDIT_PROFILE_ACTION = "com.amazon.gamecircle.action.EDIT_PROFILE";
        final String EXTRA_FROM_BEACHBALL = "FROM_BEACHBALL";

        Intent intent = new Intent(EDIT_PROFILE_ACTION);
        // NEW_TASK lets the start succeed from a Context that is not an Activity, such as a
        // service or application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_FROM_BEACHBALL, true);
        context.startActivity(intent);
    }

    public static void launchHome(final Context context) {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(homeIntent);
    }
}

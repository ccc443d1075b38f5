/*
 * Shows a dialog offering to make a hidden profile visible again, and on OK runs a background task
 * that unhides it and then notifies a callback. The task reads the default profile, changes the
 * hidden attribute and clears the profile cache only when the current state differs from the
 * requested one. The module is cached in a static field by turnOnProfileDialog, and the background
 * task reads that field, so the dialog must have been shown before the task runs.
 */
package com.amazon.gamecircle.ui.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.tv.launcher.Navigator;
import com.amazon.gamecircle.client.profiles.Profile;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;

public class ProfileEnableDialog {
    private static final String TAG = "ProfileEnableDialog";
    /**
     * Filled on the first dialog call and reused by every later call and by the background task.
     */
    private static GameCircleModule module = null;

    public static void turnOnProfileDialog(Context context, final ProfileEnabledCallback callback) {
        // Resolved once only, so later calls keep the first module even if they pass a different
        // context.
        if (module == null) {
            module = GameCircleProvider.getModule(context.getApplicationContext());
        }
        // The negative button has no listener, so "No thanks" only dismisses the dialog and leaves
        // the profile hidden.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Turn Sharing Back On?").setMessage("Your profile is currently hidden on Amazon GameCircle.\nWould you like to show your profile and view this\ninformation?").setNegativeButton("No thanks", null).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passing false asks for the profile to be shown, which is the only path that
                // reaches the callback.
                ProfileEnableDialog.hideGamecircleProfile(false, callback);
            }
        });
        builder.show();
    }

    private static void hideGamecircleProfile(final boolean hide, final ProfileEnabledCallback callback) {
        AsyncTask<Void, Void, Void> updateProfileTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voidArr) {
                try {
                    Profile originalProfile = ProfileEnableDialog.module.getProfileClient().getDefaultProfile().getProfile();
                    // Skips the update and cache clear when the profile is already in the
                    // requested state; the callback still runs afterwards.
                    if (originalProfile.isHidden() != hide) {
                        ProfileEnableDialog.module.getProfileClient().updateProfileHiddenAttribute(hide);
                        ProfileEnableDialog.module.getGameCircleClient().clearProfileCache();
                    }
                    return null;
                } catch (Exception e) {
                    Log.w(ProfileEnableDialog.TAG, "Failed to hide GameCircleProfile", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Void param) {
                // A hide request finishes silently; only unhiding notifies the callback.
                if (hide) {
                    return;
                }
                callback.onProfileEnabled();
            }
        };
        // Runs on the module's executor instead of the AsyncTask default.
        updateProfileTask.executeOnExecutor(module.getExecutor(), new Void[0]);
    }

    public static class ProfileEnabledLaunchActivityCallback implements ProfileEnabledCallback {
        private final Context context;
        private final Intent intent;

        public ProfileEnabledLaunchActivityCallback(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void onProfileEnabled() {
            // The navigator is hidden before the stored intent is launched.
            Navigator.hide(this.context);
            this.context.startActivity(this.intent);
        }
    }

    public interface ProfileEnabledCallback {
        void onProfileEnabled();
    }
}

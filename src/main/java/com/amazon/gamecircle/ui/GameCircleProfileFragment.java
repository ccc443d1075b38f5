/*
 * Shows the player's alias and rounded avatar on a profile card, and offers static helpers that
 * open the profile editor. Both onCreateView and onResume load the player on the module's
 * executor. For a brand-new profile the load stores the first-time-user preference instead of
 * filling the card, and a later show() opens the editor while that preference is set. isVisible
 * keeps the show and hide state, so a recreated view gets the same visibility. The static module
 * is created on the first onCreateView and shared by all instances and by the static
 * launchProfile.
 */
package com.amazon.gamecircle.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.client.SharedPreferencesManager;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.model.Player;
import com.amazon.gamecircle.ui.profile.ProfileEdit;
import com.amazon.gamecircle.ui.profile.ProfileEnableDialog;
import com.amazon.tv.util.ObjectCallback;

/**
 * The depiction of the user's profile.  Shows the avatar and alias.
 */
public class GameCircleProfileFragment extends Fragment {
    private static final String TAG = "GameCircleProfileFragment";
    /**
     * Starts true. show and hide change it only on a real transition, and onCreateView applies it
     * to each newly inflated view.
     */
    private boolean isVisible = true;
    /**
     * Static, so every instance and the static helpers share it; launchProfile depends on a
     * fragment having created its view first so that this is set.
     */
    private static GameCircleModule module = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (module == null) {
            module = GameCircleProvider.getModule(getActivity().getApplicationContext());
        }

        View gamecircleProfile = inflater.inflate(R.layout.fragment_profile_card, container, false);
        // The card is filled asynchronously, so it first appears with the layout's default
        // contents.
        populateProfileTileAsync(gamecircleProfile);
        gamecircleProfile.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        return gamecircleProfile;
    }

    /**
     * Makes the profile view visible, launching the profile editor for a first-time user.
     */
    public void show() {
        // The guard means repeated show calls do not relaunch the editor; only a hidden-to-visible
        // change does.
        if (!isVisible) {
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }

            if (getActivity() != null) {
                // The editor opens on each hidden-to-visible change as long as the stored
                // first-time flag stays true.
                if (SharedPreferencesManager.getFirstTimeUser(getActivity())) {
                    launchProfileEdit(getActivity());
                }
            }

            isVisible = true;
        }
    }

    /**
     * Hides the profile view.
     */
    public void hide() {
        if (isVisible) {
            // getView() is null before onCreateView or after the view is destroyed. The flag is
            // still updated, so the next onCreateView applies the hidden state.
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }

            isVisible = false;
        }
    }

    private void populateProfileTileAsync(final View profileTile) {
        // The application context is captured now, so onPostExecute can still write the preference
        // after the fragment detaches.
        final Context context = getActivity().getApplicationContext();

        new AsyncTask<Void, Void, Player>() {
            @Override
            protected Player doInBackground(Void... blanks) {
                GameCircleClient gcClient = module.getGameCircleClient();
                return gcClient.getPlayer();
            }

            @Override
            protected void onPostExecute(final Player player) {
                if (player == null) {
                    Log.w(TAG, "could not to populate profile tile");
                } else if (player.isNewProfile) {
                    // A new profile leaves the card unfilled and only records the flag that show()
                    // checks later.
                    SharedPreferencesManager.setFirstTimeUser(context, true);
                } else {
                    populateProfileTile(profileTile, player);
                }
            }
        }.executeOnExecutor(module.getExecutor());
    }

    private static void populateProfileTile(View profileTile, Player player) {
        final ImageDownloader iconManager = module.getIconManager();

        if (player == null) {
            Log.w(TAG, "could not to populate profile tile");
        } else {
            TextView aliasView = (TextView) profileTile.findViewById(R.id.gamecircle_profile_name);
            aliasView.setText(player.profile.getAlias());

            final ImageView avatarImage = (ImageView) profileTile.findViewById(R.id.gamecircle_profile_avatar);
            // Loads through the cache with no placeholder. The callback replaces the image with a
            // rounded copy of the downloaded bitmap.
            iconManager.getBitmapWithCache(player.profile.getAvatarLocation().toString(), avatarImage, null, new ObjectCallback<Bitmap>() {
                @Override
                public void onCallback(Bitmap object) {
                    avatarImage.setImageBitmap(UiUtils.getRoundedBitmap(object));
                }
            });
        }
    }

    /**
     * Launches the {@link ProfileEdit} view.
     * @param context
     */
    public static void launchProfileEdit(Context context) {
        Intent intent = new Intent(context, ProfileEdit.class);
        context.startActivity(intent);
    }

    /**
     * Launches the profile edit view if the profile is enabled, or displays a dialog asking to turn on the profile if it is hidden.
     * @param context
     */
    public static void launchProfile(final Context context) {
        // The player is fetched in the background, and the choice between the dialog and the
        // editor is made on the main thread.
        AsyncTask<Void, Void, Player> retrieveProfileTask = new AsyncTask<Void, Void, Player>() {
            @Override
            protected Player doInBackground(Void... params) {
                GameCircleClient gcClient = module.getGameCircleClient();
                return gcClient.getPlayer();
            }
            @Override
            protected void onPostExecute(final Player player) {
                // For a hidden profile, the dialog gets a callback that holds the editor intent.
                // Every other case, including a null player, opens the editor directly.
                if (player != null && player.profile.isHidden()) {
                    Intent intent = new Intent(context, ProfileEdit.class);
                    ProfileEnableDialog.turnOnProfileDialog(context, new ProfileEnableDialog.ProfileEnabledLaunchActivityCallback(context, intent));
                } else {
                    launchProfileEdit(context);
                }
            }
        };
        retrieveProfileTask.executeOnExecutor(module.getExecutor());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the card picks up changes made while the fragment was
        // paused, such as edits made in the profile editor.
        populateProfileTileAsync(getView());
    }
}

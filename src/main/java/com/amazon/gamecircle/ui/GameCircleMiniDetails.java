package com.amazon.gamecircle.ui;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.amazon.gamecircle.client.GameCircleLogger;
import com.amazon.gamecircle.contentprovider.GameCircleContentProviderClient;
import com.amazon.gamecircle.contentprovider.GameCircleContentProviderClient.GameMiniDetails;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.tv.view.FontableTextView;

/**
 * Controller object meant to be associated with a view which shows a layout with mini details overlay across a game cover library.
 * Call {@link #updateViewByAsin(String)} to update the view with mini details for a game.
 */
public class GameCircleMiniDetails {
    private static final String TAG = "GameCircleMiniDetails";
    private final View miniDetails;
    private final Resources res;
    /**
     * lastAsin is static, so it is shared by every instance: a request made through any instance
     * makes pending requests from all the others stale.
     */
    private static String lastAsin = "";
    /**
     * The module is cached statically from the first instance, using the application context.
     */
    private static GameCircleModule module = null;

    public GameCircleMiniDetails(View miniDetails) {
        res = miniDetails.getResources();
        this.miniDetails = miniDetails;

        if (module == null) {
            module = GameCircleProvider.getModule(miniDetails.getContext().getApplicationContext());
        }

        // Hide all sections by default
        View achievementsLayout = this.miniDetails.findViewById(R.id.achievements_layout);
        // Sections stay hidden until data for a game arrives, so nothing shows before the first
        // result.
        achievementsLayout.setVisibility(View.GONE);
        View leaderboardsLayout = this.miniDetails.findViewById(R.id.leaderboards_layout);
        leaderboardsLayout.setVisibility(View.GONE);
        View friendsLayout = this.miniDetails.findViewById(R.id.friends_layout);
        friendsLayout.setVisibility(View.GONE);
    }

    /**
     * Updates the view associated with this object by querying for an {@link GameCircleContentProviderClient.GameMiniDetails} object
     * that matches the provided ASIN parameter.
     *
     * The view is updated asynchronously, and only if the ASIN is still the most recently requested one.
     *
     * @param asin Used to query a game data store for the details of a game if possible
     */
    public void updateViewByAsin(String asin) {
        GameCircleLogger.trace("MiniDetails.updateViewByAsin; asin=%s", asin);
        // This is set before the task is queued, so any earlier task still waiting sees it is
        // stale.
        lastAsin = asin;
        new AsyncTask<Void, Void, GameMiniDetails>() {
            @Override
            protected GameMiniDetails doInBackground(Void... params) {
                GameCircleLogger.trace("MiniDetails-AsyncTask doInBackground; asin=%s", asin);
                GameMiniDetails game = null;
                // A task queued before a newer request skips the content provider query and
                // returns null. onPostExecute then ignores it.
                if (lastAsin.equals(asin)) {
                    Log.i(TAG, "Hitting content provider");
                    final ContentResolver cr = miniDetails.getContext().getContentResolver();
                    game = GameCircleContentProviderClient.getMiniDetailsForAsin(cr, asin);
                    if (game == null) {
                        return null;
                    } else {
                        Log.d(TAG, game.toString());
                    }
                }

                return game;
            }

            @Override
            protected void onPostExecute(final GameMiniDetails result) {
                GameCircleLogger.trace("MiniDetails-AsyncTask onPostExecute; asin=%s", asin);
                // The check runs again on the UI thread, because another asin may have been
                // requested while the query was running. It compares the returned game's asin.
                if (result != null && result.asin.equals(lastAsin)) {
                    updateViewByMiniDetails(result);
                }
            }
        }.executeOnExecutor(module.getExecutor());
    }

    /**
     * Updates the view directly with the provided mini details parameter.
     * @param game
     */
    public synchronized void updateViewByMiniDetails(GameMiniDetails game) {
        if (miniDetails == null) {
            Log.w(TAG, "could not populate mini details.  view == null");
        } else if (game == null) {
            //There are no mini-details for this game.
            //game with null miniDetails -> don't show anything.
            Log.v(TAG, "tried to populate mini details with a null game");
        } else {
            /* ACHIEVEMENTS */
            View achievementsLayout = miniDetails.findViewById(R.id.achievements_layout);
            // Every section is toggled in both directions. The same view shows one game after
            // another, so a section shown for an earlier game must be hidden when the current one
            // lacks it.
            if (!game.hasAchievements) {
                achievementsLayout.setVisibility(View.GONE);
            } else {
                achievementsLayout.setVisibility(View.VISIBLE);
                FontableTextView achievementsCount = (FontableTextView) miniDetails.findViewById(R.id.achievements_count);
                achievementsCount.setText(Spannables.formatAchievementCount(res, game.unlockedAchievements, game.totalAchievements));
            }

            /* LEADERBOARDS */
            View leaderboardsLayout = miniDetails.findViewById(R.id.leaderboards_layout);
            if (!game.hasLeaderboards) {
                leaderboardsLayout.setVisibility(View.GONE);
            } else {
                leaderboardsLayout.setVisibility(View.VISIBLE);
                FontableTextView leaderboardsNumbers = (FontableTextView) miniDetails.findViewById(R.id.leaderboards_numbers);
                leaderboardsNumbers.setText(Spannables.formatPercentile(res, game.leaderboardRank));
            }

            /* FRIENDS */
            View friendsLayout = miniDetails.findViewById(R.id.friends_layout);
            // Friends are shown only for a count of 1 or more.
            if (game.numFriends < 1) {
                friendsLayout.setVisibility(View.GONE);
            } else {
                friendsLayout.setVisibility(View.VISIBLE);
                FontableTextView friendsCount = (FontableTextView) miniDetails.findViewById(R.id.friends_count);
                friendsCount.setText(Integer.toString(game.numFriends));
            }
        }
    }
}

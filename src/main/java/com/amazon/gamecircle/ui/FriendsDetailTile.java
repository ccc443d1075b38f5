/*
 * Shows a game's friends summary as a details tile. fetchData runs only for a current player with
 * a visible profile: it loads, once, the friend count and the first friend's avatar as the
 * background from the content provider row for asin. fetchMiniDetailsData builds a rank summary
 * from the client's friends leaderboard comparison when the game supports leaderboards, and clears
 * the summary otherwise. onClick opens the friends list dialog. isHidden depends only on hasData.
 */
package com.amazon.gamecircle.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.profiles.Profile;
import com.amazon.gamecircle.contentprovider.GameCircleContract;
import com.amazon.gamecircle.model.FriendsLeaderboardComparison;
import com.amazon.gamecircle.model.GameCircleFeatures;
import com.amazon.gamecircle.model.Player;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Locale;

/**
 * Friends Details Tile
 */
public class FriendsDetailTile extends GameCircleDetailsTile {

    private static final String TAG = "FriendsDetailTile";
    private final Context context;
    private final Resources res;
    private final String asin;
    private final GameCircleClient gameCircleClient;
    
    public FriendsDetailTile(Context context, GameCircleClient gameCircleClient, String asin) {
        super(context, R.string.friends_mini_details_title, R.drawable.friends_tile, R.drawable.default_friend);
        this.context = context;
        this.res = context.getResources();
        this.gameCircleClient = gameCircleClient;
        this.asin = asin;
    }
    

    @Override
    public void fetchData() throws IOException {
        // Runs until one row has loaded. Every path that fails leaves hasData false, so the next
        // call tries again.
        if (!hasData) {
            Player currentPlayer = gameCircleClient.getPlayer();
            if ((currentPlayer == null) || (currentPlayer.profile == null)) {
                hasData = false;
            } else if (currentPlayer.profile.isHidden()) {
                hidden = true;
            } else {
                ContentResolver resolver = context.getContentResolver();
                Cursor c = resolver.query(GameCircleContract.GAME_FRIENDS_SUMMARY_URI, null, "asin=?", new String[] { asin }, null);

                try {
                    if (c != null && c.moveToFirst()) {
                        // The count is shown as the string stored in the row.
                        tileTextPrimary = getString(c, "num_friends");
                        
                        String friendId = getString(c, "first_friend_id");
                        Profile player = gameCircleClient.getPlayerProfile(friendId);
                        
                        // Without a profile or avatar, tileBackgroundUrl keeps whatever value it
                        // had. Otherwise resize parameters are stripped and 512 by 512 dimensions
                        // are inserted.
                        if ((player != null) && (player.getAvatarLocation() != null)) {                            
                            tileBackgroundUrl = IconUtils.insertDimensions(IconUtils.stripResizeParamsFromUrl(player.getAvatarLocation().toString()), 512, 512);
                        }
                        
                        hasData = true;
                    } else {
                        hasData = false;
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }
        }
    }

    @Override
    public void fetchMiniDetailsData() {
        // The game id resolved from asin decides whether the leaderboard summary applies.
        String gameId = gameCircleClient.getGameIdForAsinBlocking(asin);
        EnumSet<GameCircleFeatures> supportedFeatures = gameCircleClient.getFeaturesForGame(gameId);
        if (supportedFeatures.contains(GameCircleFeatures.LEADERBOARDS)) {
            FriendsLeaderboardComparison topRank = gameCircleClient.getTopRankedLeaderboardForFriends(asin);
            if (topRank != null) {
                summaryTextPrimary = res.getString(R.string.friends_mini_details_your_rank);
                // For example, position 3 of 12 fills the rank template with 3 and 12.
                summaryTextSecondary = String.format(Locale.getDefault(), res.getString(R.string.friends_mini_details_rank), topRank.myPosition, topRank.totalPositions);
                
                // Behind the leader, the top score to beat is shown, with units when the
                // comparison provides them.
                if (topRank.myPosition > 1) {
                    if (TextUtils.isEmpty(topRank.units)) {
                        summaryTextDetail = String.format(Locale.getDefault(), res.getString(R.string.friends_mini_details_get_score_1), UiUtils.formatNumberWithComma(topRank.topScore));
                    } else {
                        summaryTextDetail = String.format(Locale.getDefault(), res.getString(R.string.friends_mini_details_get_score_2), UiUtils.formatNumberWithComma(topRank.topScore), topRank.units);
                    }
                } else if (topRank.myPosition == 1) {
                    summaryTextDetail = res.getString(R.string.friends_mini_details_top_score);
                }
            } else {
                // With no comparison, the player is shown as unranked with an invitation to
                // compete.
                summaryTextPrimary = res.getString(R.string.friends_mini_details_your_rank);
                summaryTextSecondary = res.getString(R.string.friends_mini_details_unranked);
                summaryTextDetail = res.getString(R.string.friends_mini_details_compete);
            }
        } else {
            // Games without leaderboards clear all three strings.
            summaryTextPrimary = "";
            summaryTextSecondary = "";
            summaryTextDetail = "";
        }
    }

    @Override
    public boolean isHidden() {
        return !hasData;
    }

    @Override
    public void onClick(FragmentSwapper swapper) {
        
        // Failures while building or launching the dialog are logged and not rethrown.
        try {
            GameCircleFriendsListFragment fragment = new GameCircleFriendsListFragment();
            Bundle b = new Bundle();
            b.putString("asin", asin);
            // The friends list is asked to request focus when it opens.
            b.putBoolean("shouldRequestFocus", true);
            
            fragment.setArguments(b);
            swapper.launchFragmentDialog(fragment);
        } catch (Exception e) {
            Log.e(TAG, "Error retrieving friends", e);
        }
    }

}

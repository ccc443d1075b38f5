/*
 * Dialog comparing the current player (A) with another player (B) in one game. newInstance stores
 * the game id and B's id as arguments. onCreateView binds the views and starts
 * DownloadFriendSummary on the module's executor. That task gathers achievements, leaderboards and
 * total time played for both players off the main thread. When it finishes, the spinner is hidden,
 * and displayComparison fills both columns only if both summaries were built, coloring the weaker
 * value of each pair. The module field is set in onCreateView and read later by the task and by
 * displayComparison.
 */
package com.amazon.gamecircle.ui;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.DataValidationException;
import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.client.achievements.AchievementsException;
import com.amazon.gamecircle.client.achievements.GetAchievementResponseModel;
import com.amazon.gamecircle.client.achievements.GetAchievementsResponseModel;
import com.amazon.gamecircle.client.gametime.GetGameTimeByPackageNamesResponseModel;
import com.amazon.gamecircle.client.gametime.TimePlayedResponse;
import com.amazon.gamecircle.client.gateway.GatewayException;
import com.amazon.gamecircle.client.leaderboards.GetLeaderboardsForGameResponseModel;
import com.amazon.gamecircle.client.leaderboards.LeaderboardData;
import com.amazon.gamecircle.client.leaderboards.LeaderboardsException;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.model.FriendSummary;
import com.amazon.gamecircle.model.Player;
import com.amazon.tv.view.FontableTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FriendComparisonFragment extends GameCircleDetailDialogFragment {

    private static final String TAG = "FriendComparisonFragment";
    
    /**
     * Assigned in onCreateView before the task starts. It supplies the executor, the clients and
     * the icon manager.
     */
    private GameCircleModule module;
    private ImageView aIcon;
    private FontableTextView aName;
    private FontableTextView aTimePlayed;
    private FontableTextView aAchievements;
    private FontableTextView aTopRank;
    private ImageView bIcon;
    private FontableTextView bName;
    private FontableTextView bTimePlayed;
    private FontableTextView bAchievements;
    private FontableTextView bTopRank;
    private ProgressBar spinner;
    private LinearLayout contents;
    
    /**
     * colorWhite marks the better or tied value of a pair, and colorLowScore marks the worse one.
     */
    private int colorLowScore;
    private int colorWhite;
    
    
    /**
     * The keys "gameId" and "playerB" must match the ones onCreateView reads back.
     */
    public static final FriendComparisonFragment newInstance(String gameId, String friendId) {
        FriendComparisonFragment f = new FriendComparisonFragment();

        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("playerB", friendId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        module = GameCircleProvider.getModule(getActivity());
        View v = inflater.inflate(R.layout.fragment_player_comparison, container, false);
        aName = (FontableTextView) v.findViewById(R.id.text_player_a_name);
        aIcon = (ImageView) v.findViewById(R.id.icon_player_a);
        aTimePlayed = (FontableTextView) v.findViewById(R.id.text_player_a_time_played);
        aAchievements = (FontableTextView) v.findViewById(R.id.text_player_a_achievements);
        aTopRank = (FontableTextView) v.findViewById(R.id.text_player_a_leaderboard_rank);
        bName = (FontableTextView) v.findViewById(R.id.text_player_b_name);
        bIcon = (ImageView) v.findViewById(R.id.icon_player_b);
        bTimePlayed = (FontableTextView) v.findViewById(R.id.text_player_b_time_played);
        bAchievements = (FontableTextView) v.findViewById(R.id.text_player_b_achievements);
        bTopRank = (FontableTextView) v.findViewById(R.id.text_player_b_leaderboard_rank);
        spinner = (ProgressBar) v.findViewById(R.id.spinner);
        contents = (LinearLayout) v.findViewById(R.id.comparison_contents);
        
        Bundle args = getArguments();
        // B's id becomes the task's single parameter. A is looked up inside the task.
        String bPlayerId = args.getString("playerB");
        String gameId = args.getString("gameId");
        
        // The colors are read after the task starts, yet they are still set before
        // displayComparison runs. onPostExecute is posted to the main thread, which stays in this
        // method until it returns.
        new DownloadFriendSummary(gameId).executeOnExecutor(module.getExecutor(), bPlayerId);
        colorLowScore = getActivity().getResources().getColor(R.color.friends_low_score);
        colorWhite = getActivity().getResources().getColor(R.color.white);

        return v;
    }
    
    public void displayComparison(FriendSummary playerA, FriendSummary playerB) {
        
        // getActivity() is checked for null in onPostExecute before this is called.
        Resources res = getActivity().getResources();
        ImageDownloader iconManager = module.getIconManager();
        aName.setText(playerA.name);
        // Both avatars are requested at size 128 through the shared icon manager.
        iconManager.setBitmapWithCache(playerA.getProfileImageUrl(128), aIcon);
        aTimePlayed.setText(Spannables.formatTimePlayed(res, playerA.timePlayed));
        aAchievements.setText(Spannables.formatAchievementCount(res, playerA.unlockedAchievements, playerA.totalAchievements));
        aTopRank.setText(Spannables.formatPercentile(res, playerA.leaderboardPercentile));
        
        bName.setText(playerB.name);
        iconManager.setBitmapWithCache(playerB.getProfileImageUrl(128), bIcon);
        bTimePlayed.setText(Spannables.formatTimePlayed(res, playerB.timePlayed));
        bAchievements.setText(Spannables.formatAchievementCount(res, playerB.unlockedAchievements, playerB.totalAchievements));
        bTopRank.setText(Spannables.formatPercentile(res, playerB.leaderboardPercentile));
        
        // More time played is better. For example, A 120 and B 90 gives A white and B dimmed,
        // while equal times leave both white.
        if (playerA.timePlayed > playerB.timePlayed) {
            aTimePlayed.setTextColor(colorWhite);
            bTimePlayed.setTextColor(colorLowScore);
        } else if (playerB.timePlayed > playerA.timePlayed) {
            aTimePlayed.setTextColor(colorLowScore);
            bTimePlayed.setTextColor(colorWhite);
        } else {
            aTimePlayed.setTextColor(colorWhite);
            bTimePlayed.setTextColor(colorWhite);
        }
        
        // The same rule applies to the unlocked achievement count.
        if (playerA.unlockedAchievements > playerB.unlockedAchievements) {
            aAchievements.setTextColor(colorWhite);
            bAchievements.setTextColor(colorLowScore);
        } else if (playerB.unlockedAchievements > playerA.unlockedAchievements) {
            aAchievements.setTextColor(colorLowScore);
            bAchievements.setTextColor(colorWhite);
        } else {
            aAchievements.setTextColor(colorWhite);
            bAchievements.setTextColor(colorWhite);
        }
        
        // An unranked player (-1) compares as lowest
        int percentileA = (playerA.leaderboardPercentile == -1) ? Integer.MAX_VALUE : playerA.leaderboardPercentile;
        int percentileB = (playerB.leaderboardPercentile == -1) ? Integer.MAX_VALUE : playerB.leaderboardPercentile;
        // A lower percentile is better. For example, A 5 and B 40 gives A white and B dimmed. Two
        // unranked players both map to MAX_VALUE, tie, and both show white.
        if (percentileA < percentileB) {
            aTopRank.setTextColor(colorWhite);
            bTopRank.setTextColor(colorLowScore);
        } else if (percentileB < percentileA) {
            aTopRank.setTextColor(colorLowScore);
            bTopRank.setTextColor(colorWhite);
        } else {
            aTopRank.setTextColor(colorWhite);
            bTopRank.setTextColor(colorWhite);
        }
        
        // The comparison is revealed only after every field above has been set.
        contents.setVisibility(View.VISIBLE);
    }

    /**
     * Takes B's id as its only parameter. The result is empty when the comparison can't be built,
     * and holds [A, B] in that order when it can.
     */
    private class DownloadFriendSummary extends AsyncTask<String, Void, List<FriendSummary>> {
        
        private final String gameId;
        public DownloadFriendSummary(String gameId) {
            this.gameId = gameId;
        }
        
        @Override
        protected List<FriendSummary> doInBackground(String... params) {

            List<FriendSummary> summaryList;
            GameCircleClient gcClient = module.getGameCircleClient();
            
            
            // The no-argument lookup serves as the current player, as the warning below says.
            Player aPlayer = gcClient.getPlayer();
            
            if (aPlayer == null) {
                Log.w(TAG,"currentPlayer is unknown; cannot generate comparison");
                // An empty result makes onPostExecute hide the spinner without showing a
                // comparison.
                summaryList = Collections.emptyList();
            } else {
                String aPlayerId = aPlayer.profile.getPlayerId();
                String bPlayerId = params[0];
                
                final Player bPlayer = gcClient.getPlayer(bPlayerId);
                
                if (bPlayer == null) {
                    Log.w(TAG, "targetPlayer is unknown; cannot generate comparison");
                    summaryList = Collections.emptyList();
                } else {
                    // Entries are added only at the end of the try. An exception before that
                    // leaves the list empty, and one during B's build leaves only A, so a size of
                    // 2 means both builds succeeded.
                    summaryList = new ArrayList<FriendSummary>();
                    try {
                        final List<GetAchievementResponseModel> aAchievements;
                        final List<LeaderboardData> aLeaderboard;
                        List<GetAchievementResponseModel> bAchievements;
                        List<LeaderboardData> bLeaderboard;
                        
                        // A's data comes from the client's own-player calls. A null response
                        // becomes an empty list.
                        final GetAchievementsResponseModel playerAchievements = gcClient.getAchievements(gameId);
                        if (playerAchievements != null) {
                            aAchievements = playerAchievements.getAchievements();
                        } else {
                            aAchievements = Collections.emptyList();
                        }
                        
                        final GetLeaderboardsForGameResponseModel playerLeaderboards = gcClient.getLeaderboards(gameId);
                        if (playerLeaderboards != null) {
                            aLeaderboard = playerLeaderboards.getLeaderboardData();
                        } else {
                            aLeaderboard = Collections.emptyList();
                        }
                        
                        try {
                            // For B, the listed client exceptions become empty lists, so a failed
                            // fetch still yields a comparison that shows B with no achievements or
                            // leaderboards. Any other exception reaches the outer catch.
                            bAchievements = module.getAchievementsClient().getAchievementsForPlayer(gameId, bPlayerId).getAchievements();
                        } catch (AchievementsException | GatewayException | ConnectionException | AuthorizationException | DataValidationException e) {
                            bAchievements = Collections.emptyList();
                        }
                        
                        try {
                            bLeaderboard = module.getLeaderboardsClient().getLeaderboardsForPlayer(gameId, bPlayerId).getLeaderboardData();
                        } catch (LeaderboardsException | GatewayException | ConnectionException | AuthorizationException | DataValidationException e) {
                            bLeaderboard = Collections.emptyList();
                        }
                        
                        
                        // Both totals stay 0 when the game has no known package names.
                        long aTotalTimePlayed = 0;
                        long bTotalTimePlayed = 0;
                        
                        final Set<String> packages = module.getGameAuthClient().getPackageNames(gameId);
                        if ((packages != null) && !packages.isEmpty()) {
                            
                            // One request covers both players across every package of the game.
                            final List<String> playedIds = Arrays.asList(aPlayerId, bPlayerId);
                            final List<String> packageNames = new ArrayList<String>(packages);
                            
                            final GetGameTimeByPackageNamesResponseModel gameTime = module.getGameTimeClient().getGameTimePlayedForPackageNames(packageNames, playedIds);
                                
                            // Adds up the per-package totals. For example, 300 in one package and
                            // 200 in another gives 500. An exception here reaches the outer catch
                            // and the list stays empty.
                            for (TimePlayedResponse r : gameTime.getPlayerIdToPackageNameToTimePlayedMap().get(aPlayerId).values()) {
                                aTotalTimePlayed += r.getTotalTimePlayed();
                            }
                            
                            for (TimePlayedResponse r : gameTime.getPlayerIdToPackageNameToTimePlayedMap().get(bPlayerId).values()) {
                                bTotalTimePlayed += r.getTotalTimePlayed();
                            }  
                        }
                        
                        summaryList.add(FriendSummary.build(aPlayer, aTotalTimePlayed, aAchievements, aLeaderboard));
                        summaryList.add(FriendSummary.build(bPlayer, bTotalTimePlayed, bAchievements, bLeaderboard));
                        
                    } catch (Exception e) {
                        Log.e(TAG, "Error retrieving friend summary", e);
                    }
                }
                
            }
            return summaryList;
        }
        
        @Override
        protected void onPostExecute(List<FriendSummary> result) {
            // Skips view updates once the fragment is no longer attached to an activity.
            if (getActivity() == null) {
                return;
            }
            spinner.setVisibility(View.GONE);
            // Any other size just hides the spinner.
            if (result.size() == 2) {
                displayComparison(result.get(0), result.get(1));
            }
        }
    }


}

package com.amazon.gamecircle.client.leaderboards;

import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.constants.IconSize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A LeaderboardIconUrlCollector collects The icon URLs for a specific game.
 * The icons URLs are stored in a map keyed by the icon URL.
 */
public class  LeaderboardIconUrlCollector {
    private static final String TAG = LogTagFactory.getTagForClass(LeaderboardIconUrlCollector.class);
    private final HashMap<String, LeaderboardIconUrl> collectedUrls = new HashMap<String, LeaderboardIconUrl>();
    private final String gameId;
    private final LeaderboardsWebServiceProxy client;

    /**
     * Creates a new LeaderboardIconUrlCollector for a certain game.
     * 
     * @param gameId the id of the game
     * @param client access to the Leaderboard Web Service
     */
    public LeaderboardIconUrlCollector(final String gameId, final LeaderboardsWebServiceProxy client) {
        if (gameId == null || gameId.isEmpty()) {
            throw new IllegalArgumentException("Game ID must be a non-null and non-empty string.");
        }
        if (client == null) {
            throw new IllegalArgumentException("Leaderboard client must be non-null.");
        }
        this.gameId = gameId;
        this.client = client;
    }

    /**
     * Gets the collected URLs. The Map is guaranteed not to be null, even if Collect URLs 
     * hasn't been called or no URLs were found.
     * 
     * @return map of collected URLs
     */
    public Map<String, LeaderboardIconUrl> getCollectedUrls() {
        return collectedUrls;
    }

    /**
     * Collects the URLs and stores them in collectedUrls.
     */
    public void collectUrls() {
        try {
            GetLeaderboardsForGameResponseModel model = client.getLeaderboards(gameId);
            List<LeaderboardModel> leaderboards = model.getLeaderboardModels();
            for (LeaderboardModel leaderboard : leaderboards) {
                try {
                    GetLeaderboardInfoResponseModel leaderBoardInfo = client.getLeaderboardInfo(gameId, 
                            leaderboard.getId());
                    LeaderboardMetadata metaData = leaderBoardInfo.getMetadata();
                    collectUrlsForLeaderboard(metaData);
                }
                catch (Exception e) {
                    Log.e(TAG, "Collecting URLs for gameId: " + gameId + ", leaderboard: " + leaderboard.getId()
                            + " failed: " + e.toString());
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Collecting URLs for gameId: " + gameId + " failed: " + e.toString());
        }
    }

    /**
     * Gets the icon URLs for a leaderboard
     * 
     * @param leaderboard the leaderboard.
     */
    private void collectUrlsForLeaderboard(final LeaderboardMetadata leaderboard) {
        if (!leaderboard.iconUrl.isEmpty()) {
            addUrlToCollection(leaderboard, IconSize.LARGE, leaderboard.iconUrl);
        }
    }

    /**
     * Adds a url item to collectedUrls.
     * 
     * @param leaderboard the leaderboard.
     * @param size the size of the icon
     * @param url the url
     */
    private void addUrlToCollection(final LeaderboardMetadata leaderboard, final IconSize size, final String url) {
        if (!collectedUrls.containsKey(url)) {
            LeaderboardIconUrl urlItem = new LeaderboardIconUrl(gameId, leaderboard.leaderboardId,
                    size, leaderboard.iconVersion, url);
            collectedUrls.put(url, urlItem);
        }
    }
}

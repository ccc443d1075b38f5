package com.amazon.gamecircle.client.leaderboards;

/**
 * A class that has the data for downloading a leaderboard icon.
 */
public class LeaderboardIconUrls {

    public final String gameId;
    public final String leaderboardId;
    public final String largeIconUrl;

    /**
     * Constructs a LeaderboardIconUrls.
     * 
     * @param gameId Game Id to which the Ldb belongs
     * @param leaderboardId Leaderboard Id string
     * @param largeIconUrl Large icon url for the leaderboard
     */
    public LeaderboardIconUrls(String gameId, String leaderboardId, String largeIconUrl) {
        this.gameId = gameId;
        this.leaderboardId = leaderboardId;
        this.largeIconUrl = largeIconUrl;
    }
}

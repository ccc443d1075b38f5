package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.constants.IconSize;

/**
 * The data of a leaderboard icon URL.
 */
public class LeaderboardIconUrl {

    private final String gameId;
    private final String leaderboardId;
    private final IconSize size;
    private final int iconVersion;
    private final String url;

    /**
     * Creates a new LeaderboardIconUrl.
     * 
     * @param gameId the game id.
     * @param leaderboardId the leaderboard id.
     * @param size the icon size.
     * @param iconVersion the icon version.
     * @param url the icon URL.
     */
    public LeaderboardIconUrl(final String gameId, final String leaderboardId, final IconSize size, 
            final int iconVersion, final String url) {
        this.gameId = gameId;
        this.leaderboardId = leaderboardId;
        this.url = url;
        this.size = size;
        this.iconVersion = iconVersion;
    }

    /**
     * Gets the game id.
     * 
     * @return the game id.
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * Gets the leaderboard id.
     * 
     * @return the leaderboard id.
     */
    public String getLeaderboardId() {
        return leaderboardId;
    }

    /**
     * Gets the icon size.
     * 
     * @return the icon size.
     */
    public IconSize getIconSize() {
        return size;
    }

    /**
     * Gets the icon version.
     * 
     * @return the icon version.
     */
    public int getIconVersion() {
        return iconVersion;
    }

    /**
     * Gets the icon URL.
     * 
     * @return the icon URL.
     */
    public String getUrl() {
        return url;
    }

}

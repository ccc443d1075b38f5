package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.constants.LeaderboardFilter;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model for a web request to getRanks.
 */

public class GetRanksRequestModel extends BaseWebRequestModel {
    private final String playerId;
    private final String gameId;
    private final LeaderboardFilter filter;
    private final String leaderboardId;
    private final boolean friendsEnabled;
    private final int startRank;
    private final int numRanks;

    /**
     * Creates a GetRanksRequestModel with the given field values.
     *
     * @param playerId        The ID of the player being iterated through.
     * @param numRanks        The number of ranks to retrieve.
     * @param leaderboardId   The Id of the leaderboard to pull ranks from.
     * @param filter          The scope of the returned leaderboard.
     * @param gameId          The Id of the game the leaderboards to pull ranks from belongs to.
     * @param friendsEnabled  A boolean value to let the service know if it needs to check player friends.
     * @param startRank       The rank of the first player to be returned.
     */
    public GetRanksRequestModel(final String playerId, final String leaderboardId, final LeaderboardFilter filter,
            final int startRank, final int numRanks, final String gameId, final boolean friendsEnabled) {
        super();
        this.playerId = playerId;
        this.gameId = gameId;
        this.leaderboardId = leaderboardId;
        this.startRank = startRank;
        this.numRanks = numRanks;
        this.filter = filter;
        this.friendsEnabled = friendsEnabled;
    }

    @Override
    public final String toJSON() throws JSONException {
        JSONObject json = super.getBaseJsonObject();
        json.put("PlayerId", playerId);
        json.put("GameId", gameId);
        json.put("LeaderboardId", leaderboardId);
        json.put("Scope", filter.toString());
        json.put("StartRank", startRank);
        json.put("NumRanks", numRanks);
        json.put("FriendsEnabled", friendsEnabled);
        return json.toString();
    }

    /**
     * Returns the ID of the leaderboard to request information for.
     * @return The leaderboard Id to request info for.
     */
    public final String getLeaderboardId() {
        return leaderboardId;
    }

    /**
     * Returns the rank of the first player in the leaderboard information that is returned.
     * @return The rank of the first player in the leaderboard information that is returned.
     */
    public final int getStartRank() {
        return startRank;
    }

    /**
     * Returns the number of ranks that will be returned.
     * @return The number of ranks that will be returned.
     */
    public final int getNumRanks() {
        return numRanks;
    }

    /**
     * Returns the scope of the leaderboard information to be pulled.
     * @return The scope of the leaderboard information to be pulled.
     */
    public final LeaderboardFilter getfilter() {
        return filter;
    }

    /**
     * Returns the ID of the game the leaderboard belongs to.
     * @return the ID of the game the leaderboard belongs to.
     */
    public final String getGameId() {
        return gameId;
    }
}

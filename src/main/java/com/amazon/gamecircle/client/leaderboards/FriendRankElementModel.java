/*
 * Holds one friend-ranking entry for a leaderboard: its id, the player's rank and a rank count,
 * alongside a JSON form of the same data. The JSON constructor requires all three keys and keeps
 * the given object. The value constructor builds a new object under the same three keys, so
 * getJsonObject returns the same shape either way.
 */
package com.amazon.gamecircle.client.leaderboards;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A friendRanking is returned for each leaderboard by the leaderboards service in
 * GetFriendsRankingForGameResponse.
 */
public class FriendRankElementModel {

    private final String leaderboardId;
    private final int playerRank;
    private final int numRanks;
    private final JSONObject json;

    /**
     * getString and getInt throw JSONException when a key is absent or has the wrong type, so a
     * partial element aborts parsing.
     */
    public FriendRankElementModel(JSONObject json) throws JSONException {
        this.leaderboardId = json.getString("LeaderboardId");
        this.playerRank = json.getInt("PlayerRank");
        this.numRanks   = json.getInt("NumRanks");
        this.json = json;
    }


    public FriendRankElementModel(String leaderboardId, int playerRank, int numRanks)
            throws JSONException {
        this.leaderboardId = leaderboardId;
        this.playerRank = playerRank;
        this.numRanks   = numRanks;
        json = new JSONObject();
        json.put("LeaderboardId", leaderboardId);
        json.put("PlayerRank", playerRank);
        json.put("NumRanks",   numRanks);
    }

    public int getPlayerRank() {
        return playerRank;
    }

    public int getNumRanks() {
        return numRanks;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public JSONObject getJsonObject() {
        return json;
    }
}

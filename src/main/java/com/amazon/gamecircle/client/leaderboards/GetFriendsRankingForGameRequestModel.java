/*
 * Builds the request body for a player's rankings among friends on chosen leaderboards of one
 * game, adding GameId, PlayerId and LeaderboardIdList to the base JSON object from
 * BaseWebRequestModel.
 */
package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsRankingForGameRequestModel extends BaseWebRequestModel {

    private final String gameId;
    private final String playerId;
    private final List<String> leaderboardIds;

    public GetFriendsRankingForGameRequestModel(String gameId, String playerId,
                                                List<String> leaderboardIds) {
        this.gameId        = gameId;
        this.playerId      = playerId;
        this.leaderboardIds = leaderboardIds;
    }

    public String toJSON() throws JSONException {
        JSONObject json = super.getBaseJsonObject();
        json.put("GameId",   gameId);
        json.put("PlayerId", playerId);
        // Ids are copied one at a time in list order; an empty list sends an empty array, and a
        // null list throws NullPointerException at the loop.
        final JSONArray leaderboardIdsList = new JSONArray();
        for (final String id : leaderboardIds) {
            leaderboardIdsList.put(id);
        }
        json.put("LeaderboardIdList", leaderboardIdsList);
        return json.toString();
    }
}

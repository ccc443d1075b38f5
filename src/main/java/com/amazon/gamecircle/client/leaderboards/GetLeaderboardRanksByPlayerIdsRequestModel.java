/*
 * Builds the request body for the ranks of a given set of players on one leaderboard of a game. It
 * adds GameId, LeaderboardId, a Scope string taken from the filter and a PlayerIdList array to the
 * base JSON object.
 */
package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.constants.LeaderboardFilter;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLeaderboardRanksByPlayerIdsRequestModel extends BaseWebRequestModel {

    private final String gameId;
    private final String leaderboardId;
    private final List<String> playerIdList;
    private final LeaderboardFilter filter;

    public GetLeaderboardRanksByPlayerIdsRequestModel(String gameId, String leaderboardId,
                                                      List<String> playerIdList, LeaderboardFilter filter) {
        this.gameId        = gameId;
        this.leaderboardId = leaderboardId;
        this.playerIdList  = playerIdList;
        this.filter	   = filter;
    }

    public String toJSON() throws JSONException {
        JSONObject json = super.getBaseJsonObject();
        json.put("GameId", gameId);
        json.put("LeaderboardId", leaderboardId);
        // Scope is the filter's toString result, so the service receives exactly that text, and a
        // null filter throws NullPointerException here.
        json.put("Scope", filter.toString());
        // The JSONArray collection constructor takes the ids in list order.
        JSONArray playerIdsArray = new JSONArray(playerIdList);
        json.put("PlayerIdList", playerIdsArray);
        return json.toString();
    }
}

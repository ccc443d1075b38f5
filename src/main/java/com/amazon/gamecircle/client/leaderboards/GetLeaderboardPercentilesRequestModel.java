package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.constants.LeaderboardFilter;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request is for the player's rank on a leaderboard in the context of a percentile distribution.
 * The Filter parameter affects which players are used to calculate the distribution.
 * GameId identifies the game to which the leaderboard belongs.
 * LeaderboardId is a fully qualified name.
 */
public class GetLeaderboardPercentilesRequestModel extends BaseWebRequestModel {

    final String playerId;
    final String gameId;
    final String leaderboardId;
    final LeaderboardFilter filter;
    final Boolean friendsEnabled;

    public GetLeaderboardPercentilesRequestModel(final String gameId, final String leaderboardId, final
                                                 LeaderboardFilter filter, String playerId, boolean friendsEnabled) {
        this.playerId = playerId;
        this.gameId = gameId;
        this.leaderboardId = leaderboardId;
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
        json.put("FriendsEnabled", friendsEnabled);
        return json.toString();
    }
}

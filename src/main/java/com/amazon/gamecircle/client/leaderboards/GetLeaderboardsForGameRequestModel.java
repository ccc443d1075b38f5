package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetLeaderboardsForGame request model.  The "get leaderboards for game" request takes a game id and player id.
 */
public class GetLeaderboardsForGameRequestModel extends BaseWebRequestModel {

    private final String gameId;
    private final String playerId;

    public GetLeaderboardsForGameRequestModel(final String gameId, final String playerId) {
        this.gameId = gameId;
        this.playerId = playerId;
    }

    /**
     * Creates a {@link JSONObject} from the GetLeaderboardsForGameRequest
     *
     * @return the JSONObject version as a string
     * @throws JSONException
     */
    @Override
    public final String toJSON() throws JSONException {
        JSONObject json = super.getBaseJsonObject();
        json.put("GameId", gameId);
        json.put("PlayerId", playerId);
        return json.toString();
    }

}

package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetLeaderboardInfo request model. The Get Leaderboard Info request returns requested  leaderboard metadata.
 * The request consists of a GameId and LeaderboardId
 */
public class GetLeaderboardInfoRequestModel extends BaseWebRequestModel {


    private final String leaderboardId;
    private final String gameId;

    public GetLeaderboardInfoRequestModel(final String gameId, final String leaderboardId) {
        this.leaderboardId = leaderboardId;
        this.gameId = gameId;
    }

    /**
     * Creates a {@link JSONObject} from the GetLeaderboardInfoRequest
     *
     * @return the JSONObject version as a string
     * @throws JSONException
     */
    @Override
    public final String toJSON() throws JSONException {
        JSONObject json = super.getBaseJsonObject();

        json.put("GameId", gameId);
        json.put("LeaderboardId", leaderboardId);
        return json.toString();
    }
}

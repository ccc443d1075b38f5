package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetLeaderboardIconUrls request model.
 * The request consists of a GameId and LeaderboardId
 */
public class GetLeaderboardIconUrlsRequestModel  extends BaseWebRequestModel{


    private final String leaderboardId;
    private final String gameId;

    public GetLeaderboardIconUrlsRequestModel(final String gameId, final String leaderboardId) {
        this.leaderboardId = leaderboardId;
        this.gameId = gameId;
    }

    /**
     * Creates a {@link JSONObject} from the GetLeaderboardIconUrlsRequest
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

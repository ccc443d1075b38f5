package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The request is for the BatchGetFirstLeaderboardRanks operation. It contains a list of GameIds for
 * which to request data, optional number of ranks to return and the requesting player id request
 * parameters.
 */
public class BatchGetFirstLeaderboardRanksRequestModel extends BaseWebRequestModel {

    private static final String TAG = LogTagFactory.getTagForClass(
            BatchGetFirstLeaderboardRanksRequestModel.class);

    private final String playerId;
    private final List<String> gameIds;
    private final int numRanks;

    public BatchGetFirstLeaderboardRanksRequestModel(String playerId,
                                                     List<String> gameIds,
                                                     int numRanks) {
        this.playerId = playerId;
        this.gameIds = gameIds;
        this.numRanks = numRanks;
    }

    public String toJSON() throws JSONException {
        JSONObject json = super.getBaseJsonObject();
        json.put("PlayerId", playerId);
        JSONArray gameIdsArray = new JSONArray(this.gameIds);
        json.put("GameIdList", gameIdsArray);
        if (numRanks > 0) {
            json.put("NumRanks", numRanks);
        }
        return json.toString();
    }
}

/*
 * Parses the ranks-by-player response into leaderboard metadata and a list of RankModel, one per
 * element of PlayerRanks. The metadata comes from GetLeaderboardInfoResponseModel, so the response
 * must also carry LeaderboardInfo. The raw JSON is kept for getJsonObject. toBundle returns an
 * empty bundle, so results are read through getRanks and getMetadata.
 */
package com.amazon.gamecircle.client.leaderboards;

import android.os.Bundle;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLeaderboardRanksByPlayerIdsResponseModel implements WebResponseModel {

    private static final String TAG = LogTagFactory.getTagForClass(
            GetLeaderboardRanksByPlayerIdsResponseModel.class);

    private final JSONObject json;
    private final LeaderboardMetadata metadata;
    private final int numRanks;
    private final List<RankModel> rankModels;

    public GetLeaderboardRanksByPlayerIdsResponseModel(JSONObject json) throws JSONException {
        this.json = json;
        GetLeaderboardInfoResponseModel infoResponse = new GetLeaderboardInfoResponseModel(json);
        this.metadata = infoResponse.getMetadata();
        // getJSONArray throws when PlayerRanks is absent; an empty array gives an empty rank list.
        JSONArray rankList = json.getJSONArray("PlayerRanks");
        numRanks = rankList.length();
        rankModels = new ArrayList<RankModel>(numRanks);

        for (int i=0; i<numRanks; i++) {
            // As in the batch model, the rank given to each RankModel is its position plus one, so
            // the second PlayerRanks element is given rank 2 and the array order is the ranking.
            int rank = i+1;
            JSONObject rankElement = rankList.getJSONObject(i);
            rankModels.add(new RankModel(rank, rankElement));
        }
    }

    public JSONObject getJsonObject() {
        return json;
    }

    public List<RankModel> getRanks() {
        return rankModels;
    }

    public LeaderboardMetadata getMetadata() {
        return metadata;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        return bundle;
    }
}

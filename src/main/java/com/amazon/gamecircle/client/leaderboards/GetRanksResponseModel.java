package com.amazon.gamecircle.client.leaderboards;

import android.os.Bundle;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model for a response to getRanks from the leaderboard service.
 */

public class GetRanksResponseModel implements WebResponseModel {
    private static final String TAG = LogTagFactory.getTagForClass(GetRanksResponseModel.class);
    private final List<RankModel> rankModels;
    private final LeaderboardMetadata metadata;
    private final String leaderboardId;
    private final int startRank;
    private final int numRanks;

    /**
     * Creates a new GetRanksResponseModel object from the given field values.
     *
     * @param leaderboardId The Id of the leaderboard queried.
     * @param rankModels    A list of the ranks retrieved from the service.
     * @param metadata      A LeaderboardMetadata object with data about the leaderboard.
     * @param startRank     The rank of the first player whose information is returned in the response.
     */
    public GetRanksResponseModel(final String leaderboardId, final List<RankModel> rankModels, final LeaderboardMetadata metadata, final int startRank) {
        this.leaderboardId = leaderboardId;
        this.rankModels = rankModels;
        this.metadata = metadata;
        this.startRank = startRank;
        this.numRanks = rankModels.size();
    }

    /**
     * Creates a new GetRanksResponseModel object from a JSON file retrieved from the web server.
     *
     * @param json   The JSON file containing the response.
     * @param startRank The rank of the first player whose information is returned in the response.
     * @param leaderboardId The Id of the leaderboard queried.
     * @throws JSONException if data extracted from the JSON file is invalid or missing.
     */
    public GetRanksResponseModel(final JSONObject json, final int startRank, final String leaderboardId) throws JSONException {
        GetLeaderboardInfoResponseModel infoResponse = new GetLeaderboardInfoResponseModel(json);
        metadata = infoResponse.getMetadata();
        //Parse the JSON
        JSONArray rankList = json.getJSONArray("RankList");
        numRanks = rankList.length();
        this.startRank = startRank;
        this.leaderboardId = leaderboardId;
        rankModels = new ArrayList<RankModel>(numRanks);
        for (int i = 0; i < numRanks; i++) {
            int rank = startRank + i;
            JSONObject rankElement = rankList.getJSONObject(i);
            rankModels.add(new RankModel(rank, rankElement));
        }
    }


    @Override
    public Bundle toBundle() {
        Bundle responseBundle = new Bundle();
        long[] scoreValues = new long[numRanks];
        int[] ranks = new int[numRanks];
        String[] aliases = new String[numRanks];
        String[] playerIds = new String[numRanks];
        for (int i = 0; i < numRanks; i++) {
            RankModel rankModel = rankModels.get(i);
            scoreValues[i] = rankModel.getScore();
            ranks[i] = rankModel.getRank();
            aliases[i] = rankModel.getAlias();
            playerIds[i] = rankModel.getPlayerId();
        }
        responseBundle.putLongArray("LEADERBOARD_SCORES_ARRAY", scoreValues);
        responseBundle.putIntArray("LEADERBOARD_RANKS_ARRAY", ranks);
        responseBundle.putStringArray("LEADERBOARD_PLAYER_ALIASES_ARRAY", aliases);
        responseBundle.putString("LEADERBOARD_DISPLAY_TEXT", metadata.displayText);
        responseBundle.putString("LEADERBOARD_DATA_FORMAT", metadata.dataFormat.name());
        responseBundle.putString("LEADERBOARD_NAME", metadata.leaderboardName);
        responseBundle.putString("LEADERBOARD_ID", leaderboardId);
        return responseBundle;
    }

    public JSONObject toJson() throws JSONException {
        JSONArray ranks = new JSONArray();
        for (RankModel r: rankModels) {
            ranks.put(r.toJson());
        }
        JSONObject o = new JSONObject();
        o.put("metadata", metadata.getJsonObject());
        o.put("id", leaderboardId);
        o.put("startRank", startRank);
        o.put("ranks", ranks);
        return o;
    }

    public static GetRanksResponseModel fromJson(JSONObject o) throws JSONException {
        LeaderboardMetadata metadata = new LeaderboardMetadata(o.getJSONObject("metadata"));
        String leaderboardId = o.getString("id");
        int startRank = o.getInt("startRank");
        ArrayList<RankModel> ranks = new ArrayList<>();
        JSONArray ranksJson = o.getJSONArray("ranks");
        for (int i = 0; i < ranksJson.length(); i++) {
            ranks.add(RankModel.fromJson(ranksJson.getJSONObject(i)));
        }
        return new GetRanksResponseModel(leaderboardId, ranks, metadata, startRank);
    }

    /**
     * Gets the list of ranks ordered by start rank, therefore also persisting the order.
     *
     * @return the list of ranks ordered by start rank.
     */
    public List<RankModel> getRanks() {
        return rankModels;
    }

    /**
     * Gets the leaderboard metadata.
     *
     * @return the leaderboard metadata.
     */
    public LeaderboardMetadata getMetadata() {
        return metadata;
    }
}

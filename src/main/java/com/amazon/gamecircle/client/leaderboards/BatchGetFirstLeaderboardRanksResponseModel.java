/*
 * Parses a batch ranks response into two maps keyed by game id: one holds a LeaderboardModel built
 * from that game's RankInfo, the other holds that game's ranked entries. The JSON constructor
 * walks the keys of the GlobalRankByGameId object. For each game it passes RankInfo to
 * GetLeaderboardInfoResponseModel to read the metadata, so RankInfo must carry a LeaderboardInfo
 * object. It then reads the player's own rank fields and numbers the RankList entries from 1. A
 * second constructor stores maps built elsewhere, and toBundle returns an empty bundle, so results
 * are read through the two map getters.
 */
package com.amazon.gamecircle.client.leaderboards;

import android.os.Bundle;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The response is for the BatchGetFirstLeaderboardRanks operation. It contains a map of
 * GameID -> LeaderboardModel, and GameId -> List of RankModels.
 */
public class BatchGetFirstLeaderboardRanksResponseModel implements WebResponseModel {

    private static final String TAG = LogTagFactory.getTagForClass(
            BatchGetFirstLeaderboardRanksResponseModel.class);

    private final Map<String, LeaderboardModel> gameIdToLeaderboardModelMap;
    private final Map<String, List<RankModel>> gameIdToTopRanksMap;

    public BatchGetFirstLeaderboardRanksResponseModel(JSONObject json) throws JSONException {
        gameIdToLeaderboardModelMap = new HashMap<String, LeaderboardModel>();
        gameIdToTopRanksMap = new HashMap<String, List<RankModel>>();
        JSONObject globalRankByGameId = json.getJSONObject("GlobalRankByGameId");
        JSONArray gameIdsArray = globalRankByGameId.names();
        // names() returns null when the object has no keys, so an empty GlobalRankByGameId yields
        // two empty maps instead of an exception.
        if (gameIdsArray != null) {
            for (int i=0; i<gameIdsArray.length(); i++) {
                String gameId = gameIdsArray.getString(i);
                JSONObject value = globalRankByGameId.getJSONObject(gameId);
                JSONObject rankInfo = value.getJSONObject("RankInfo");
                GetLeaderboardInfoResponseModel info = new GetLeaderboardInfoResponseModel(rankInfo);
                int playerRank = -1;
                int percentileRank = -1;
                long playerScore = -1;
                // The three reads share one try block, so they stop at the first absent or
                // non-numeric field. For example, if PercentileRank is missing, PlayerRank keeps
                // its parsed value while PercentileRank and PlayerScore both stay -1.
                try {
                    playerRank = rankInfo.getInt("PlayerRank");
                    percentileRank = rankInfo.getInt("PercentileRank");
                    playerScore = rankInfo.getLong("PlayerScore");
                } catch (JSONException e) {
                    // Missing values keep their -1 defaults
                }
                LeaderboardModel lb = new LeaderboardModel(info.getMetadata(), playerRank,
                        percentileRank, playerScore);

                gameIdToLeaderboardModelMap.put(gameId, lb);

                List<RankModel> rankModels = new ArrayList<RankModel>();
                // isNull is true both when RankList is absent and when it is JSON null; either way
                // the game maps to an empty list, so each game id read here has an entry in both
                // maps.
                if (!value.isNull("RankList")) {
                    JSONArray rankList = value.getJSONArray("RankList");

                    rankModels = parseRankArray(rankList);
                }

                gameIdToTopRanksMap.put(gameId, rankModels);
            }
        }
    }

    public BatchGetFirstLeaderboardRanksResponseModel(
            Map<String, LeaderboardModel> gameIdToLeaderboardModelMap,
            Map<String, List<RankModel>> gameIdToTopRanksMap) {
        this.gameIdToLeaderboardModelMap = gameIdToLeaderboardModelMap;
        this.gameIdToTopRanksMap = gameIdToTopRanksMap;
    }

    private List<RankModel> parseRankArray(JSONArray rankList) throws JSONException {
        int numRanks = rankList.length();
        List<RankModel> rankModels = new ArrayList<RankModel>(numRanks);
        for (int i=0; i<numRanks; i++) {
            // Ranks come from array position, not from the element: the first entry becomes rank 1
            // and the third becomes rank 3, so the order the service sends is the ranking.
            int rank = i + 1;
            JSONObject rankElement = rankList.getJSONObject(i);
            rankModels.add(new RankModel(rank, rankElement));
        }
        return rankModels;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        return bundle;
    }

    public Map<String, LeaderboardModel> getGameIdToLeaderboardModelMap() {
        return gameIdToLeaderboardModelMap;
    }

    public Map<String, List<RankModel>> getGameIdToTopRanksMap() {
        return gameIdToTopRanksMap;
    }
}

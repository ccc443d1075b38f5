package com.amazon.gamecircle.client.achievements;

import android.os.Bundle;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A response from a batch achievement retrieval.
 */
public class BatchGetAchievementsResponseModel implements WebResponseModel {

    private static final String TAG = LogTagFactory.getTagForClass(BatchGetAchievementsResponseModel.class);

    private final Map<String, BatchAchievementData> gameIdToBatchAchievementDataMap;

    /**
     * Creates a new batch achievement response given an entire json object that holds the map.
     * 
     * @param json
     *            the json object holding the map.
     * @throws JSONException
     *             if the json object is not properly formatted.
     */
    public BatchGetAchievementsResponseModel(JSONObject json) throws JSONException {
        gameIdToBatchAchievementDataMap = new HashMap<String, BatchAchievementData>();
        JSONObject gameIds = json.getJSONObject("batchAchievementsMap");
        parseGameIds(gameIds);
    }

    /**
     * Creates new response with the given map.
     *
     * @param gameIdToBatchAchievementDataMap
     *            - A map of game id to the batch achievement data of that game.
     */
    public BatchGetAchievementsResponseModel(Map<String, BatchAchievementData> gameIdToBatchAchievementDataMap) {
        if (gameIdToBatchAchievementDataMap == null) {
            throw new IllegalArgumentException("Map must be non-null.");
        }

        this.gameIdToBatchAchievementDataMap = gameIdToBatchAchievementDataMap;
    }

    private void parseGameIds(JSONObject gameIds) throws JSONException {
        Iterator<?> it = gameIds.keys();
        while (it.hasNext()) {
            String gameId = (String) it.next();
            JSONObject batchAchievementData = gameIds.getJSONObject(gameId);
            BatchAchievementData achievementDataForPlayers = new BatchAchievementData(batchAchievementData);
            gameIdToBatchAchievementDataMap.put(gameId, achievementDataForPlayers);
        }
    }

    /**
     * 
     * @return The batch achievements map.
     */
    public Map<String, BatchAchievementData> getBatchAchievementsMap() {
        return gameIdToBatchAchievementDataMap;
    }

    @Override
    public Bundle toBundle() {
        throw new UnsupportedOperationException();
    }
}

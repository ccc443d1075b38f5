/*
 * Parses one batch-achievements JSON object eagerly in the constructor: the ACHIEVEMENTS_DATA
 * array becomes a list of AchievementData, and the PLAYERS_DATA_MAP object becomes a map from
 * player id to a list of PlayerAchievementData. Any missing key or wrong type aborts construction
 * with JSONException, so a built instance is fully parsed. The getters hand out the internal list
 * and map themselves, so changes made by callers affect this object.
 */
package com.amazon.gamecircle.client.achievements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wrapper and helper for the achievements from the batch get achievements call
 */
public class BatchAchievementData {

    private final JSONObject json;
    private final List<AchievementData> achievementData;
    private final Map<String, List<PlayerAchievementData>> playersData;

    public BatchAchievementData(final JSONObject batchAchievementData) throws JSONException {
        this.json = batchAchievementData;
        final JSONArray achievementsJSONArray = batchAchievementData.getJSONArray(AchievementsJSONKeys.ACHIEVEMENTS_DATA);
        final int num = achievementsJSONArray.length();
        // Sized to the array length so adding every element needs no regrowth.
        this.achievementData = new ArrayList<AchievementData>(num);
        for (int i = 0; i < num; i++) {
            final JSONObject a = achievementsJSONArray.getJSONObject(i);
            final AchievementData data = new AchievementData(a);
            this.achievementData.add(data);
        }

        // playersData has to exist before parsePlayersDataMap runs, since that method only fills
        // it; this.json is the same object as the parameter.
        final JSONObject playerIdToPlayerDataMap = this.json.getJSONObject(AchievementsJSONKeys.PLAYERS_DATA_MAP);
        this.playersData = new HashMap<String, List<PlayerAchievementData>>();
        parsePlayersDataMap(playerIdToPlayerDataMap);
    }

    /**
     * Each key is a player id whose value must be a JSON array; for example {"p1":[{...},{...}]}
     * yields an entry p1 mapped to a list of two entries.
     */
    private void parsePlayersDataMap(final JSONObject playerIdToPlayerDataMap) throws JSONException {
        final Iterator<?> playerKeys = playerIdToPlayerDataMap.keys();
        while (playerKeys.hasNext()) {
            final String playerId = (String) playerKeys.next();
            final JSONArray playerAchievementDataArray = playerIdToPlayerDataMap.getJSONArray(playerId);
            final int num = playerAchievementDataArray.length();
            final List<PlayerAchievementData> playerAchievementDataList = new ArrayList<PlayerAchievementData>(
                    num);
            for (int i = 0; i < num; i++) {
                final JSONObject a = playerAchievementDataArray.getJSONObject(i);
                final PlayerAchievementData data = new PlayerAchievementData(a);
                playerAchievementDataList.add(data);
            }
            // JSON object keys are unique, so each player id gets exactly one entry here.
            this.playersData.put(playerId, playerAchievementDataList);
        }
    }

    /**
     * @return A List<AchievementData> of data for each achievement within the game
     */
    public List<AchievementData> getAchievementsData() {
        // The live internal list is returned, not a copy.
        return this.achievementData;
    }

    /**
     * @return A Map<String, List<PlayerAchievementData>> of Lists of achievements for the requested players
     */
    public Map<String, List<PlayerAchievementData>> getPlayersData() {
        return this.playersData;
    }

    /**
     * Getter for the JSONObject representing this object.
     *
     * @return JSONObject that represents this object
     */
    public JSONObject getJsonObject() {
        return this.json;
    }

}

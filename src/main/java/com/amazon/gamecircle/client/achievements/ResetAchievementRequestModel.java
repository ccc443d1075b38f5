package com.amazon.gamecircle.client.achievements;

import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to reset an achievement.
 */
public class ResetAchievementRequestModel extends BaseWebRequestModel {
    private final String gameId;
    private final String achievementId;
    private final String playerId;

    /**
     * Creates a request to reset the achievement data of a single achievement.
     *
     * @param gameId - The id of the game that the achievement is on.
     * @param achievementId - The id of the achievement to reset.
     * @param playerId - The id of the player.
     */
    public ResetAchievementRequestModel(String gameId, String achievementId, String playerId) {
        this.gameId = gameId;
        this.achievementId = achievementId;
        this.playerId = playerId;
    }

    @Override
    public String toJSON() throws JSONException {
        final JSONObject json = super.getBaseJsonObject();

        json.put("gameId", gameId);
        json.put("achievementId", achievementId);
        json.put("playerId", playerId);

        return json.toString();
    }

    /**
     * 
     * @return The id of the game that will be reset.
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * 
     * @return The id of the achievement that will be reset.
     */
    public String getAchievementId() {
        return achievementId;
    }

    /**
     * 
     * @return The id of the player.
     */
    public String getPlayerId() {
        return playerId;
    }
}

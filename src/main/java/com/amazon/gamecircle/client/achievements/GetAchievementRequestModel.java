package com.amazon.gamecircle.client.achievements;

import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for the user's achievement information.
 */
public class GetAchievementRequestModel extends BaseWebRequestModel {
    private final String gameId;
    private final String achievementId;
    private final String playerId;

    /**
     * Creates a new request for player achievement information.
     *
     * @param gameId - The id of the game that the achievement is in.
     * @param achievementId - The id of the achievement.
     * @param playerId - The id of the player.
     */
    public GetAchievementRequestModel(String gameId, String achievementId, String playerId) {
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
     * @return the id of the game the achievement was on.
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * 
     * @return the id of achievement.
     */
    public String getAchievementId() {
        return achievementId;
    }

    /**
     * 
     * @return the id of the player.
     */
    public String getPlayerId() {
        return playerId;
    }
}

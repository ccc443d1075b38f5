package com.amazon.gamecircle.client.achievements;

import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to update the progress of an achievement.
 */
public class UpdateProgressRequestModel extends BaseWebRequestModel {
    private final String gameId;
    private final String achievementId;
    private final String playerId;
    private final float progress;

    /**
     * Create a new achievement progress request.
     *
     * @param gameId - The id of the game that the achievement is in.
     * @param achievementId - The id of the achievement.
     * @param playerId - The id of the player whose progress is being updated.
     * @param progress - The progress the player has made on the achievement.
     */
    public UpdateProgressRequestModel(String gameId, String achievementId, String playerId, float progress) {
        this.gameId = gameId;
        this.achievementId = achievementId;
        this.playerId = playerId;
        this.progress = progress;
    }

    @Override
    public String toJSON() throws JSONException {
        final JSONObject json = super.getBaseJsonObject();

        json.put("gameId", gameId);
        json.put("achievementId", achievementId);
        json.put("progress", progress);
        json.put("playerId", playerId);

        return json.toString();
    }

    /**
     * 
     * @return The id of the game that the achievement was on.
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * 
     * @return The id of the achievement.
     */
    public String getAchievementId() {
        return achievementId;
    }

    /**
     * 
     * @return The progress the player has made on the achievement.
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 
     * @return The id of the player.
     */
    public String getPlayerId() {
        return playerId;
    }
}

package com.amazon.gamecircle.client.achievements;

import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to reset all achievements.
 */
public class ResetAchievementsRequestModel extends BaseWebRequestModel {
    private final String gameId;
    private final String playerId;

    /**
     * Creates a new request to reset achievement information across an entire game.
     *
     * @param gameId - The id of the game that will have its achievements reset.
     * @param playerId - The id of the player.
     */
    public ResetAchievementsRequestModel(String gameId, String playerId) {
        this.gameId = gameId;
        this.playerId = playerId;
    }

    @Override
    public String toJSON() throws JSONException {
        final JSONObject json = super.getBaseJsonObject();

        json.put("gameId", gameId);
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
     * @return The id of the player.
     */
    public String getPlayerId() {
        return playerId;
    }
}

package com.amazon.gamecircle.client.achievements;

import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request for an aggregation of the user's achievement information.
 */
public class GetAchievementsRequestModel extends BaseWebRequestModel {
    private final String gameId;
    private final String playerId;

    /**
     * Creates a new request to get information about multiple achievements.
     *
     * @param gameId - The id of the game that the achievements are in.
     * @param playerId - The id of the player.
     */
    public GetAchievementsRequestModel(String gameId, String playerId) {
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
     * @return the id of the game the achievement was on.
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * 
     * @return the id of the player.
     */
    public String getPlayerId() {
        return playerId;
    }
}

package com.amazon.gamecircle.client.leaderboards;

import android.os.Bundle;

import com.amazon.gamecircle.client.model.WebResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model for a response to getPlayerPercentile from the leaderboard service.
 */

public class GetPlayerPercentileResponseModel implements WebResponseModel {
    private final int percentile;
    private final long playerScore;
    private final LeaderboardMetadata metadata;
    private final JSONObject json;
    private final String leaderboardId;

    /**
     * Creates a new GetPlayerPercentileResponseModel object from the given field values.
     *
     * @param leaderboardId The Id of the leaderboard queried.
     * @param percentile    The percentile associated with the player provided in the request.
     * @param playerScore   The score the player being iterated through attained on the requested leaderboard.
     * @param playerId      The ID of the player being iterated through.
     * @param metadata      A LeaderboardMetadata object with data about the leaderboard.
     */
    public GetPlayerPercentileResponseModel(final String leaderboardId, final int percentile, final long playerScore, final String playerId, final LeaderboardMetadata metadata) {
        this.leaderboardId = leaderboardId;
        this.percentile = percentile;
        this.playerScore = playerScore;
        this.metadata = metadata;
        this.json = new JSONObject();
    }

    /**
     * Creates a new GetPlayerPercentileResponseModel from a JSON file retrieved from the web server.
     *
     * @param json    The JSON file which is the response.
     * @param request The request object used to retrieve the JSON file.
     * @throws JSONException if an exception occurs while extracting data from the JSON file.
     */
    public GetPlayerPercentileResponseModel(final JSONObject json, final GetPlayerPercentileRequestModel request) throws JSONException {
        this.json = json;
        percentile = json.getInt("Percentile");
        playerScore = json.getLong("PlayerScore");
        leaderboardId = request.getLeaderboardId();
        GetLeaderboardInfoResponseModel infoResponse = new GetLeaderboardInfoResponseModel(json);
        metadata = infoResponse.getMetadata();
    }

    @Override
    public final Bundle toBundle() {
        Bundle responseBundle = new Bundle();
        return responseBundle;
    }

    /**
     * Gets the percentile rank of the player whose information was queried.
     *
     * @return the percentile rank of the player whose information was queried.
     */
    public int getPercentile() {
        return percentile;
    }

    /**
     * Gets the score of the player whose information was queried.
     *
     * @return the score of the player whose information was queried.
     */
    public long getPlayerScore() {
        return playerScore;
    }

    /**
     * Gets the metadata for the leaderboard whose information was queried.
     *
     * @return the metadata for the leaderboard whose information was queried.
     */
    public LeaderboardMetadata getMetadata() {
        return metadata;
    }

    /**
     * Returns a JSON object representing the response data.
     *
     * @return The JSON that was received.
     */
    public JSONObject getJsonObject() {
        return json;
    }

}

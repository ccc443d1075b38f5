package com.amazon.gamecircle.client.leaderboards;

import android.os.Bundle;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model for a response to getScore from the leaderboard service.
 */

public class GetScoreResponseModel implements WebResponseModel {
    private static final String TAG = LogTagFactory.getTagForClass(GetScoreResponseModel.class);
    private final String leaderboardId;
    private final long playerScore;
    private final LeaderboardMetadata metadata;
    private final JSONObject json;
    private final int rank;

    /**
     * Creates a new GetScoreResponseModel object from the given field values.
     *
     * @param leaderboardId The Id of the leaderboard queried.
     * @param rank          The rank of the player being iterated through as retrieved from the service.
     * @param playerScore   The score the player being iterated through attained on the requested leaderboard.
     * @param playerId      The ID of the player being iterated through.
     * @param metadata      A LeaderboardMetadata object with data about the leaderboard.
     */
    public GetScoreResponseModel(final String leaderboardId, final int rank, final long playerScore, final String playerId, final LeaderboardMetadata metadata) {
        this.leaderboardId = leaderboardId;
        this.rank = rank;
        this.playerScore = playerScore;
        this.metadata = metadata;
        this.json = new JSONObject();
    }

    /**
     * Creates a new GetScoreResponseModel from a JSON file retrieved from the web server.
     *
     * @param json    The JSON file which is the response.
     * @param request The request object used to retrieve the JSON file.
     * @throws JSONException if an exception occurs while extracting data from the JSON file.
     */
    public GetScoreResponseModel(final JSONObject json, final GetScoreRequestModel request) throws JSONException {
        super();
        this.json = json;
        rank = json.getInt("PlayerRank");
        playerScore = json.getLong("PlayerScore");
        leaderboardId = request.getLeaderboardId();
        GetLeaderboardInfoResponseModel infoResponse = new GetLeaderboardInfoResponseModel(json);
        metadata = infoResponse.getMetadata();
    }

    @Override
    public final Bundle toBundle() {
        Bundle responseBundle = new Bundle();
        responseBundle.putLong("LEADERBOARD_SUBMIT_SCORE", playerScore);
        responseBundle.putInt("LEADERBOARD_USER_RANK", rank);
        responseBundle.putString("LEADERBOARD_ID", leaderboardId);
        return responseBundle;
    }

    /**
     * Gets the rank of the player whose information was queried.
     *
     * @return the rank of the player whose information was queried.
     */
    public int getRank() {
        return rank;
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

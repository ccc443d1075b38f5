package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.constants.LeaderboardFilter;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model for a web request to getScore.
 */
public class GetScoreRequestModel extends BaseWebRequestModel {
    private static final String TAG = LogTagFactory.getTagForClass(GetScoreRequestModel.class);
    private final String playerId;
    private final String gameId;
    private final LeaderboardFilter filter;
    private final String leaderboardId;

    /**
     * Creates a GetScoreRequestModel with the given field values.
     *
     * @param playerId        The ID of the player being iterated through.
     * @param gameId          The Id of the game the leaderboard belongs to.
     * @param leaderboardId   The Id of the leaderboard to query.
     * @param filter          The scope of the returned leaderboard.
     */
    public GetScoreRequestModel(final String playerId, final String gameId, final String leaderboardId,
            final LeaderboardFilter filter) {
        super();
        this.playerId = playerId;
        this.gameId = gameId;
        this.leaderboardId = leaderboardId;
        this.filter = filter;
    }

    @Override
    public final String toJSON() throws JSONException {
        JSONObject json = super.getBaseJsonObject();
        json.put("PlayerId", playerId);
        json.put("GameId", gameId);
        json.put("LeaderboardId", leaderboardId);
        json.put("Scope", filter.toString());
        return json.toString();
    }

    /**
     * Returns the ID of the leaderboard to request information for.
     * @return The leaderboard Id to request info for.
     */
    public final String getLeaderboardId() {
        return leaderboardId;
    }

    /**
     * Returns the scope of the leaderboard information to be pulled.
     * @return The scope of the leaderboard information to be pulled.
     */
    public final LeaderboardFilter getFilter() {
        return filter;
    }

    /**
     * Returns the ID of the game the leaderboard belongs to.
     * @return the ID of the game the leaderboard belongs to.
     */
    public final String getGameId() {
        return gameId;
    }

    /**
     * Gets the player ID.
     * 
     * @return the player ID.
     */
    public final String getPlayerId() {
        return playerId;
    }
}

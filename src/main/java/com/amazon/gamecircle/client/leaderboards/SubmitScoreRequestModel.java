package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submitting a score to the web service involves making a request of this
 * type.
 * 
 */
public class SubmitScoreRequestModel extends BaseWebRequestModel {

	/** Log tag prefix. */
	private static final String TAG = LogTagFactory.getTagForClass(SubmitScoreRequestModel.class);

	/** The player id corresponding to the scoring player */
	private final String playerId;

	/** The game id to which the score is assigned */
	private final String gameId;

	/** The leaderboard id to which the score is assigned */
	private final String leaderboardId;

	/** The player's score to assign to {@code playerId} */
	private final long playerScore;

	public SubmitScoreRequestModel(String playerId, String gameId,
			String leaderboardId, long playerScore) {

		this.playerId = playerId;
		this.gameId = gameId;
		this.leaderboardId = leaderboardId;
		this.playerScore = playerScore;
	}
	
	public SubmitScoreRequestModel(JSONObject jObj) throws JSONException {
		this.playerId = jObj.getString("PlayerId");
		this.gameId = jObj.getString("GameId");
		this.leaderboardId = jObj.getString("LeaderboardId");
		this.playerScore = jObj.getLong("PlayerScore");
	}

	/**
	 * Create a stringified json DTO suitable for a PUT payload.
	 * 
	 * @return {@code String} The result of toString() on the constructed JSONObject.
	 * 
	 * @throws JSONException
	 */
	@Override
	public final String toJSON() throws JSONException {
		return getJsonObject().toString();
	}
	
	public String getLeaderboardId() {
		return leaderboardId;
	}
	
	public long getPlayerScore() {
		return playerScore;
	}
	
	public JSONObject getJsonObject() throws JSONException {
		JSONObject jObj = super.getBaseJsonObject();

		jObj.put("PlayerId", playerId);
		jObj.put("GameId", gameId);
		jObj.put("LeaderboardId", leaderboardId);
		jObj.put("PlayerScore", playerScore);
		return jObj;
	}
}

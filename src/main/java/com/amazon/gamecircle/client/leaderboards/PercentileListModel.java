/*
 * Holds one player's row on a percentile list: percentile, name, id, score, friend status and
 * avatar URL, as public final fields. It can be built directly or from a service JSON object, and
 * toJson writes the same key names back. An unknown or absent friend status becomes NONE instead
 * of failing the parse.
 */
package com.amazon.gamecircle.client.leaderboards;

import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PercentileListModel {
	/**
	 * Log tag prefix
	 */
	private static final String TAG = LogTagFactory.getTagForClass(PercentileListModel.class);
	public final int percentile;
	public final String playerAlias;
	public final String playerId;
	public final long playerScore;
	public final FriendStatus friendStatus;
	public final String avatarUrl;

	public PercentileListModel(String playerId, String playerAlias, long score, int percentile,
	    FriendStatus friendStatus, String avatarUrl) {
		this.percentile = percentile;
		this.playerAlias = playerAlias;
		this.playerId = playerId;
		this.playerScore = score;
		this.friendStatus = friendStatus;
		this.avatarUrl = avatarUrl;
	}

	public PercentileListModel(JSONObject jObj) throws JSONException {
		percentile = jObj.getInt("Percentile");
		playerAlias = jObj.getString("PlayerName");
		playerId = jObj.getString("PlayerId");
		playerScore = jObj.getLong("PlayerScore");
		// isNull is true both for an absent key and for a JSON null, so either case gives a null
		// avatarUrl.
		avatarUrl = jObj.isNull("AvatarUrl") ? null : jObj.getString("AvatarUrl");
		FriendStatus fStatus = FriendStatus.NONE;
		// Both failure paths fall back to NONE: an unknown name throws IllegalArgumentException
		// from valueOf, and a missing key throws JSONException from getString.
		try {
			String fStatusString = jObj.getString("FriendStatus");
			fStatus = FriendStatus.valueOf(fStatusString);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "Undefined FriendStatus value, setting to NONE");
			fStatus = FriendStatus.NONE;
		} catch (JSONException e) {
			Log.e(TAG, "Missing FriendStatus value, setting to NONE");
			fStatus = FriendStatus.NONE;
		}		
		friendStatus = fStatus;
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject jObj = new JSONObject();
		jObj.put("Percentile", percentile);
		jObj.put("PlayerName", playerAlias);
		jObj.put("PlayerId", playerId);
		jObj.put("PlayerScore", playerScore);
		// A null avatarUrl leaves the key out under org.json's put semantics, which the JSON
		// constructor above reads back as null.
		jObj.put("AvatarUrl", avatarUrl);
		jObj.put("FriendStatus", friendStatus);
		return jObj;
	}
}

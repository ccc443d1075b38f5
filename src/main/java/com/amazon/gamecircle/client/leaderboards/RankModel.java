/*
 * Represents one leaderboard entry: rank, score, alias, player id, friend status and avatar URL.
 * The public JSON constructor takes the rank from its caller and reads the other fields from the
 * service's keys. toJson writes all six fields, including "PlayerRank", and fromJson rebuilds
 * through the private constructor, which reads the rank from that key. Only the rank can change
 * after construction, through setRank.
 */
package com.amazon.gamecircle.client.leaderboards;

import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class RankModel {
	/**
	 * Log tag prefix
	 */
	private static final String TAG = LogTagFactory.getTagForClass(RankModel.class);
	/**
	 * The rank is the only non-final field, so it can be renumbered through setRank after the
	 * other fields are fixed.
	 */
	private int rank;
	private final long score;
	private final String alias;
	private final String playerId;
	private final FriendStatus friendStatus;
	private final String avatarUrl;

	public RankModel(int rank, long score, String alias, String playerId, FriendStatus friendStatus, String avatarUrl) {
		this.rank = rank;
		this.score = score;
		this.alias = alias;
		this.playerId = playerId;
		this.friendStatus = friendStatus;
		this.avatarUrl = avatarUrl;
	}

	/**
	 * The rank comes from the caller, e.g. a position computed while walking a list, and the JSON
	 * is not expected to hold "PlayerRank".
	 */
	public RankModel(int rank, JSONObject jObj) throws JSONException {
		if (jObj == null) {
			throw new IllegalArgumentException("json object must be non-null.");
		}
		
		this.rank = rank;
		score = jObj.getLong("Score");
		alias = jObj.getString("Username");
		playerId = jObj.getString("PlayerId");

		// has() is true for a key set to JSON null, and in that case getString yields text instead
		// of null.
		if (jObj.has("AvatarUrl")) {
			avatarUrl = jObj.getString("AvatarUrl");
		} else {
			avatarUrl = null;
		}

		// A missing key gives NONE directly; a present but unknown name, e.g. "BLOCKED", logs an
		// error and also gives NONE.
		if (jObj.has("FriendStatus")) {
			FriendStatus fStatus = FriendStatus.NONE;
			String fStatusString = jObj.getString("FriendStatus");

			try {
				fStatus = FriendStatus.valueOf(fStatusString);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Undefined FriendsStatus value, setting to NONE");
			}

			friendStatus = fStatus;
		} else {
			friendStatus = FriendStatus.NONE;
		}
	}
	
	/**
	 * This repeats the public constructor's parsing, but takes the rank from the JSON, and a
	 * missing "PlayerRank" throws JSONException.
	 */
	private RankModel(JSONObject jObj) throws JSONException {
		if (jObj == null) {
			throw new IllegalArgumentException("json object must be non-null.");
		}
		this.rank = jObj.getInt("PlayerRank");
		score = jObj.getLong("Score");
		alias = jObj.getString("Username");
		playerId = jObj.getString("PlayerId");

		if (jObj.has("AvatarUrl")) {
			avatarUrl = jObj.getString("AvatarUrl");
		} else {
			avatarUrl = null;
		}

		if (jObj.has("FriendStatus")) {
			FriendStatus fStatus = FriendStatus.NONE;
			String fStatusString = jObj.getString("FriendStatus");

			try {
				fStatus = FriendStatus.valueOf(fStatusString);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Undefined FriendsStatus value, setting to NONE");
			}

			friendStatus = fStatus;
		} else {
			friendStatus = FriendStatus.NONE;
		}
	}

	public void setRank(int inRank) {
		this.rank = inRank;
	}

	public int getRank() {
		return rank;
	}

	public long getScore() {
		return score;
	}

	public String getAlias() {
		return alias;
	}

	public String getPlayerId() {
		return playerId;
	}

	public FriendStatus getFriendStatus() {
		return friendStatus;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	@Override
	public String toString() {
		return rank + " - " + alias + ", " + score;
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Score", getScore());
		json.put("Username", getAlias());
        json.put("PlayerId", getPlayerId());
        json.put("PlayerRank", getRank());
        // The friend status is stored by name, so the valueOf call on the read side turns it back
        // into the same constant.
        json.put("FriendStatus", getFriendStatus().name());		
        // A null avatar URL drops the key, and the has() check on the read side then restores
        // null.
        json.put("AvatarUrl",getAvatarUrl());
        return json;
	}
	
	// Rebuilds a model from the output of toJson(), reading the rank from "PlayerRank"
	public static RankModel fromJson(JSONObject jObj) throws JSONException {
		return new RankModel(jObj);
	}
}

/*
 * Parses the "playerIds" array of a response into a list of player-id strings and keeps the raw
 * JSON as well. Empty entries are skipped, and each id is logged at verbose level.
 */
package com.amazon.gamecircle.client.social;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsByAsinResponseModel implements WebResponseModel {

	private final static String TAG = LogTagFactory.getTagForClass(GetFriendsByAsinResponseModel.class);
	private final List<String> playerList;

	private final JSONObject json;

	public GetFriendsByAsinResponseModel(final JSONObject jsonObject) throws JSONException {
		this.json = jsonObject;
		// Throws JSONException when "playerIds" is absent or is not an array, so the whole
		// response is rejected.
		final JSONArray playerJsonArray = jsonObject.getJSONArray("playerIds");

		final int playerListLen = playerJsonArray.length();
		this.playerList = new ArrayList<String>(playerListLen);

		// For Each through a JSONArray has to be done this way
		for (int lenCtr = 0; lenCtr < playerListLen; lenCtr++) {
			// optString turns non-string elements into text, and the isEmpty check drops empty
			// ones. For example, ["p1", "", 7] yields the list ["p1", "7"].
			final String player = playerJsonArray.optString(lenCtr);
			Log.v(TAG, "Player " + player + " returned from the service");
			if (!TextUtils.isEmpty(player)) {
				this.playerList.add(player);
				Log.v(TAG, "Adding player " + player + " to the player list");
			}
		}

	}

	public List<String> getPlayerList() {
		return this.playerList;
	}

	public JSONObject getJson() {
		return this.json;
	}

	@Override
	public Bundle toBundle() {
		throw new UnsupportedOperationException();
	}
}

/*
 * Holds a list of player ids, either handed in directly or read from the "playerIds" array of a
 * JSON reply, and keeps that JSON so getJsonObject can return it later.
 */
package com.amazon.gamecircle.client.social;

import android.os.Bundle;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsResponseModel implements WebResponseModel{
	private static final String TAG = LogTagFactory.getTagForClass(GetFriendsResponseModel.class);
	private final List<String> playerIdsList;
	private final JSONObject json;

	/**
	 * Stores the given list as is, and sets json to an empty object so that getJsonObject never
	 * returns null.
	 */
	public GetFriendsResponseModel(List<String> playerIdsList) {
		super();
		this.playerIdsList = playerIdsList;
		this.json = new JSONObject();
	}
	
	/**
	 * A missing "playerIds" array throws JSONException, and no model is built. An empty array
	 * gives an empty list. Ids keep the array's order.
	 */
	public GetFriendsResponseModel(JSONObject jsonObject) throws JSONException {
		JSONArray playerIdsJsonArray = jsonObject.getJSONArray("playerIds");
		int playerIdsListLen = playerIdsJsonArray.length();
		this.playerIdsList = new ArrayList<String>(playerIdsListLen);
		for (int lenCtr = 0; lenCtr < playerIdsListLen; lenCtr++) {
			String playerId = playerIdsJsonArray.getString(lenCtr);
			this.playerIdsList.add(playerId);
			Log.v(TAG,"Adding player id = "+playerId+" to the playerIds list");
		}
		this.json = jsonObject;
	}
	
	@Override
	public Bundle toBundle() {
		throw new UnsupportedOperationException();
	}
	public JSONObject getJsonObject() {
		return json;
	}
	public List<String> getPlayerIdsList() {
		return playerIdsList;
	}
}

/*
 * Request body for one player's friend list: the superclass's base object plus "playerId".
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyFriendsRequestModel extends BaseWebRequestModel {
	private static final String TAG = LogTagFactory.getTagForClass(GetMyFriendsRequestModel.class);
	private final String playerId;

	public GetMyFriendsRequestModel(String playerId) {
		super();
		this.playerId = playerId;
	}
	
	/**
	 * A null playerId leaves the key out, because put removes a mapping when the value is null.
	 */
	@Override
	public String toJSON() throws JSONException {
		JSONObject json = super.getBaseJsonObject();
		json.put("playerId", playerId);
		return json.toString();
	}

	public String getPlayerId() {
		return playerId;
	}

}

/*
 * Request body for one player's social preferences: the superclass's base object plus "playerId".
 * toJSON is final, so subclasses cannot change this layout.
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSocialPreferencesRequestModel extends BaseWebRequestModel {
	private static final String TAG = LogTagFactory.getTagForClass(GetSocialPreferencesRequestModel.class);
	private final String playerId;

	public GetSocialPreferencesRequestModel(String playerId) {
		super();
		this.playerId = playerId;
	}

	@Override
	public final String toJSON() throws JSONException {
		JSONObject json = super.getBaseJsonObject();
		json.put("playerId", playerId);
		return json.toString();
	}

}

/*
 * Serializes a player's social preferences into the update request body: the base JSON object plus
 * a nested socialPreferences object holding the player id and the enabled flag.
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSocialPreferencesRequestModel extends BaseWebRequestModel {
	
	private static final String TAG = LogTagFactory.getTagForClass(UpdateSocialPreferencesRequestModel.class);
	
	private final SocialPreferences preferences;
	
	public UpdateSocialPreferencesRequestModel(SocialPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final String toJSON() throws JSONException {
		JSONObject preferencesJSON = super.getBaseJsonObject();
		JSONObject socialPreferencesJson = new JSONObject();
		// Preferences are read only when toJSON runs, not at construction, so a null preferences
		// object passes the constructor but fails here with NullPointerException.
		socialPreferencesJson.put("playerId", this.preferences.getPlayerId());
		socialPreferencesJson.put("isFacebookEnabled", this.preferences.isFacebookEnabled());
		
		// Set the value of the attribute that may contain the request data
		preferencesJSON.put("socialPreferences", socialPreferencesJson);

		return preferencesJSON.toString();
	}
}

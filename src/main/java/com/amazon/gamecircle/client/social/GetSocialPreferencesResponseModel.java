/*
 * Reads the "socialPreferences" object of a reply into a SocialPreferences value for the requested
 * player, and keeps the raw JSON for getJsonObject.
 */
package com.amazon.gamecircle.client.social;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSocialPreferencesResponseModel implements WebResponseModel{
	private static final String TAG = LogTagFactory.getTagForClass(GetSocialPreferencesResponseModel.class);
	/**
	 * Stays null when the reply has no "socialPreferences" object or when its "playerId" differs
	 * from the requested one, so callers of getSocialPreferences must handle null.
	 */
	private SocialPreferences socialPreferences;
	private final JSONObject json;
	
	public GetSocialPreferencesResponseModel(JSONObject jsonObject, String playerId) throws JSONException, SocialException {
		this.json = jsonObject;
		JSONObject preferencesJson = jsonObject.optJSONObject("socialPreferences");
		if (preferencesJson != null) {
			String playerIdKey = preferencesJson.optString("playerId");
			if (playerIdKey != null) {
				// TextUtils.equals treats two nulls as equal. A mismatch is only logged, not
				// thrown; for example, requesting p1 and getting p2 back leaves socialPreferences
				// null.
				if (!TextUtils.equals(playerIdKey, playerId)) {
					Log.e(TAG,"Requested PlayerId "+playerId+" does not match the responded PlayerId key = "+playerIdKey);
				} else {
					Boolean isFacebookEnabled = preferencesJson.optBoolean("isFacebookEnabled");
					if (isFacebookEnabled == null) {
						Log.e(TAG,"Missing 'isFacebookEnabled' in response");
						throw new SocialException("Missing message key: isFacebookEnabled");
					}
					
					// Uses the requested playerId, which equals the reply's id once this branch is
					// reached.
					socialPreferences = new SocialPreferences(playerId, isFacebookEnabled);
				}
			}
		}
	}

	@Override
	public Bundle toBundle() {
		throw new UnsupportedOperationException();
	}

	public JSONObject getJsonObject() {
		return json;
	}

	public final SocialPreferences getSocialPreferences() {
		return socialPreferences;
	}
}

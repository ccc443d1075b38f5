package com.amazon.gamecircle.client.social;

import android.os.Bundle;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSocialProfilesByPlayerIdsResponseModel implements WebResponseModel {
	private static final String TAG = LogTagFactory.getTagForClass(GetSocialProfilesByPlayerIdsResponseModel.class);
	private final Map<String, SocialProfile> socialProfileMap;
	private final JSONObject json;

	public GetSocialProfilesByPlayerIdsResponseModel(
			Map<String, SocialProfile> socialProfileMap) {
		super();
		if (socialProfileMap == null) {
			throw new IllegalArgumentException("socialProfileMap must be non-null.");
		}
		json = new JSONObject();
		this.socialProfileMap = socialProfileMap;
	}

	/**
	 *  Takes a JSONObject which contains the socialProfileMap ( playerId -> profile JSON ) and converts
	 *  it to the socialProfileMap ( playerId -> SocialProfile ).
	 *  
	 *  @param jsonObject JSONObject representing the getSocialProfilesByPlayerIds JSON structure.
	 *  @param playerIds List of player Ids to lookup profiles for.
	 *  @param filterHiddenProfiles When this value is true hidden profiles will not be added to the response.
	 */
	public GetSocialProfilesByPlayerIdsResponseModel(JSONObject jsonObject, List<String> playerIds, boolean filterHiddenProfiles) throws JSONException {
		this.socialProfileMap = new HashMap<String, SocialProfile>();
		this.json = jsonObject;

		JSONObject socialProfileMap = jsonObject.getJSONObject("socialProfileMap");
		for (String playerIdKey : playerIds) {
			JSONObject playerInfo = null;
			try {
				playerInfo = socialProfileMap.getJSONObject(playerIdKey);
			}
			catch(JSONException e) {
				Log.e(TAG,"Cannot find social profile for player Id = "+playerIdKey);
			} 
			if (playerInfo != null) {
				try {
					SocialProfile socialProfile = new SocialProfile(playerInfo);
					if (!playerIdKey.equals(socialProfile.getPlayerId())) {
						throw new SocialException("Player Id "+socialProfile.getPlayerId()+"does not match the playerId key = "+playerIdKey);
					}
					if (filterHiddenProfiles && socialProfile.isProfileHidden()) {
						Log.i(TAG, "Skipping profile with player id [" + playerIdKey + "] since it's hidden and flag was set to filter hidden profiles");
						continue;
					}
					Log.i(TAG, "Adding profile with alias = " + socialProfile.getAlias() + " for player id = " + playerIdKey);
					this.socialProfileMap.put(playerIdKey, socialProfile);
				} catch (SocialException e) {
					Log.e(TAG,e.toString());
					// Skip this profile since it had an error
				}
			}
		}
	}

	public JSONObject getJson() {
		return json;
	}

	public Map<String, SocialProfile> getSocialProfileMap() {
		return socialProfileMap;
	}
	
	@Override
	public Bundle toBundle() {
		throw new UnsupportedOperationException();
	}

}

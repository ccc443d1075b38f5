/*
 * Maps player ids to FriendshipState values. The map is either handed in directly or read from the
 * "friendshipStateMap" object of a reply, using only the ids the caller asks about.
 */
package com.amazon.gamecircle.client.social;

import android.os.Bundle;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendshipStatesByPlayerIdsResponseModel implements WebResponseModel{
	private static final String TAG = LogTagFactory.getTagForClass(GetFriendshipStatesByPlayerIdsResponseModel.class);
	private final Map<String, FriendshipState> friendshipStateMap;

	public GetFriendshipStatesByPlayerIdsResponseModel(
			Map<String, FriendshipState> friendshipStateMap) {
		super();
		this.friendshipStateMap = friendshipStateMap;
	}
	
	/**
	 * Reply keys that are not in playerIds are ignored, and requested ids missing from the reply
	 * get no entry. For example, asking for p1 and p2 when the reply holds only p1 gives a
	 * one-entry map. Each stored string is turned into a constant by name with
	 * FriendshipState.valueOf. A missing "friendshipStateMap" throws JSONException.
	 */
	public GetFriendshipStatesByPlayerIdsResponseModel(JSONObject jsonObject, List<String> playerIds) throws JSONException {
		this.friendshipStateMap = new HashMap<String, FriendshipState>();
		JSONObject friendshipStateMapJson = jsonObject.getJSONObject("friendshipStateMap");
		for (String playerIdKey : playerIds) {
			String playerFriendshipState = friendshipStateMapJson.optString(playerIdKey, null);
			if (playerFriendshipState != null) {
				friendshipStateMap.put(playerIdKey,FriendshipState.valueOf(playerFriendshipState));
			}
		}
	}
	
	@Override
	public Bundle toBundle() {
		throw new UnsupportedOperationException();
	}
	public Map<String, FriendshipState> getFriendshipStateMap() {
		return friendshipStateMap;
	}

}

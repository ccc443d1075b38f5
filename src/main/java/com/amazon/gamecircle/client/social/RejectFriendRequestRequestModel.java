/*
 * Request body to reject a friend request. It names the player who sent the request and the player
 * it was sent to, and toJSON adds both ids to the superclass's base object.
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class RejectFriendRequestRequestModel extends BaseWebRequestModel {
	private static final String TAG = LogTagFactory.getTagForClass(RejectFriendRequestRequestModel.class);
	private final String requestingPlayerId;
	private final String requestedPlayerId;
	public RejectFriendRequestRequestModel(String requestingPlayerId, String requestedPlayerId) {
		super();
		this.requestingPlayerId = requestingPlayerId;
		this.requestedPlayerId = requestedPlayerId;
	}

	@Override
	public String toJSON() throws JSONException {
		JSONObject json = super.getBaseJsonObject();
		// These key names match the body built by SendFriendRequestRequestModel. A null id leaves
		// its key out.
		json.put("requestingPlayerId", requestingPlayerId);
		json.put("requestedPlayerId", requestedPlayerId);
		return json.toString();
	}

}

/*
 * Request body asking for the friendship state between one requesting player and each player in a
 * list. toJSON adds both values to the superclass's base object and returns it as a string.
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendshipStatesByPlayerIdsRequestModel extends BaseWebRequestModel {
	private static final String TAG = LogTagFactory.getTagForClass(GetFriendshipStatesByPlayerIdsRequestModel.class);
	private final String requestingPlayerId; 
	private final List<String> playerIds; 
	
	public GetFriendshipStatesByPlayerIdsRequestModel(
			String requestingPlayerId, List<String> playerIds) {
		super();
		this.requestingPlayerId = requestingPlayerId;
		this.playerIds = playerIds;
	}

	@Override
	public String toJSON() throws JSONException {
		JSONObject json = super.getBaseJsonObject();
		json.put("requestingPlayerId", this.requestingPlayerId);
		// Ids go out as a JSON array in list order; for example, ids p1 and p2 become
		// "playerIds":["p1","p2"].
		JSONArray jsonArray = new JSONArray(playerIds);
		json.put("playerIds", jsonArray);
		
		return json.toString();
	}

}

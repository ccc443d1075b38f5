/*
 * Friend list reply for one player. Both constructors pass straight to GetFriendsResponseModel,
 * which does all parsing and storage.
 */
package com.amazon.gamecircle.client.social;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMyFriendsResponseModel extends GetFriendsResponseModel {

	public GetMyFriendsResponseModel(List<String> playerIdsList) {
		super(playerIdsList);
	}
	
	public GetMyFriendsResponseModel(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
	}
}

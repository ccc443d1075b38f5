package com.amazon.gamecircle.client.social;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO representation of the Get Friends Of Player Web response model.
 * 
 */
public class GetFriendsOfPlayerResponseModel extends GetFriendsResponseModel {

	public GetFriendsOfPlayerResponseModel(final List<String> playerList) {
		super(playerList);
	}

	public GetFriendsOfPlayerResponseModel(final JSONObject jsonObject) throws JSONException {
	    super(jsonObject);
	}


}

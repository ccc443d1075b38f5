/*
 * Request body for fetching a player's friends across several ASINs. toJSON writes the player id,
 * and the ASIN list wrapped as a JSON array, onto the superclass's base object.
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsByAsinsRequestModel extends BaseWebRequestModel {
	
	private static final String TAG = LogTagFactory.getTagForClass(GetFriendsByAsinsRequestModel.class);
	private final String playerId;
	private final List<String> asins;

	public GetFriendsByAsinsRequestModel(final String playerId, final List<String> asins) {
		super();
		this.playerId = playerId;
		this.asins = asins;
	}

	@Override
	public String toJSON() throws JSONException {
		final JSONObject json = super.getBaseJsonObject();

		json.put("playerId", this.playerId);
		// The list's strings are copied in iteration order, so ["A1", "A2"] becomes the array
		// ["A1","A2"]. On Android a null list gives an empty array here.
		final JSONArray jsonArray = new JSONArray(this.asins);
		json.put("asins", jsonArray);

		return json.toString();
	}

	public String getPlayerId() {
		return playerId;
	}

	public List<String> getAsins() {
		return asins;
	}

}

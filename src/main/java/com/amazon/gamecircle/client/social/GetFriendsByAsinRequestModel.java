/*
 * Request body for fetching a player's friends for one ASIN. The constructor fixes the player id
 * and the ASIN, toJSON adds them to the superclass's base object, and the getters return the same
 * stored values.
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsByAsinRequestModel extends BaseWebRequestModel {
	private static final String TAG = LogTagFactory.getTagForClass(GetFriendsByAsinRequestModel.class);
	private final String playerId;
	private final String asin;

	public GetFriendsByAsinRequestModel(final String playerId, final String asin) {
		super();
		this.playerId = playerId;
		this.asin = asin;
	}

	@Override
	public String toJSON() throws JSONException {
		final JSONObject json = super.getBaseJsonObject();

		// A null value for either field leaves its key out of the body.
		json.put("playerId", this.playerId);
		json.put("asin", this.asin);

		return json.toString();
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getAsin() {
		return asin;
	}
}

/*
 * Request body asking for one player's games in a given locale. toJSON writes "playerId" and
 * "locale" onto the superclass's base object.
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGamesByPlayerIdRequestModel extends BaseWebRequestModel {
	private static final String TAG = LogTagFactory.getTagForClass(GetGamesByPlayerIdRequestModel.class);
	private final String playerId;
	private final String locale;
	public GetGamesByPlayerIdRequestModel(String playerId, String locale) {
		super();
		this.playerId = playerId;
		this.locale = locale;
	}
	/**
	 * A null field leaves its key out of the body, because org.json's put removes the mapping when
	 * the value is null.
	 */
	@Override
	public String toJSON() throws JSONException {
		JSONObject json = super.getBaseJsonObject();
		json.put("playerId", playerId);
		json.put("locale",locale);
		return json.toString();
	}
	public String getPlayedId() {
		return playerId;
	}
	public String getLocale() {
		return locale;
	}

}

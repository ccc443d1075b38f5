/*
 * Parses the "gamesOwned" array of a reply into a list of SocialGame objects, one per element in
 * array order. The source JSON is kept for getJsonObject.
 */
package com.amazon.gamecircle.client.social;

import android.os.Bundle;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGamesByPlayerIdResponseModel implements WebResponseModel{
	private static final String TAG = LogTagFactory.getTagForClass(GetGamesByPlayerIdResponseModel.class);
	private final List<SocialGame> gamesList;
	private final JSONObject json;
	
	/**
	 * Parsing runs before json is assigned, so any parse failure leaves the constructor by
	 * exception and no model is produced.
	 */
	public GetGamesByPlayerIdResponseModel(JSONObject jsonObject) throws JSONException, SocialException {
		this.gamesList = new ArrayList<SocialGame>();
		this.parseGames(jsonObject);
		this.json = jsonObject;
	}

	/**
	 * Each array element must be a JSON object. SocialGame's constructor reads it and may throw
	 * SocialException, which ends the loop and the whole parse.
	 */
	private void parseGames(JSONObject jsonObject) throws JSONException, SocialException {
		JSONArray gamesJSONArray = jsonObject.getJSONArray("gamesOwned");
		for (int currentGame = 0; currentGame < gamesJSONArray.length(); currentGame++) {
			JSONObject gameJsonObject = gamesJSONArray.getJSONObject(currentGame);
			SocialGame socialGame = new SocialGame(gameJsonObject);
			this.gamesList.add(socialGame);
		}

	}
	@Override
	public Bundle toBundle() {
		throw new UnsupportedOperationException();
	}
	public JSONObject getJsonObject() {
		return json;
	}
	public List<SocialGame> getGamesList() {
		return gamesList;
	}

}

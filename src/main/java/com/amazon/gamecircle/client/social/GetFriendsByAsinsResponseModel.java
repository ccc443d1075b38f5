/*
 * Parses "asinsToPlayerIdsMap", an object whose keys are ASINs and whose values are arrays of
 * player ids, into a map from ASIN to a list of ids. It also keeps the raw JSON. Only non-empty
 * ids are kept, and an ASIN whose array holds none still appears, with an empty list.
 */
package com.amazon.gamecircle.client.social;

import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsByAsinsResponseModel implements WebResponseModel {

	private final static String TAG = LogTagFactory.getTagForClass(GetFriendsByAsinsResponseModel.class);
	private final Map<String, List<String>> playersByAsinMapping;

	private final JSONObject json;

	public GetFriendsByAsinsResponseModel(final JSONObject jsonObject) throws JSONException {
		this.json = jsonObject;
		this.playersByAsinMapping = new HashMap<String, List<String>>();
		// This call and the getJSONArray below throw JSONException when the map is missing or a
		// value is not an array, and that fails the whole parse.
		final JSONObject asinToFriendsMappings = jsonObject.getJSONObject("asinsToPlayerIdsMap");
		final Iterator<?> iterator = asinToFriendsMappings.keys();
		while (iterator.hasNext()) {
			String asin = (String) iterator.next();
			JSONArray friendsList = asinToFriendsMappings.getJSONArray(asin);
			final List<String> friends = new ArrayList<String>(friendsList.length());
			for (int i = 0; i < friendsList.length(); i++) {
				// For Each through a JSONArray has to be done this way
				final String player = friendsList.optString(i);

				if (!TextUtils.isEmpty(player)) {
					friends.add(player);
				}
			}
			// Example: {"A1": ["p1", ""], "A2": []} maps A1 to ["p1"] and A2 to an empty list.
			playersByAsinMapping.put(asin, friends);
		}
	}

	public Map<String, List<String>> getPlayersByAsinsMapping() {
		return this.playersByAsinMapping;
	}

	public JSONObject getJson() {
		return this.json;
	}

	@Override
	public Bundle toBundle() {
		throw new UnsupportedOperationException();
	}
}

/*
 * Parses the body of a single-game game time query into a map from player id to
 * TimePlayedResponse, all inside the constructor. The playerIdToGameTimeInfoMap object must be
 * present or a JSONException aborts construction. Each player entry is then validated on its own,
 * and entries that TimePlayedResponse rejects are logged and left out of the map.
 */
package com.amazon.gamecircle.client.gametime;

import android.os.Bundle;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The response model for the game time information
 *
 *
 */
public class GetGameTimeResponseModel implements WebResponseModel {

    private static final String TAG = LogTagFactory.getTagForClass(GetGameTimeResponseModel.class, "GT");

    /**
     * Keyed by player id; holds only entries that passed validation.
     */
    private final Map<String, TimePlayedResponse> playerIdToGameTimeMap = new HashMap<String, TimePlayedResponse>();

    public GetGameTimeResponseModel(final JSONObject jsonObject) throws JSONException {
        final JSONObject playerIdToGameTimeMapJSON = jsonObject.getJSONObject(GameTimeJSONKeys.PLAYER_ID_TO_GAME_TIME_KEY);

        Log.d(TAG, "Received playerIdToGameTimeMap from service: " + playerIdToGameTimeMapJSON.toString());
        final Iterator<?> iterator = playerIdToGameTimeMapJSON.keys();
        while (iterator.hasNext()) {
            final String playerId = (String) iterator.next();
            // This lookup is outside the try, so a player value that is not an object aborts the
            // whole parse instead of being skipped.
            final JSONObject gameTimeJSON = playerIdToGameTimeMapJSON.getJSONObject(playerId);
            Log.d(TAG, "Receieved playerId: " + playerId + " gameTimeJSON: " + gameTimeJSON.toString());
            try {
                // For example a lastTimePlayed of -3 makes TimePlayedResponse throw, so that
                // player is absent from the map.
                playerIdToGameTimeMap.put(playerId, new TimePlayedResponse(gameTimeJSON));

            } catch (final Exception e) {
                // invalid entries are skipped
                Log.w(TAG, "Could not add gameTime for playerId [" + playerId + "]", e);
            }

        }
    }

    public Map<String, TimePlayedResponse>  getPlayerIdToTimePlayedMap() {
        // Returns the live map itself rather than a copy.
        return playerIdToGameTimeMap;
    }

    /**
     * Not supported by this model.
     */
    @Override
    public Bundle toBundle() {
        // Any call throws.
        throw new UnsupportedOperationException();
    }
}

/*
 * Serializes a map from package name to TimePlayedResponse into the update request body: one
 * packageNameToGameTimeInfoMap object whose keys are package names and whose values each hold
 * totalTimePlayed and lastTimePlayed. toJSON builds the object through toJSONObject, logs the text
 * and returns it.
 */
package com.amazon.gamecircle.client.gametime;

import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the GameTime information that we send to the service to update our time played.
 *
 * This model will contain the total time played in addition to the last time played.
 */
public class UpdateAllGameTimeRequestModel extends BaseWebRequestModel {

    /**
     * Stored by reference and read only when toJSON runs.
     */
    private final Map<String, TimePlayedResponse> gameTimePlayedMap;
    private static final String TAG = LogTagFactory.getTagForClass(UpdateAllGameTimeRequestModel.class, "GT");

    public UpdateAllGameTimeRequestModel(final Map<String, TimePlayedResponse> gameTimePlayedMap) {
        this.gameTimePlayedMap = gameTimePlayedMap;
    }

    @Override
    public String toJSON() throws JSONException {
        final String json = toJSONObject().toString();
        Log.d(TAG, "UpdateGameTimeRequestModel json: " + json);

        return json;
    }

    private JSONObject toJSONObject() throws JSONException {
        final JSONObject json = new JSONObject();

        final JSONObject jsonMap = new JSONObject();
        // A fresh object per entry copies just the two numbers; for example {"a" -> (120, 5)}
        // gives {"packageNameToGameTimeInfoMap":{"a":{"totalTimePlayed":120,"lastTimePlayed":5}}}.
        for (final Map.Entry<String, TimePlayedResponse> entry : gameTimePlayedMap.entrySet()) {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put(GameTimeJSONKeys.TOTAL_TIME_PLAYED_KEY, entry.getValue().getTotalTimePlayed());
            jsonObject.put(GameTimeJSONKeys.LAST_TIME_PLAYED_KEY, entry.getValue().getLastTimePlayed());

            jsonMap.put(entry.getKey(), jsonObject);
        }

        // An empty map still produces the key, with an empty object as its value.
        json.put(GameTimeJSONKeys.PACKAGE_NAME_TO_GAME_TIME_KEY, jsonMap);

        return json;
    }
}

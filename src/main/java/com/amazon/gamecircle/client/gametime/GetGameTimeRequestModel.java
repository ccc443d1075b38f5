/*
 * Holds one package name and a list of player ids for a single-game game time query; toJSON builds
 * a JSON object with a playerIds array and a packageName string and returns its text.
 */
package com.amazon.gamecircle.client.gametime;

import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a request object for the GetGameTimePlayed operation.
 */
public class GetGameTimeRequestModel extends BaseWebRequestModel {

    private static final String TAG = LogTagFactory.getTagForClass(GetGameTimeRequestModel.class, "GT");

    /**
     * The list is stored by reference and read only when toJSON runs.
     */
    private final List<String> playerIds;
    private final String packageName;

    public GetGameTimeRequestModel(final String packageName, final List<String> playerIds) {
        this.playerIds = playerIds;
        this.packageName = packageName;
    }

    @Override
    public String toJSON() throws JSONException {
        return toJSONObject().toString();
    }

    private JSONObject toJSONObject() throws JSONException {

        final JSONObject json = new JSONObject();
        final JSONArray playerIdsArray = new JSONArray(playerIds);

        json.put(GameTimeJSONKeys.PLAYER_IDS_KEY, playerIdsArray);
        // JSONObject.put with a null value removes the key, so a null packageName leaves the field
        // out of the request.
        json.put(GameTimeJSONKeys.PACKAGE_NAME_KEY, packageName);
        Log.d(TAG, "GetGameTimeRequestModel json: " + json.toString());
        return json;
    }
}

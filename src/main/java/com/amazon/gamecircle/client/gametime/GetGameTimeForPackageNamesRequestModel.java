/*
 * Holds the package names and player ids for a package-names game time query and serializes them
 * as a JSON object with a packageNames array and a playerIds array.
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
 * Represents a request object for the GetGameTimeByPackageNames operation.
 */
 public class GetGameTimeForPackageNamesRequestModel extends BaseWebRequestModel {

    private static final String TAG = LogTagFactory.getTagForClass(GetGameTimeForPackageNamesRequestModel.class, "GT");

    /**
     * Both lists are stored by reference, so changes made to them before toJSON runs appear in the
     * request.
     */
    final List<String> packageNames;
    final List<String> playerIds;

    public GetGameTimeForPackageNamesRequestModel(final List<String> packageNames, final List<String> playerIds) {
        this.packageNames = packageNames;
        this.playerIds = playerIds;
    }

    @Override
    public String toJSON() throws JSONException {

        final JSONObject json = new JSONObject();
        // Each list becomes a JSONArray in its own iteration order; the text is logged and then
        // returned.
        final JSONArray playerIdsArray = new JSONArray(playerIds);
        final JSONArray packageNamesArray = new JSONArray(packageNames);

        json.put(GameTimeJSONKeys.PLAYER_IDS_KEY, playerIdsArray);
        json.put(GameTimeJSONKeys.PACKAGE_NAMES_KEY, packageNamesArray);
        Log.d(TAG, "GetGameTimeForPackageNamesRequestModel json: " + json.toString());
        return json.toString();
    }
}

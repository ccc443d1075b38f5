/*
 * Turns the JSON body returned for a package-names game time query into a two-level map from
 * player id to package name to TimePlayedResponse. The constructor hands the whole object to
 * parsePlayerIds, which walks the player keys and passes each player's object to
 * parsePackageNames. A structural error at the outer levels throws JSONException and aborts
 * construction, while a bad single time entry is logged and dropped, so a player can end up with
 * an empty inner map.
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
 * The response model for all packageNames to game time information
 *
 *
 */
public class GetGameTimeByPackageNamesResponseModel implements WebResponseModel {

    private static final String TAG = LogTagFactory.getTagForClass(GetGameTimeByPackageNamesResponseModel.class, "GT");

    /**
     * Filled once in the constructor and not replaced afterwards.
     */
    final Map<String, Map<String, TimePlayedResponse>> playerIdToPackageNameTotimePlayed;

    public GetGameTimeByPackageNamesResponseModel(final JSONObject jsonObject) throws JSONException, GameTimeException {
        playerIdToPackageNameTotimePlayed = parsePlayerIds(jsonObject);
    }

    public Map<String, Map<String, TimePlayedResponse>> getPlayerIdToPackageNameToTimePlayedMap() {
        // Returns the live map itself rather than a copy.
        return playerIdToPackageNameTotimePlayed;
    }

    @Override
    public Bundle toBundle() {
        // Any call throws, because this model is never converted to a Bundle.
        throw new UnsupportedOperationException();
    }

    /**
     * Parses the playerId to packageName to time played map from the service response.
     */
    private Map<String, Map<String, TimePlayedResponse>> parsePlayerIds(final JSONObject jsonObject) throws JSONException {
        final Map<String, Map<String, TimePlayedResponse>> playerIdToPackageNameTotimePlayedMap
                = new HashMap<String, Map<String, TimePlayedResponse>>();

        // Throws JSONException when the key is missing or its value is not an object; for example
        // a body of {} aborts the whole parse.
        final JSONObject playerIdToPackageNameToTimePlayedJsonObject = jsonObject.getJSONObject(GameTimeJSONKeys.PLAYER_ID_TO_PACKAGE_NAME_TO_GAME_TIME_KEY);

        Log.d(TAG, "Received a playerId to packageName to timePlayed json [" + playerIdToPackageNameToTimePlayedJsonObject
                + "] from service");

        final Iterator<?> playerIdsIterator = playerIdToPackageNameToTimePlayedJsonObject.keys();
        while (playerIdsIterator.hasNext()) {
            final String currentPlayerId = (String) playerIdsIterator.next();

            // This lookup is outside any try, so one player whose value is not an object aborts
            // the parse for every player.
            final JSONObject packageNameToTimePlayedJsonObject = playerIdToPackageNameToTimePlayedJsonObject.getJSONObject(currentPlayerId);

            Log.d(TAG, "Retrieved a packageName to timePlayed json [" + packageNameToTimePlayedJsonObject + "] for playerId [" + currentPlayerId
                    + "]");

            final Map<String, TimePlayedResponse> packageNameToTimePlayedMap = parsePackageNames(packageNameToTimePlayedJsonObject);

            // Keys of a JSONObject are unique, so each player is put exactly once.
            playerIdToPackageNameTotimePlayedMap.put(currentPlayerId, packageNameToTimePlayedMap);
        }
        return playerIdToPackageNameTotimePlayedMap;
    }

    /**
     * Parses the packageName to time played map of a single player, skipping invalid entries.
     */
    private Map<String, TimePlayedResponse> parsePackageNames(final JSONObject packageNameToTimePlayedJsonObject) throws JSONException {
        final Map<String, TimePlayedResponse> packageNameToTimePlayedMap
                = new HashMap<String, TimePlayedResponse>();

        final Iterator<?> packageNamesIterator = packageNameToTimePlayedJsonObject.keys();
        while (packageNamesIterator.hasNext()) {
            final String packageName = (String) packageNamesIterator.next();

            // The try is per package: for example {"a":{"totalTimePlayed":5,"lastTimePlayed":-1}}
            // makes TimePlayedResponse throw, so "a" is skipped and the other packages are kept.
            try {
                final JSONObject timePlayedJsonObject = packageNameToTimePlayedJsonObject.getJSONObject(packageName);

                Log.d(TAG, "Retrieved a timePlayed json [" + timePlayedJsonObject + "] for packageName [" + packageName + "]");

                final TimePlayedResponse timePlayedResponse = new TimePlayedResponse(timePlayedJsonObject);

                packageNameToTimePlayedMap.put(packageName, timePlayedResponse);
            } catch (final GameTimeException | JSONException e) {
                Log.w(TAG, "Retrieved an invalid time played for package name [" + packageName + "]", e);
            }
        }

        // Empty when every entry was rejected or the player object had no keys.
        return packageNameToTimePlayedMap;
    }
}

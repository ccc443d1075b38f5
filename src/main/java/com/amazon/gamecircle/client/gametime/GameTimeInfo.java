package com.amazon.gamecircle.client.gametime;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * data object representing all the information a developer needs on a per-game basis
 *
 * Represents information about the playerId, packageName, totalTimePlayed and lastTimePlayed for the current game and user
 *
 */
public class GameTimeInfo {

    private final JSONObject json;

    private final String packageName;
    private final Long lastTimePlayed;
    private final Long totalTimePlayed;

    private final String playerId;

    /**
     * Constructor used to de-serialize JSON after retrieving a game time value from the server
     *
     * @param timePlayedData game time information from the server
     * @throws org.json.JSONException      exception while de-serializing response JSON object
     * @throws GameTimeException exception while parsing game time attributes
     */
    public GameTimeInfo(final JSONObject timePlayedData) throws JSONException, GameTimeException {
        // Validate JSON. It validates:
        // 1) All keys must be present to be successfully validated.
        // 2) The values must be valid. For e.g., lastTimePlayed cannot be negative, player id cannot be null etc.
        validateJSON(timePlayedData);

        // only create concrete field objects after all required fields have been successfully validated
        packageName = timePlayedData.getString(GameTimeJSONKeys.PACKAGE_NAME_KEY);
        totalTimePlayed = timePlayedData.getLong(GameTimeJSONKeys.TOTAL_TIME_PLAYED_KEY);
        lastTimePlayed = timePlayedData.getLong(GameTimeJSONKeys.LAST_TIME_PLAYED_KEY);
        playerId = timePlayedData.getString(GameTimeJSONKeys.PLAYER_ID_KEY);

        this.json = timePlayedData;
    }

    /**
     * Constructor used to serialize the data into JSON explicitly
     *
     * @param packageName the package name of the application currently running
     * @param playerId the id of the player currently playing the game
     * @param totalTimePlayed the total time played in the specified game in milliseconds
     * @param lastTimePlayed the last time played timestamp in epoch time representing the last date the game was played
     * @throws org.json.JSONException      exception while de-serializing response JSON object
     * @throws GameTimeException exception while parsing game time attributes
     */
    public GameTimeInfo(final String packageName, final String playerId, final Long totalTimePlayed, final Long lastTimePlayed) throws JSONException, GameTimeException {

        // create JSON object
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(GameTimeJSONKeys.TOTAL_TIME_PLAYED_KEY, totalTimePlayed);
        jsonObject.put(GameTimeJSONKeys.LAST_TIME_PLAYED_KEY, lastTimePlayed);
        jsonObject.put(GameTimeJSONKeys.PACKAGE_NAME_KEY, packageName);
        jsonObject.put(GameTimeJSONKeys.PLAYER_ID_KEY, playerId);

        // Validate JSON. It validates:
        // 1) All keys must be present to be successfully validated.
        // 2) The values must be valid. For e.g., lastTimePlayed cannot be negative, player id cannot be null etc.
        validateJSON(jsonObject);

        this.json = jsonObject;

        // only create concrete field objects after all required fields have been successfully validated
        this.packageName = packageName;
        this.lastTimePlayed = lastTimePlayed;
        this.totalTimePlayed = totalTimePlayed;
        this.playerId = playerId;
    }

    private void validateJSON(final JSONObject timePlayedData) throws JSONException, GameTimeException {
        if (timePlayedData == null) {
            throw new GameTimeException("GameTime JSONObject cannot be null");
        }

        // extract all possible values
        final String packageName = timePlayedData.getString(GameTimeJSONKeys.PACKAGE_NAME_KEY);
        final Long totalTimePlayed = timePlayedData.getLong(GameTimeJSONKeys.TOTAL_TIME_PLAYED_KEY);
        final Long lastTimePlayed = timePlayedData.getLong(GameTimeJSONKeys.LAST_TIME_PLAYED_KEY);
        final String playerId = timePlayedData.getString(GameTimeJSONKeys.PLAYER_ID_KEY);

        // perform validation
        if (playerId == null) {
            throw new GameTimeException("GameTime JSONObject has invalid playerId");
        }

        if (TextUtils.isEmpty(packageName)) {
            throw new GameTimeException("GameTime JSONObject has invalid packageName");
        }

        if (totalTimePlayed < 0) {
            throw new GameTimeException("GameTime JSONObject has invalid totalTimePlayed ["+totalTimePlayed+"]");
        }

        if (lastTimePlayed < 0) {
            throw new GameTimeException("GameTime JSONObject has invalid lastTimePlayed ["+lastTimePlayed+"]");
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public Long getTotalTimePlayed() {
        return totalTimePlayed;
    }

    public Long getLastTimePlayed() {
        return lastTimePlayed;
    }

    public String getPlayerId() {
        return playerId;
    }

    public JSONObject getJsonObject() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

}

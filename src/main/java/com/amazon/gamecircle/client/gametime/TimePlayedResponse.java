package com.amazon.gamecircle.client.gametime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * data object representing all the information a developer needs on a per-game basis
 *
 * Represents information about the totalTimePlayed and lastTimePlayed for the current game and user
 *
 */
public class TimePlayedResponse {

    private final JSONObject json;
    private final Long totalTimePlayed;
    private final Long lastTimePlayed;

     /**
     * Constructor used to de-serialize JSON after retrieving a game time value from the server
     *
     * @param timePlayedData game time information from the server
     * @throws org.json.JSONException      exception while de-serializing response JSON object
     * @throws GameTimeException exception while parsing game time attributes
     */
    public TimePlayedResponse(final JSONObject timePlayedData) throws JSONException, GameTimeException {
        // Validate JSON. It validates:
        // 1) Both keys must be present to be successfully validated.
        // 2) The values must be valid. For e.g., lastTimePlayed cannot be negative.
        validateJSON(timePlayedData);

        // only create concrete field objects after all required fields have been successfully validated
        totalTimePlayed = timePlayedData.getLong(GameTimeJSONKeys.TOTAL_TIME_PLAYED_KEY);
        lastTimePlayed = timePlayedData.getLong(GameTimeJSONKeys.LAST_TIME_PLAYED_KEY);

        this.json = timePlayedData;
    }

    /**
     * Constructor used to serialize the data into JSON explicitly
     *
     * @param totalTimePlayed total time played for a given game
     * @param lastTimePlayed last time a game was played (epoch)
     * @throws org.json.JSONException      exception while de-serializing response JSON object
     * @throws GameTimeException exception while parsing game time attributes
     */
    public TimePlayedResponse(Long totalTimePlayed, Long lastTimePlayed) throws JSONException, GameTimeException {

        // create JSON object
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(GameTimeJSONKeys.TOTAL_TIME_PLAYED_KEY, totalTimePlayed);
        jsonObject.put(GameTimeJSONKeys.LAST_TIME_PLAYED_KEY, lastTimePlayed);

        // Validate JSON. It validates:
        // 1) Both keys must be present to be successfully validated.
        // 2) The values must be valid. For e.g., lastTimePlayed cannot be negative.
        validateJSON(jsonObject);

        this.json = jsonObject;

        // only create concrete field objects after all required fields have been successfully validated
        this.lastTimePlayed = lastTimePlayed;
        this.totalTimePlayed = totalTimePlayed;
    }

    private void validateJSON(JSONObject timePlayedData) throws JSONException, GameTimeException {

        // extract all possible values
        final Long totalTimePlayed = timePlayedData.getLong(GameTimeJSONKeys.TOTAL_TIME_PLAYED_KEY);
        final Long lastTimePlayed = timePlayedData.getLong(GameTimeJSONKeys.LAST_TIME_PLAYED_KEY);

        // perform validation
        if (totalTimePlayed != null && totalTimePlayed < 0) {
            throw new GameTimeException("GameTime JSONObject has invalid totalTimePlayed ["+totalTimePlayed+"]");
        }

        if (lastTimePlayed != null && lastTimePlayed < 0) {
            throw new GameTimeException("GameTime JSONObject has invalid lastTimePlayed ["+lastTimePlayed+"]");
        }
    }

    public JSONObject getJsonObject() {
        return json;
    }

    public long getTotalTimePlayed() {
        return totalTimePlayed;
    }

    public long getLastTimePlayed() {
        return lastTimePlayed;
    }

    @Override
    public String toString() {
        return "[totalTimePlayed: " + totalTimePlayed + ", lastTimePlayed: " + lastTimePlayed + "]";
    }
}

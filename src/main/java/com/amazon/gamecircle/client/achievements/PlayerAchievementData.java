package com.amazon.gamecircle.client.achievements;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the player's progress, date unlocked, and unlocked information.
 */
public class PlayerAchievementData {

    private final long dateUnlocked;
    private final float progress;
    private final boolean unlocked;
    private final JSONObject json;

    /**
     * Creates a new player achievement data given a json object.  Throws a json exception if the 
     * json object is not properly formatted for the player achievement data class.
     * 
     * @param json The json object representing the player achievement data.
     * @throws JSONException if the json object is not properly formatted.
     */
    public PlayerAchievementData(JSONObject json) throws JSONException {
        this.json = json;
        this.progress = (float) this.json.getDouble("progress");
        this.unlocked = this.json.getBoolean("unlocked");

        if (unlocked) {
            this.dateUnlocked = this.json.getLong("dateUnlocked");
        } else {
            this.dateUnlocked = 0L;
        }
    }

    /**
     * Creates a new player achievement data object given the date unlocked, progress, and unlocked state.
     * 
     * @param dateUnlocked - The date the achievement was unlocked.
     * @param progress - The progress the player has on the achievement.
     * @param unlocked - True if the player has unlocked the achievement, false otherwise.
     */
    public PlayerAchievementData(long dateUnlocked, float progress, boolean unlocked) {
        this.dateUnlocked = dateUnlocked;
        this.progress = progress;
        this.unlocked = unlocked;
        this.json = null;
    }

    /**
     * 
     * @return The date the player unlocked the achievement.
     */
    public long getDateUnlocked() {
        return dateUnlocked;
    }

    /**
     * 
     * @return The progress the player has made on the achievement.
     */
    public float getProgress() {
        return progress;
    }

    /**
     * 
     * @return True if the player has unlocked the achievement, false otherwise.
     */
    public boolean getUnlocked() {
        return unlocked;
    }

    /**
     * 
     * @return The json version of this data.
     */
    public JSONObject getJsonObject() {
        return this.json;
    }
}

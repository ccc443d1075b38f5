/*
 * Wraps one achievements-progress JSON object, reading the total and unlocked counts once at
 * construction and keeping the object for getJsonObject.
 */
package com.amazon.gamecircle.client.achievements;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Container for achievements progress
 */
public class AchievementsProgress {
    private final JSONObject json;
    private final int totalAchievements;
    private final int totalUnlocked;

    /**
     * Both keys must hold integers, or getInt throws JSONException and no instance is made; later
     * edits to the JSONObject don't change the cached counts.
     */
    public AchievementsProgress(final JSONObject achievements) throws JSONException {
        this.json = achievements;
        this.totalAchievements = achievements.getInt(AchievementsJSONKeys.TOTAL_ACHIEVEMENTS);
        this.totalUnlocked = achievements.getInt(AchievementsJSONKeys.TOTAL_UNLOCKED);
    }

    public int getTotalAchievements() {
        return totalAchievements;
    }

    public int getTotalUnlocked() {
        return totalUnlocked;
    }

    /**
     * Getter for the JSONObject containing this object
     *
     * @return JSONObject - The achievements progress object representation
     */
    public JSONObject getJsonObject() {
        return this.json;
    }
}

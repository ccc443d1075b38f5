/*
 * Immutable holder for one achievement's metadata and its six icon URLs, locked and unlocked at
 * three sizes. It is built either from a JSON object, which is kept and returned by getJsonObject,
 * or from explicit values, in which case getJsonObject returns null.
 */
package com.amazon.gamecircle.client.achievements;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementData {
    private final String id;
    private final String title;
    private final String description;
    private final int pointValue;
    private final boolean hiddenValue;
    private final int position;
    private final int iconVersion;
    private final String smallIconUrl;
    private final String lockedSmallIconUrl;
    private final String mediumIconUrl;
    private final String lockedMediumIconUrl;
    private final String largeIconUrl;
    private final String lockedLargeIconUrl;
    /**
     * Non-null only when built by the JSONObject constructor.
     */
    private JSONObject json = null;

    /**
     * All thirteen keys are required; a missing key, or a value that cannot be coerced to the
     * needed type, makes getString, getInt or getBoolean throw JSONException, so no partial object
     * is built.
     */
    public AchievementData(final JSONObject achievementData) throws JSONException {
        // Arguments follow the delegate's parameter order: small, medium and large URLs, then the
        // three locked URLs.
        this(achievementData.getString("id"), achievementData.getString("title"),
                achievementData.getString("description"), achievementData.getInt("pointValue"),
                achievementData.getBoolean("hiddenValue"), achievementData.getInt("position"),
                achievementData.getInt("iconVersion"), achievementData.getString("smallIconUrl"),
                achievementData.getString("mediumIconUrl"),
                achievementData.getString("largeIconUrl"),
                achievementData.getString("lockedSmallIconUrl"),
                achievementData.getString("lockedMediumIconUrl"),
                achievementData.getString("lockedLargeIconUrl"));
        // The caller's JSONObject is stored by reference, so later changes to it show through
        // getJsonObject.
        json = achievementData;
    }

    /**
     * Stores each value as given with no checks; null strings are accepted.
     */
    public AchievementData(final String id, final String title, final String description,
            final int pointValue, final boolean hiddenValue, final int position,
            final int iconVersion, final String smallIconUrl, final String mediumIconUrl,
            final String largeIconUrl, final String lockedSmallIconUrl, final String lockedMediumIconUrl,
            final String lockedLargeIconUrl)
            throws JSONException {
        this.id = id;
        this.title = title;
        this.description = description;
        this.pointValue = pointValue;
        this.hiddenValue = hiddenValue;
        this.position = position;
        this.iconVersion = iconVersion;
        this.smallIconUrl = smallIconUrl;
        this.lockedSmallIconUrl = lockedSmallIconUrl;
        this.mediumIconUrl = mediumIconUrl;
        this.lockedMediumIconUrl = lockedMediumIconUrl;
        this.largeIconUrl = largeIconUrl;
        this.lockedLargeIconUrl = lockedLargeIconUrl;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public int getPointValue() {
        return this.pointValue;
    }

    public boolean getHiddenValue() {
        return this.hiddenValue;
    }

    public int getPosition() {
        return this.position;
    }

    public int getIconVersion() {
        return this.iconVersion;
    }

    public String getSmallIconUrl() {
        return this.smallIconUrl;
    }

    public String getMediumIconUrl() {
        return this.mediumIconUrl;
    }

    public String getLargeIconUrl() {
        return this.largeIconUrl;
    }

    public String getLockedSmallIconUrl() {
        return this.lockedSmallIconUrl;
    }

    public String getLockedMediumIconUrl() {
        return this.lockedMediumIconUrl;
    }

    public String getLockedLargeIconUrl() {
        return this.lockedLargeIconUrl;
    }

    public JSONObject getJsonObject() {
        return this.json;
    }
}

/*
 * Represents one achievement together with the player's progress on it, with its description
 * stripped of control characters. One constructor parses a nested response of the form achievement
 * holding achievementMeta and playerInfo; the other takes explicit values and builds the same
 * nested shape with buildJsonObject, so getJsonObject is non-null either way. toBundle flattens a
 * subset of the fields into a Bundle, and getIconUrl and shouldDisplay derive display choices from
 * the unlocked and hidden flags.
 */
package com.amazon.gamecircle.client.achievements;

import android.os.Bundle;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;
import com.amazon.gamecircle.ui.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAchievementResponseModel implements WebResponseModel {
    private static final String TAG = LogTagFactory.getTagForClass(GetAchievementResponseModel.class);
    private final String id;
    private final String title;
    private final String description;
    private final int pointValue;
    private final boolean hidden;
    private final boolean unlocked;
    private final float progress;
    private final int position;
    private final String unlockedIconUrl;
    private final String lockedIconUrl;
    private final int iconVersion;
    private final long dateUnlocked;
    /**
     * Either the caller's parsed response, stored by reference, or one rebuilt from the fields.
     */
    private final JSONObject jsonObject;

    public GetAchievementResponseModel(final String id, final String title,
            final String description,
            final int pointValue, final boolean hidden, final boolean unlocked,
            final float progress,
            final int position, final String unlockedIconUrl, final String lockedIconUrl,
            final int iconVersion, final long dateUnlocked) {
        this.id = id;
        this.title = title;
        // Control characters are removed here and in the JSON constructor, so both paths store the
        // same cleaned description.
        this.description = UiUtils.stripControlCharacters(description);
        this.pointValue = pointValue;
        this.hidden = hidden;
        this.unlocked = unlocked;
        this.progress = progress;
        this.position = position;
        this.unlockedIconUrl = unlockedIconUrl;
        this.lockedIconUrl = lockedIconUrl;
        this.iconVersion = iconVersion;
        this.dateUnlocked = dateUnlocked;
        // Must stay last: buildJsonObject reads the fields, and any assigned after this call would
        // be written as null or zero.
        this.jsonObject = buildJsonObject();
    }

    /**
     * Requires the achievement, achievementMeta and playerInfo objects and every key read below,
     * except dateUnlocked, which is needed only when unlocked is true; otherwise JSONException is
     * thrown.
     */
    public GetAchievementResponseModel(final JSONObject jsonObject) throws JSONException {
        final JSONObject achievement = jsonObject.getJSONObject("achievement");
        final JSONObject achievementMeta = achievement.getJSONObject("achievementMeta");
        final JSONObject playerInfo = achievement.getJSONObject("playerInfo");

        this.jsonObject = jsonObject;

        this.id = achievementMeta.getString("id");
        this.title = achievementMeta.getString("title");
        this.description = UiUtils.stripControlCharacters(achievementMeta.getString("description"));
        this.pointValue = achievementMeta.getInt("pointValue");
        this.hidden = achievementMeta.getBoolean("hiddenValue");
        this.unlocked = playerInfo.getBoolean("unlocked");
        // Narrowed from double to float, so very precise values lose digits.
        this.progress = (float) playerInfo.getDouble("progress");
        this.position = achievementMeta.getInt("position");
        this.iconVersion = achievementMeta.getInt("iconVersion");
        // Only the large icon URLs are kept; small and medium ones in the response are ignored.
        this.unlockedIconUrl = achievementMeta.getString("largeIconUrl");
        this.lockedIconUrl = achievementMeta.getString("lockedLargeIconUrl");

        // A locked achievement gets 0 whatever the response holds.
        if (unlocked) {
            this.dateUnlocked = playerInfo.getLong("dateUnlocked");
        } else {
            this.dateUnlocked = 0L;
        }
    }

    @Override
    public final Bundle toBundle() {
        final Bundle bundle = new Bundle();

        bundle.putString("ACHIEVEMENT_ID", this.id);
        bundle.putString("ACHIEVEMENT_TITLE", this.title);
        bundle.putString("ACHIEVEMENT_DESCRIPTION", this.description);
        bundle.putInt("ACHIEVEMENT_POINTS", this.pointValue);
        bundle.putBoolean("ACHIEVEMENT_HIDDEN", this.hidden);
        bundle.putBoolean("ACHIEVEMENT_UNLOCKED", this.unlocked);
        // progress is stored as given under a key named percent; no scaling is applied.
        bundle.putFloat("ACHIEVEMENT_UPDATE_PERCENT", this.progress);
        bundle.putInt("ACHIEVEMENT_POSITION", this.position);
        bundle.putLong("ACHIEVEMENT_DATE_UNLOCKED", this.dateUnlocked);

        return bundle;
    }

    public final String getId() {
        return this.id;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final int getPointValue() {
        return this.pointValue;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean isUnlocked() {
        return this.unlocked;
    }

    public final float getProgress() {
        return this.progress;
    }

    public final int getPosition() {
        return this.position;
    }

    public final String getUnlockedIconUrl() {
        return this.unlockedIconUrl;
    }

    public final String getLockedIconUrl() {
        return this.lockedIconUrl;
    }

    public final int getIconVersion() {
        return this.iconVersion;
    }

    public final long getDateUnlocked() {
        return this.dateUnlocked;
    }

    public final JSONObject getJsonObject() {
        return this.jsonObject;
    }

    public String getIconUrl() {
        // e.g. unlocked=true returns the large unlocked URL, unlocked=false the locked one.
        return this.isUnlocked() ? this.unlockedIconUrl : this.lockedIconUrl;
    }

    public boolean shouldDisplay() {
        // False only for a hidden achievement the player has not unlocked: hidden=true,
        // unlocked=false gives false; hidden=true, unlocked=true gives true.
        return !this.isHidden() || this.isUnlocked();
    }

    @Override
    public String toString() {
        return "GetAchievementResponseModel [" + "id=" + id + ", title=" + title + ", description=" + description
                + ", pointValue=" + pointValue + ", hidden=" + hidden + ", unlocked=" + unlocked + ", progress="
                + progress + ", position=" + position + ", unlockedIconUrl=" + unlockedIconUrl + ", lockedIconUrl="
                + lockedIconUrl + ", iconVersion=" + iconVersion + ", dateUnlocked=" + dateUnlocked + "]";
    }

    /**
     * Uses the same keys and nesting the JSON constructor reads, so the result can be parsed back
     * by it.
     */
    private JSONObject buildJsonObject() {
        JSONObject jsonRetVal = new JSONObject();
        final JSONObject achievement = new JSONObject();
        final JSONObject playerInfo = new JSONObject();
        final JSONObject achievementMeta = new JSONObject();

        try {
            achievementMeta.put("id", this.id);
            achievementMeta.put("title", this.title);
            achievementMeta.put("description", this.description);
            achievementMeta.put("pointValue", this.pointValue);
            achievementMeta.put("hiddenValue", this.hidden);
            achievementMeta.put("position", this.position);
            achievementMeta.put("iconVersion", this.iconVersion);
            achievementMeta.put("largeIconUrl", this.unlockedIconUrl);
            achievementMeta.put("lockedLargeIconUrl", this.lockedIconUrl);

            playerInfo.put("unlocked", this.unlocked);
            // The float is widened to double; put rejects NaN or infinite values with
            // JSONException.
            playerInfo.put("progress", this.progress);
            playerInfo.put("dateUnlocked", this.dateUnlocked);

            achievement.put("playerInfo", playerInfo);
            achievement.put("achievementMeta", achievementMeta);

            jsonRetVal.put("achievement", achievement);
        } catch (JSONException e) {
            Log.w(TAG, "Failed to build JSON object.");
            jsonRetVal = new JSONObject();
        }
        return jsonRetVal;
    }

}

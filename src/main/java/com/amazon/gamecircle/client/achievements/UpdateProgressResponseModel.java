/*
 * Holds the outcome of an achievement progress update: whether this update newly unlocked the
 * achievement, plus its id, title, icon version and locked and unlocked icon URLs. It can be built
 * from a JSON response or directly from values. The JSON path reads the unlock flag itself and
 * reuses GetAchievementResponseModel for the other fields. Only the unlock flag is carried into
 * the Bundle form.
 */
package com.amazon.gamecircle.client.achievements;

import android.os.Bundle;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProgressResponseModel implements WebResponseModel {
    private static final String TAG = LogTagFactory.getTagForClass(UpdateProgressResponseModel.class);
    private final boolean isNewlyUnlocked;
    private final String achievementId;
    private final int iconVersion;
    private final String unlockedIconUrl;
    private final String lockedIconUrl;
    private final String achievementTitle;


    /**
     * Reads "newlyUnlocked" directly and passes the same JSON object to
     * GetAchievementResponseModel for the remaining fields. A missing or non-boolean
     * "newlyUnlocked" throws JSONException before any other field is read.
     */
    public UpdateProgressResponseModel(JSONObject json, UpdateProgressRequestModel request) throws JSONException {
        isNewlyUnlocked = json.getBoolean("newlyUnlocked");
        GetAchievementResponseModel achievementResponseModel = new GetAchievementResponseModel(json);
        achievementId = achievementResponseModel.getId();
        iconVersion = achievementResponseModel.getIconVersion();
        unlockedIconUrl = achievementResponseModel.getUnlockedIconUrl();
        lockedIconUrl = achievementResponseModel.getLockedIconUrl();
        achievementTitle = achievementResponseModel.getTitle();
    }

    /**
     * Builds the model from values already at hand, with no JSON parsing.
     */
    public UpdateProgressResponseModel(boolean isNewlyUnlocked, String id, String title,
                                       String unlockedIconUrl, String lockedIconUrl,
                                       int iconVersion) {
        this.isNewlyUnlocked = isNewlyUnlocked;
        achievementId = id;
        this.unlockedIconUrl = unlockedIconUrl;
        this.lockedIconUrl = lockedIconUrl;
        achievementTitle = title;
        this.iconVersion = iconVersion;
    }

    @Override
    public Bundle toBundle() {
        // The Bundle carries only the unlock flag, under ACHIEVEMENT_NEWLY_UNLOCKED. The id, title
        // and icon fields are reachable only through the getters below.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ACHIEVEMENT_NEWLY_UNLOCKED", isNewlyUnlocked);
        return bundle;
    }

    public final boolean isNewlyUnlocked() {
        return isNewlyUnlocked;
    }

    public final String getAchievementId() {
        return achievementId;
    }

    public final int getIconVersion() {
        return iconVersion;
    }

    public final String getUnlockedIconUrl() {
        return unlockedIconUrl;
    }

    public final String getLockedIconUrl() {
        return lockedIconUrl;
    }

    public final String getAchievementTitle() {
        return achievementTitle;
    }
}

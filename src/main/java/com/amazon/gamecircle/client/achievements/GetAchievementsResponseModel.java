/*
 * Parses an aggregated achievements response into a list of GetAchievementResponseModel and can
 * flatten that list into a Bundle of parallel arrays. The constructor keeps the source JSON for
 * toJson, reads the array under "achievements" inside the top-level "achievements" object, and
 * wraps each element under an "achievement" key before passing it to GetAchievementResponseModel.
 * toBundle then copies each achievement's fields into arrays indexed by list position.
 */
package com.amazon.gamecircle.client.achievements;

import android.os.Bundle;

import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A response of a request for aggregated achievements.
 */
public class GetAchievementsResponseModel implements WebResponseModel {

    private final JSONObject jsonSource;
    private final List<GetAchievementResponseModel> achievements;

    /**
     * Creates a response for a request for multiple achievements.
     *
     * @param json The json object.
     *
     * @throws JSONException if the json object is not properly formatted.
     */
    public GetAchievementsResponseModel(JSONObject json) throws JSONException {
        this.jsonSource = json;
        JSONObject achStuff = json.getJSONObject("achievements");
        JSONArray achievementsJSONArray = achStuff.getJSONArray("achievements");
        int num = achievementsJSONArray.length();
        // Capacity is set to the array length, since exactly one model is added per element.
        achievements = new ArrayList<GetAchievementResponseModel>(num);
        for (int i = 0; i < num; ++i) {
            JSONObject achievement = achievementsJSONArray.getJSONObject(i);
            // Each element is nested one level down, so {"id":"a1"} becomes
            // {"achievement":{"id":"a1"}} before it reaches GetAchievementResponseModel.
            JSONObject achievementWrapper = new JSONObject();
            achievementWrapper.put("achievement", achievement);
            achievements.add(new GetAchievementResponseModel(achievementWrapper));
        }
    }

    @Override
    public final Bundle toBundle() {
        // All nine arrays share length num, so index i in every array describes the same
        // achievement; an empty list still yields every key with zero-length arrays.
        final int num = achievements.size();
        final String[] ids = new String[num];
        final String[] titles = new String[num];
        final String[] descriptions = new String[num];
        final int[] pointValues = new int[num];
        final boolean[] hiddens = new boolean[num];
        final boolean[] unlockeds = new boolean[num];
        final float[] progresses = new float[num];
        final int[] positions = new int[num];
        final long[] datesUnlocked = new long[num];

        for (int i = 0; i < num; ++i) {
            final GetAchievementResponseModel achievement = achievements.get(i);
            ids[i]              = achievement.getId();
            titles[i]           = achievement.getTitle();
            descriptions[i]     = achievement.getDescription();
            pointValues[i]      = achievement.getPointValue();
            hiddens[i]          = achievement.isHidden();
            unlockeds[i]        = achievement.isUnlocked();
            progresses[i]       = achievement.getProgress();
            positions[i]        = achievement.getPosition();
            datesUnlocked[i]    = achievement.getDateUnlocked();
         }

        // A reader must use these exact keys and rely on matching indexes to rebuild each
        // achievement.
        final Bundle bundle = new Bundle();

        bundle.putStringArray("ACHIEVEMENT_ID", ids);
        bundle.putStringArray("ACHIEVEMENT_TITLE", titles);
        bundle.putStringArray("ACHIEVEMENT_DESCRIPTION", descriptions);
        bundle.putIntArray("ACHIEVEMENT_POINTS", pointValues);
        bundle.putBooleanArray("ACHIEVEMENT_HIDDEN", hiddens);
        bundle.putBooleanArray("ACHIEVEMENT_UNLOCKED", unlockeds);
        bundle.putFloatArray("ACHIEVEMENT_UPDATE_PERCENT", progresses);
        bundle.putIntArray("ACHIEVEMENT_POSITION", positions);
        bundle.putLongArray("ACHIEVEMENT_DATE_UNLOCKED", datesUnlocked);

        return bundle;
    }

    /**
     *
     * @return The json representation of this response.
     */
    public JSONObject toJson() {
        // Returns the object given to the constructor, not one rebuilt from the parsed
        // achievements.
        return jsonSource;
    }

    /**
     *
     * @return The list of achievements received.
     */
    public final List<GetAchievementResponseModel> getAchievements() {
        return achievements;
    }
}

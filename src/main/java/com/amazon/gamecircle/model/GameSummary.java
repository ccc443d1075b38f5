/*
 * Mutable summary of one game for a player: total play time, one achievement's title, description,
 * icon and progress, and one leaderboard entry's name, description, icon, display text, score and
 * rank, with two flags for whether the achievement and rank parts apply. toJson and fromJson
 * convert it to and from a flat JSON object under the key constants below. Both directions use the
 * same keys, so a written summary reads back with the same values, except that a null string is
 * left out on writing and comes back as an empty string.
 */
package com.amazon.gamecircle.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSummary {
    private long totalTimePlayed;
    private String achievementTitle;
    private String achievementDescription;
    /**
     * Written and read under the achievement_icon key, not a url key.
     */
    private String achievementUrl;
    /**
     * Widened to double when written and cast back to float when read, so a finite value comes
     * back unchanged.
     */
    private float achievementProgress;
    private String leaderboardName;
    private String leaderboardDescription;
    private String leaderboardIcon;
    private String leaderboardDisplayText;
    private long leaderboardScore;
    private long leaderboardRank;
    /**
     * Starts false, so a summary built without setters, or read from JSON lacking the key, reports
     * no unearned achievements.
     */
    private boolean hasUnearnedAchievements = false;
    /**
     * Starts false for the same reason, so rank data is only flagged when set or present in the
     * JSON.
     */
    private boolean hasLeaderboardRank = false;

    public long getTotalTimePlayed() {
        return totalTimePlayed;
    }
    public void setTotalTimePlayed(long time) {
        totalTimePlayed = time;
    }
    public boolean hasUnearnedAchievements() {
        return hasUnearnedAchievements;
    }
    public void setHasUnearnedAchievements(boolean needed) {
        hasUnearnedAchievements = needed;
    }
    public String getAchievementTitle() {
        return achievementTitle;
    }
    public void setAchievementTitle(String title) {
        achievementTitle = title;
    }
    public String getAchievementDescription() {
        return achievementDescription;
    }
    public void setAchievementDescription(String description) {
        achievementDescription = description;
    }
    public String getAchievementUrl() {
        return achievementUrl;
    }
    public void setAchievementUrl(String url) {
        achievementUrl = url;
    }
    public float getAchievementProgress() {
        return achievementProgress;
    }
    public void setAchievementProgress(float progress) {
        achievementProgress = progress;
    }
    public boolean hasLeaderboardRank() {
        return hasLeaderboardRank;
    }
    public void setHasLeaderboardRank(boolean present) {
        hasLeaderboardRank = present;
    }
    public String getLeaderboardName() {
        return leaderboardName;
    }
    public void setLeaderboardName(String name) {
        leaderboardName = name;
    }
    public String getLeaderboardDescription() {
        return leaderboardDescription;
    }
    public void setLeaderboardDescription(String description) {
        leaderboardDescription = description;
    }
    public String getLeaderboardIcon() {
        return leaderboardIcon;
    }
    public void setLeaderboardIcon(String url) {
        leaderboardIcon = url;
    }
    public long getLeaderboardScore() {
        return leaderboardScore;
    }
    public void setLeaderboardScore(long score) {
        leaderboardScore = score;
    }
    public long getLeaderboardRank() {
        return leaderboardRank;
    }
    public void setLeaderboardRank(long rank) {
        leaderboardRank = rank;
    }
    public String getLeaderboardDisplayText() {
        return leaderboardDisplayText;
    }
    public void setLeaderboardDisplayText(String text) {
        leaderboardDisplayText = text;
    }

    /**
     * Keys shared by toJson and fromJson; renaming one makes fromJson miss data written under the
     * old name and fall back to its defaults.
     */
    private static final String TOTAL_TIME_PLAYED = "total_time_played";
    private static final String HAS_UNEARNED_ACHIEVEMENTS = "has_unearned_achievements";
    private static final String ACHIEVEMENT_TITLE = "achievement_title";
    private static final String ACHIEVEMENT_DESCRIPTION = "achievement_description";
    private static final String ACHIEVEMENT_ICON = "achievement_icon";
    private static final String ACHIEVEMENT_PROGRESS = "achievement_progress";
    private static final String HAS_LEADERBOARD_RANK = "has_leaderboard_rank";
    private static final String LEADERBOARD_NAME = "leaderboard_name";
    private static final String LEADERBOARD_DESCRIPTION = "leaderboard_description";
    private static final String LEADERBOARD_DISPLAY_TEXT = "leaderboard_display_text";
    private static final String LEADERBOARD_ICON = "leaderboard_icon";
    private static final String LEADERBOARD_SCORE = "leaderboard_score";
    private static final String LEADERBOARD_RANK = "leaderboard_rank";

    public String toJson() {
        JSONObject obj = new JSONObject();
        // The progress put is the one that can throw, when the value is NaN or infinite; the catch
        // then drops the keys after it and the object built so far is still returned.
        try {
            obj.put(TOTAL_TIME_PLAYED, totalTimePlayed);
            obj.put(HAS_UNEARNED_ACHIEVEMENTS, hasUnearnedAchievements);
            // Putting a null string removes the key instead of storing null, so unset strings are
            // absent from the output.
            obj.put(ACHIEVEMENT_TITLE, achievementTitle);
            obj.put(ACHIEVEMENT_DESCRIPTION, achievementDescription);
            obj.put(ACHIEVEMENT_ICON, achievementUrl);
            obj.put(ACHIEVEMENT_PROGRESS, achievementProgress);
            obj.put(HAS_LEADERBOARD_RANK, hasLeaderboardRank);
            obj.put(LEADERBOARD_NAME, leaderboardName);
            obj.put(LEADERBOARD_DESCRIPTION, leaderboardDescription);
            obj.put(LEADERBOARD_DISPLAY_TEXT, leaderboardDisplayText);
            obj.put(LEADERBOARD_ICON, leaderboardIcon);
            obj.put(LEADERBOARD_SCORE, leaderboardScore);
            obj.put(LEADERBOARD_RANK, leaderboardRank);
        }
        catch (JSONException e) {
        }
        return obj.toString();
    }

    /**
     * On malformed input the JSONObject constructor throws, the catch swallows it, and a summary
     * with 0, false and null strings is returned instead of an exception.
     */
    public static GameSummary fromJson(String json) {
        GameSummary summary = new GameSummary();
        try {
            // A key that is missing or of the wrong type falls back to the opt default below
            // rather than throwing.
            JSONObject obj = new JSONObject(json);

            summary.totalTimePlayed = obj.optLong(TOTAL_TIME_PLAYED, 0);

            summary.hasUnearnedAchievements = obj.optBoolean(HAS_UNEARNED_ACHIEVEMENTS, false);
            // optString returns an empty string for a missing key, so a summary whose title was
            // null when written reads back with "" here.
            summary.achievementTitle = obj.optString(ACHIEVEMENT_TITLE);
            summary.achievementDescription = obj.optString(ACHIEVEMENT_DESCRIPTION);
            summary.achievementUrl = obj.optString(ACHIEVEMENT_ICON);
            // optDouble yields a double that is narrowed to float; a missing key gives 0.
            summary.achievementProgress = (float)obj.optDouble(ACHIEVEMENT_PROGRESS, 0);

            summary.hasLeaderboardRank = obj.optBoolean(HAS_LEADERBOARD_RANK, false);
            summary.leaderboardName = obj.optString(LEADERBOARD_NAME);
            summary.leaderboardDescription = obj.optString(LEADERBOARD_DESCRIPTION);
            summary.leaderboardDisplayText = obj.optString(LEADERBOARD_DISPLAY_TEXT);
            summary.leaderboardIcon = obj.optString(LEADERBOARD_ICON);
            // The one-argument optLong also defaults to 0, matching the explicit default used for
            // total time played.
            summary.leaderboardScore = obj.optLong(LEADERBOARD_SCORE);
            summary.leaderboardRank = obj.optLong(LEADERBOARD_RANK);
        }
        catch (JSONException e) {
        }
        return summary;
    }
}

package com.amazon.gamecircle.client.leaderboards;

import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.constants.ScoreFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A data model class representing metadata, ranking info, and player score for a leaderboard.
 */
public class LeaderboardModel {
    /**
     * Class name for logging.
     */
    private static final String TAG = LogTagFactory.getTagForClass(LeaderboardModel.class);

    private final String id;
    private final String name;
    private final String description;
    private final int totalNumScores;
    private final int playerRank;
    private final int percentileRank;
    private final long playerScore;
    private final ScoreFormat scoreFormat;
    private final String displayText;
    private final String iconUrl;
    private final int position;

    /**
     * Construct a <code>LeaderboardModel</code> with the specified information.
     *
     * @param id ID of the leaderboard.
     * @param name Name of the leaderboard.
     * @param description Description of the leaderboard.
     * @param totalNumScores Total number of scores submitted to the leaderboard.
     * @param playerRank The player's rank on the leaderboard.
     * @param percentileRank The player's percentile rank on the leaderboard.
     * @param playerScore The player's score on the leaderboard.
     * @param displayText Text to display with the score.
     * @param scoreFormat Format that scores should be displayed in.
     * @param iconUrl URL of the icon.
     * @param position The position this leaderboard should have in an ordered list of leaderboards.
     */
    public LeaderboardModel(final String id,
                            final String name,
                            final String description,
                            final int totalNumScores,
                            final int playerRank,
                            final int percentileRank,
                            final long playerScore,
                            final String displayText,
                            final ScoreFormat scoreFormat,
                            final String iconUrl,
                            final int position) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.totalNumScores = totalNumScores;
        this.playerRank = playerRank;
        this.percentileRank = percentileRank;
        this.playerScore = playerScore;
        this.displayText = displayText;
        this.scoreFormat = scoreFormat;
        this.iconUrl = iconUrl;
        this.position = position;
    }

    /**
     * Construct a <code>LeaderboardModel</code> with the specified information.
     *
     * @param metadata A description of the leaderboard.
     * @param playerRank The rank of this player on the leaderboard.
     * @param percentileRank The percentile ranking of this player, -1 means they are unranked.
     * @param playerScore The player's score.
     */
    public LeaderboardModel(final LeaderboardMetadata metadata,
                            final int playerRank,
                            final int percentileRank,
                            final long playerScore) {
        this.id = metadata.leaderboardId;
        this.name = metadata.leaderboardName;
        this.description = metadata.description;
        this.totalNumScores = metadata.totalNumRanks;
        this.playerRank = playerRank;
        this.percentileRank = percentileRank;
        this.playerScore = playerScore;
        this.scoreFormat = metadata.dataFormat;
        this.displayText = metadata.displayText;
        this.iconUrl = metadata.iconUrl;
        this.position = metadata.position;
    }

    /**
     *
     * @param json the JSON representation of the object to deserialize to.
     * @throws org.json.JSONException if the JSON was invalid.
     */
    public LeaderboardModel(final JSONObject json) throws JSONException {
        if (json == null) {
            throw new IllegalArgumentException("json must be non-null.");
        }

        this.id = json.getString(LeaderboardsJSONKeys.LEADERBOARD_ID);
        this.name = json.getString(LeaderboardsJSONKeys.NAME);
        this.description = json.getString(LeaderboardsJSONKeys.META_DATA);
        this.totalNumScores = json.getInt(LeaderboardsJSONKeys.TOTAL_NUM_RANKS);
        this.playerRank = json.getInt(LeaderboardsJSONKeys.PLAYER_RANK);
        this.percentileRank = json.getInt(LeaderboardsJSONKeys.PERCENTILE_RANK);
        this.playerScore = json.getLong(LeaderboardsJSONKeys.PLAYER_SCORE);
        this.displayText = json.getString(LeaderboardsJSONKeys.DISPLAY_TEXT);
        this.iconUrl = json.getString(LeaderboardsJSONKeys.ICON_URL);
        this.position = json.getInt(LeaderboardsJSONKeys.POSITION);

        ScoreFormat jsonScoreFormat;
        try {
            jsonScoreFormat = ScoreFormat.valueOf(json.getString(LeaderboardsJSONKeys.DATA_FORMAT));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Undefined ScoreFormat value, setting to NUMERIC");
            jsonScoreFormat = ScoreFormat.NUMERIC;
        }
        this.scoreFormat = jsonScoreFormat;
    }

    /**
     * @return The leaderboard's unique identifier.
     */
    public String getId() {
        return id;
    }

    /**
     * @return The name of the leaderboard.
     */
    public String getName() {
        return name;
    }

    /**
     * @return The total number of ranks on the leaderboard.
     */
    public int getTotalNumScores() {
        return totalNumScores;
    }

    /**
     * @return The player's rank when the model was retrieved from the service.
     */
    public int getPlayerRank() {
        return playerRank;
    }

    /**
     * @return The player's percentile rank when the model was retrieved from the service.
     */
    public int getPercentileRank() {
        return percentileRank;
    }

    /**
     * @return The player's score when the model was retrieved from the service.
     */
    public long getPlayerScore() {
        return playerScore;
    }

    /**
     * @return An human-readable string associated with the player's score when the model was retrieved from the service.
     */
    public String getDisplayText() {
        return displayText;
    }

    /**
     * @return How scores are formatted when presented to a user.
     */
    public ScoreFormat getScoreFormat() {
        return scoreFormat;
    }

    /**
     * @return The URL to the leaderboard's icon.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * @return The leaderboard's position in an ordered list of leaderboards.
     */
    public int getPosition() {
        return position;
    }

    /**
     * @return The leaderboard's description.
     */
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("LeaderboardModel [");
        builder.append("id=");
        builder.append(id);
        builder.append(", name=");
        builder.append(name);
        builder.append(", description=");
        builder.append(description);
        builder.append(", totalNumScores=");
        builder.append(totalNumScores);
        builder.append(", playerRank=");
        builder.append(playerRank);
        builder.append(", percentileRank=");
        builder.append(percentileRank);
        builder.append(", playerScore=");
        builder.append(playerScore);
        builder.append(", displayText=");
        builder.append(displayText);
        builder.append(", scoreFormat=");
        builder.append(scoreFormat);
        builder.append(", iconUrl=");
        builder.append(iconUrl);
        builder.append(", position=");
        builder.append(position);
        builder.append("]");

        return builder.toString();
    }

    /**
     * @return the JSON representation of this object.
     * @throws org.json.JSONException if the output JSON data is invalid.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();

        json.put(LeaderboardsJSONKeys.LEADERBOARD_ID, this.id);
        json.put(LeaderboardsJSONKeys.NAME, this.name);
        json.put(LeaderboardsJSONKeys.META_DATA, this.description);
        json.put(LeaderboardsJSONKeys.TOTAL_NUM_RANKS, this.totalNumScores);
        json.put(LeaderboardsJSONKeys.PLAYER_RANK, this.playerRank);
        json.put(LeaderboardsJSONKeys.PERCENTILE_RANK, this.percentileRank);
        json.put(LeaderboardsJSONKeys.DISPLAY_TEXT, this.displayText);
        json.put(LeaderboardsJSONKeys.DATA_FORMAT, this.scoreFormat);
        json.put(LeaderboardsJSONKeys.PLAYER_SCORE, this.playerScore);
        json.put(LeaderboardsJSONKeys.ICON_URL, this.iconUrl);
        json.put(LeaderboardsJSONKeys.POSITION, this.position);

        return json;
    }
}

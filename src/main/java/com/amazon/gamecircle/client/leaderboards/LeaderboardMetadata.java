package com.amazon.gamecircle.client.leaderboards;

import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.constants.ScoreFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Additional metadata of a leaderboard.
 */
public class LeaderboardMetadata {
    
    private static final String TAG = LogTagFactory.getTagForClass(LeaderboardMetadata.class);

    /**
     * The name of the leaderboard.
     */
    public final String leaderboardName;
    
    /**
     * The description of the leaderboard.
     */
    public final String description;

    /**
     * The leaderboard data format.
     */
    public final ScoreFormat dataFormat;

    /**
     * The display text of the leaderboard.
     */
    public final String displayText;

    /**
     * The game id that the leaderboard belongs to.
     */
    public final String gameId;

    /**
     * The id of the leaderboard.
     */
    public final String leaderboardId;

    /**
     * Additional metadata of the leaderboard.
     */
    public final String metaData;

    /**
     * The total number of ranks in the leaderboard.
     */
    public final int totalNumRanks;
    
    /**
     * The icon version.
     */
    public final int iconVersion;

    /**
     * The icon url.
     */
    public final String iconUrl;

    public final int position;

    /**
     * The sort order of scores.
     */
    public final SortOrder sortOrder;

    private final JSONObject json;

    /**
     * Creates a new LeaderboardMetadata.
     * 
     * @param leaderboardName the leaderboard name
     * @param description the leaderboard description
     * @param dataFormat the leaderboard data format
     * @param displayText a descriptive display text to show in the UI (i.e. Yards)
     * @param gameId the game id that the leaderboard belongs to
     * @param leaderboardId the leaderboard id
     * @param metaData the leaderboard meta data
     * @param totalNumRanks the total number of ranks in the leaderboard
     * @param iconVersion the icon version
     * @param iconUrl the icon url
     * @param position the position of the leaderboard
     * @param sortOrder the sort order of the scores
     */
    public LeaderboardMetadata(final String leaderboardName, final String description, 
            final ScoreFormat dataFormat, final String displayText, 
            final String gameId, final String leaderboardId, final String metaData, final int totalNumRanks, 
            final int iconVersion, final String iconUrl, final int position, SortOrder sortOrder) {
        this.dataFormat = dataFormat;
        this.displayText = displayText;
        this.leaderboardName = leaderboardName;
        this.description = description;
        this.gameId = gameId;
        this.leaderboardId = leaderboardId;
        this.metaData = metaData;
        this.totalNumRanks = totalNumRanks;
        this.iconVersion = iconVersion;
        this.iconUrl = iconUrl;
        this.position = position;
        this.sortOrder = sortOrder;
        this.json = new JSONObject();
    }
    
    /**
     * Creates a new LeaderboardMetadata.
     *
     * @param json JSON Object with all metadata definitions
     *
     * @throws JSONException if loading json object fails.
     */
    public LeaderboardMetadata(final JSONObject json) throws JSONException {
        if (json == null) {
            throw new IllegalArgumentException("json must be non-null.");
        }
        //parse json and construct LeaderboardMetadata object
        final String dataFormatString = json.getString("DataFormat");
        this.description = json.getString("MetaData");
        this.leaderboardName = json.getString("Name");
        this.gameId = json.getString("GameId");
        this.leaderboardId = json.getString("LeaderboardId");
        this.displayText = json.getString("DisplayText");
        this.metaData = json.getString("MetaData");
        this.totalNumRanks = json.getInt("TotalNumRanks");
        this.position = json.getInt("Position");
        final String sortOrderString = json.getString("SortOrder");

        SortOrder jsonSortOrder;
        try {
            jsonSortOrder = SortOrder.valueOf(sortOrderString);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Undefined SortOrder value, setting to DESCENDING");
            jsonSortOrder = SortOrder.DESCENDING;
        }
        this.sortOrder = jsonSortOrder;

        ScoreFormat jsonScoreFormat;
        try {
            jsonScoreFormat = ScoreFormat.valueOf(dataFormatString);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Undefined ScoreFormat value, setting to NUMERIC");
            jsonScoreFormat = ScoreFormat.NUMERIC;
        }
        this.dataFormat = jsonScoreFormat;

        int jsonIconVersion = 0;
        String jsonIconUrl = "";
        //if some of the following fields are not set fall back to default values
        try {
            jsonIconVersion = json.optInt("IconVersion", 0);
            jsonIconUrl = json.optString("IconUrl", "");
        }
        catch (Exception e) {
                //do nothing at the point
        }
        this.iconUrl = jsonIconUrl;
        this.iconVersion = jsonIconVersion;
        this.json = json;
    }

    /**
     * Returns a JSON object representing this object.
     * 
     * @return The JSON object representing this object.
     */
    public JSONObject getJsonObject() {
        return json;
    }

    /**
     * Returns a human readable description of this metadata.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LeaderboardMetadata [leaderboardName=").append(leaderboardName);
        sb.append(", description=").append(description);
        sb.append(", dataFormat=").append(dataFormat);
        sb.append(", displayText=").append(displayText);
        sb.append(", gameId=").append(gameId);
        sb.append(", leaderboardId=").append(leaderboardId);
        sb.append(", metaData=").append(metaData);
        sb.append(", totalNumRanks=").append(totalNumRanks);
        sb.append(", iconVersion=").append(iconVersion);
        sb.append(", iconUrl=").append(iconUrl);
        sb.append(", position=").append(position);
        sb.append(", sortOrder=").append(sortOrder).append(']');
        return sb.toString();
    }
    
}

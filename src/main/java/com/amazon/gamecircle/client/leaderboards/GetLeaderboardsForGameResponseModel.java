package com.amazon.gamecircle.client.leaderboards;

import android.os.Bundle;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A model for the response to a GETLeaderboardsForGame web request.
 */
public class GetLeaderboardsForGameResponseModel implements WebResponseModel {
    private static final String TAG = LogTagFactory.getTagForClass(GetLeaderboardsForGameResponseModel.class);
    private final List<LeaderboardModel> leaderboards;
    private final List<LeaderboardData> leaderboardData;
    private final List<GetLeaderboardInfoResponseModel> leaderboardInfoList;
    private final JSONObject jsonSource;

    /**
     * Creates a new GetLeaderboardsForGameResponseModel object from a JSONObject retrieved from the web.
     * 
     * @param json The JSON data.
     * 
     * @throws JSONException if key used to get list of leaderboards is missing.
     */
    public GetLeaderboardsForGameResponseModel(final JSONObject json) throws JSONException {
        jsonSource = json;
        final JSONArray leaderboardsJSON = json.getJSONArray("LeaderboardList");
        leaderboards = new ArrayList<LeaderboardModel>(leaderboardsJSON.length());
        leaderboardData = new ArrayList<LeaderboardData>(leaderboardsJSON.length());
        leaderboardInfoList = new ArrayList<GetLeaderboardInfoResponseModel>(leaderboardsJSON.length());
        for (int i = 0; i < leaderboardsJSON.length(); i++) {
            JSONObject leaderboard = leaderboardsJSON.getJSONObject(i);
            GetLeaderboardInfoResponseModel info = new GetLeaderboardInfoResponseModel(leaderboard);
            leaderboardInfoList.add(info);
            int playerRank = -1;
            int percentileRank = -1;
            long playerScore = -1;
            try {
                playerRank = leaderboard.getInt("PlayerRank");
                percentileRank = leaderboard.getInt("PercentileRank");
                playerScore = leaderboard.getLong("PlayerScore");
            } catch (JSONException e) {
                // Ignore that the player's position was not in the response
            }
            LeaderboardModel lb = new LeaderboardModel(info.getMetadata(), playerRank, percentileRank, playerScore);
            leaderboards.add(lb);
            leaderboardData.add(new LeaderboardData(lb, info.getMetadata()));
        }
    }

    @Override
    public final Bundle toBundle() {
        final String[] ids = new String[leaderboards.size()];
        final String[] names = new String[leaderboards.size()];
        final String[] displayText = new String[leaderboards.size()];
        final String[] scoreFormat = new String[leaderboards.size()];
        for (int i = 0; i < leaderboards.size(); i++) {
            final LeaderboardModel lb = leaderboards.get(i);
            ids[i] = lb.getId();
            names[i] = lb.getName();
            displayText[i] = lb.getDisplayText();
            scoreFormat[i] = lb.getScoreFormat().toString();
        }

        Bundle replyBundle = new Bundle();
        replyBundle.putStringArray("LEADERBOARD_GET_BOARDS_BUNDLE_NAMES", names);
        replyBundle.putStringArray("LEADERBOARD_GET_BOARDS_BUNDLE_IDS", ids);
        replyBundle.putStringArray("LEADERBOARD_DISPLAY_TEXT", displayText);
        replyBundle.putStringArray("LEADERBOARD_DATA_FORMAT", scoreFormat);
        return replyBundle;
    }

    /**
     * Returns a JSON object representing the response data.
     * 
     * @return The JSON that was received.
     */
    public JSONObject toJson() {
        return jsonSource;
    }

    /**
     * Returns a list of LeaderboardModels for the request.
     * 
     * @return The list of LeaderboardModels.
     */
    public List<LeaderboardModel> getLeaderboardModels() {
        return leaderboards;
    }

    /**
     * Returns a list of GetLeaderboardInfoResponseModels for the request.
     * 
     * @return The list of GetLeaderboardInfoResponseModels.
     */
    public List<GetLeaderboardInfoResponseModel> getLeaderboardInfos() {
        return leaderboardInfoList;
    }

    /**
     * Returns a list of LeaderboardDatas for the request.
     * 
     * @return The list of LeaderboardDatas.
     */
    public List<LeaderboardData> getLeaderboardData() {
        return leaderboardData;
    }
}

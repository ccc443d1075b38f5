/*
 * Holds a leaderboard's percentile view: metadata, a list of PercentileListModel entries and a
 * user index. It is parsed from the service response, with GetLeaderboardInfoResponseModel reading
 * the metadata, or built from values. toJson writes the keys UserIndex, LeaderboardInfo and
 * PercentileList, and fromJson reads the same three keys. toBundle flattens the entries into
 * parallel arrays for passing in a Bundle.
 */
package com.amazon.gamecircle.client.leaderboards;

import android.os.Bundle;

import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLeaderboardPercentilesResponseModel implements WebResponseModel {

    private final int userIndex;
    private final LeaderboardMetadata metadata;
    private final List<PercentileListModel> percentileList;

    public GetLeaderboardPercentilesResponseModel(final int userIndex,
                                                  final LeaderboardMetadata metadata,
                                                  final List<PercentileListModel> percentileList) {
        this.userIndex = userIndex;
        this.metadata = metadata;
        this.percentileList = percentileList;
    }

    public GetLeaderboardPercentilesResponseModel(final JSONObject json)
            throws JSONException {
        // UserIndex is required; getInt throws when it is absent or not numeric.
        this.userIndex = json.getInt("UserIndex");
        final GetLeaderboardInfoResponseModel infoResponse = new GetLeaderboardInfoResponseModel(json);
        this.metadata = infoResponse.getMetadata();
        final JSONArray array = json.getJSONArray("PercentileList");
        // Entries keep the array's order, and the bundle arrays built by toBundle keep that same
        // order.
        this.percentileList = new ArrayList<PercentileListModel>();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject elem = array.getJSONObject(i);
            final PercentileListModel newElem = new PercentileListModel(elem);
            this.percentileList.add(newElem);
        }
    }


    @Override
    public Bundle toBundle() {
        final Bundle responseBundle = new Bundle();
        // Index i of every array below describes the same entry. For example, with three entries,
        // scoreValues[1], percentiles[1], aliases[1], playerIds[1] and avatarUrls[1] all come from
        // the second entry. An empty list yields zero-length arrays, not missing keys.
        final int num = percentileList.size();
        final long[] scoreValues = new long[num];
        final int[] percentiles = new int[num];
        final String[] aliases = new String[num];
        final String[] playerIds = new String[num];
        final String[] avatarUrls = new String[num];
        for (int i=0; i<num; i++) {
            final PercentileListModel elem = percentileList.get(i);
            scoreValues[i] = elem.playerScore;
            percentiles[i] = elem.percentile;
            aliases[i] = elem.playerAlias;
            playerIds[i] = elem.playerId;
            avatarUrls[i] = elem.avatarUrl;
        }

        responseBundle.putLongArray("LEADERBOARD_SCORES_ARRAY", scoreValues);

        responseBundle.putIntArray("LEADERBOARD_PERCENTILES_ARRAY", percentiles);

        responseBundle.putStringArray("LEADERBOARD_PLAYER_ALIASES_ARRAY", aliases);

        responseBundle.putStringArray("LEADERBOARD_PLAYER_IDS_ARRAY", playerIds);

        responseBundle.putStringArray("LEADERBOARD_PLAYER_AVATARS_ARRAY", avatarUrls);

        // LEADERBOARD_NAME, LEADERBOARD_DATA_FORMAT and LEADERBOARD_DISPLAY_TEXT use the same keys
        // and forms as GetLeaderboardInfoResponseModel.toBundle; this bundle also adds the
        // leaderboard id and the user index.
        responseBundle.putInt("LEADERBOARD_USER_INDEX", userIndex);
        responseBundle.putString("LEADERBOARD_DISPLAY_TEXT", metadata.displayText);
        responseBundle.putString("LEADERBOARD_DATA_FORMAT", metadata.dataFormat.name());
        responseBundle.putString("LEADERBOARD_NAME", metadata.leaderboardName);
        responseBundle.putString("LEADERBOARD_ID", metadata.leaderboardId);

        return responseBundle;
    }

    public int getUserIndex() {
        return this.userIndex;
    }

    public LeaderboardMetadata getMetadata() {
        return this.metadata;
    }

    public List<PercentileListModel> getPercentileList() {
        return this.percentileList;
    }

    /**
     * Writes the shape that fromJson reads, with the metadata under LeaderboardInfo in its own
     * JSON form, so this output can be passed back to fromJson.
     */
    public JSONObject toJson() throws JSONException {
        final JSONArray percentileArray = new JSONArray();
        for (final PercentileListModel p : this.percentileList) {
            percentileArray.put(p.toJson());
        }
        final JSONObject o = new JSONObject();
        o.put("UserIndex", this.userIndex);
        o.put("LeaderboardInfo", metadata.getJsonObject());
        o.put("PercentileList", percentileArray);
        return o;
    }

    /**
     * Builds LeaderboardMetadata directly from LeaderboardInfo, which is the same source the JSON
     * constructor reaches through GetLeaderboardInfoResponseModel. It then builds the model
     * through the value constructor.
     */
    public static GetLeaderboardPercentilesResponseModel fromJson(final JSONObject json)
            throws JSONException {
        final int userIndex = json.getInt("UserIndex");
        final LeaderboardMetadata metadata = new LeaderboardMetadata(json.getJSONObject("LeaderboardInfo"));
        final ArrayList<PercentileListModel> percentiles = new ArrayList<PercentileListModel>();
        final JSONArray percentilesArray = json.getJSONArray("PercentileList");
        for (int i=0; i<percentilesArray.length(); i++) {
            percentiles.add(new PercentileListModel(percentilesArray.getJSONObject(i)));
        }
        return new GetLeaderboardPercentilesResponseModel(userIndex, metadata, percentiles);
    }
}

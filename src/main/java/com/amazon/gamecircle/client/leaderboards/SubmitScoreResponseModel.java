/*
 * Holds the outcome of a leaderboard score submission: which leaderboard filters the score
 * improved in, the player's new rank per filter, the raw per-filter result entries as JSON
 * strings, and the leaderboard id, title, score and metadata. It can be built from a service
 * result array, from a full service response plus the request that produced it, as a single
 * first-place global result made up locally, or from sets and maps the caller has already built.
 * The two JSON constructors size resultsList to the array length before initFilterMaps fills the
 * set, map and array together. toBundle passes the result strings and id on for callbacks.
 */
package com.amazon.gamecircle.client.leaderboards;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.constants.LeaderboardFilter;
import com.amazon.gamecircle.client.constants.ScoreFormat;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitScoreResponseModel implements WebResponseModel {
    private static final String TAG = LogTagFactory.getTagForClass(SubmitScoreResponseModel.class);

    private final String leaderboardId;
    private final String leaderboardTitle;
    private final long scoreValue;
    private final Set<LeaderboardFilter> improvedInFilter;
    private final Map<LeaderboardFilter, Integer> rankInFilter;

    private final String[] resultsList;
    private final LeaderboardMetadata metadata;

    /**
     * Builds from a bare result array; the set, map and array must exist before initFilterMaps
     * writes into them. Metadata is a placeholder holding only the id, with numeric format and
     * descending order.
     */
    public SubmitScoreResponseModel(final JSONArray resultsJSON, final String leaderboardId, final String leaderboardTitle,
            final long scoreValue) throws JSONException {
        this.scoreValue = scoreValue;
        this.leaderboardId = leaderboardId;
        this.leaderboardTitle = leaderboardTitle;
        this.improvedInFilter = new HashSet<>();
        this.rankInFilter = new HashMap<>();
        this.resultsList = new String[resultsJSON.length()];
        initFilterMaps(resultsJSON);
        this.metadata = new LeaderboardMetadata(null, "", ScoreFormat.NUMERIC, "", null, leaderboardId, null, 0, -1, null, 0,
                SortOrder.DESCENDING);
    }

    /**
     * Title comes from the parsed metadata's leaderboardName, and the score from the request, not
     * the response; a missing SubmitScoreResultsList key throws JSONException.
     */
    public SubmitScoreResponseModel(final JSONObject responseObject, final SubmitScoreRequestModel requestModel) throws JSONException {
        this.leaderboardId = requestModel.getLeaderboardId();
        GetLeaderboardInfoResponseModel metadataModel = new GetLeaderboardInfoResponseModel(responseObject);
        this.metadata = metadataModel.getMetadata();
        this.leaderboardTitle = metadata.leaderboardName;
        JSONArray jsonArray = responseObject.getJSONArray("SubmitScoreResultsList");
        this.resultsList = new String[jsonArray.length()];
        this.improvedInFilter = new HashSet<>();
        this.rankInFilter = new HashMap<>();
        initFilterMaps(jsonArray);
        this.scoreValue = requestModel.getPlayerScore();
    }

    /**
     * Makes up a result as if the score improved and ranked first in GLOBAL_ALL_TIME; the title
     * falls back to the id.
     */
    public SubmitScoreResponseModel(final String leaderboardId, final long score) {
        if (TextUtils.isEmpty(leaderboardId)) {
            throw new IllegalArgumentException("leaderboardId must be a non-empty string.");
        }
        this.scoreValue = score;
        this.leaderboardId = leaderboardId;
        this.leaderboardTitle = leaderboardId;
        this.resultsList = new String[1];
        this.improvedInFilter = new HashSet<>();
        this.rankInFilter = new HashMap<>();
        improvedInFilter.add(LeaderboardFilter.GLOBAL_ALL_TIME);
        rankInFilter.put(LeaderboardFilter.GLOBAL_ALL_TIME, 1);
        
        // Produces {"IsImproved": true, "PlayerRank": 1, "Scope": "GLOBAL_ALL_TIME"}, with the
        // same keys initFilterMaps reads from service entries.
        resultsList[0] = String.format(Locale.US, "{\"%s\": true, \"%s\": 1, \"%s\": \"%s\"}", 
                "IsImproved", "PlayerRank",
                "Scope", LeaderboardFilter.GLOBAL_ALL_TIME.name());
        this.metadata = new LeaderboardMetadata(null, "", ScoreFormat.NUMERIC, "", null, leaderboardId, null, 0, -1, null, 0,
                SortOrder.DESCENDING);
    }

    /**
     * Keeps the caller's set and map themselves, so later changes through either side are shared;
     * resultsList gets one slot that this constructor does not fill.
     */
    public SubmitScoreResponseModel(final LeaderboardMetadata metadata, final long scoreValue, final Set<LeaderboardFilter> improvedInFilter,
            final Map<LeaderboardFilter, Integer> rankInFilter) {
        this.metadata = metadata;
        this.improvedInFilter = improvedInFilter;
        this.rankInFilter = rankInFilter;
        this.leaderboardId = metadata.leaderboardId;
        this.leaderboardTitle = metadata.leaderboardName;
        this.scoreValue = scoreValue;
        resultsList = new String[1];
    }
    
    /**
     * Result strings are stored at the same index as their input entry, so an entry with an
     * unknown scope leaves its slot null. Example: [{Scope: GLOBAL_ALL_TIME, PlayerRank: 5,
     * IsImproved: false}, {Scope: X}] gives ranks {GLOBAL_ALL_TIME: 5}, no improvements, and slot
     * 1 null. A known scope missing PlayerRank or IsImproved throws and aborts construction. A
     * repeated scope overwrites the earlier rank but keeps an earlier improvement.
     */
    private void initFilterMaps(final JSONArray jsonArray) throws JSONException {
        final int num = jsonArray.length();
        for (int i = 0; i < num; i++) {
            final JSONObject resultElem = jsonArray.getJSONObject(i);
            final String filterString = resultElem.getString("Scope");
            // Unknown scope names are skipped rather than failing the whole response
            LeaderboardFilter filter;
            try {
                // valueOf throws for any name that is not exactly a LeaderboardFilter constant,
                // including a case mismatch.
                filter = LeaderboardFilter.valueOf(filterString);
            } catch (IllegalArgumentException e) {
                filter = null;
            }
            if (filter == null) {
                Log.w(TAG, "Invalid filter returned from service: " + filterString);
            } else {
                final int rank = resultElem.getInt("PlayerRank");
                final boolean isImproved = resultElem.getBoolean("IsImproved");
                if (isImproved) {
                    improvedInFilter.add(filter);
                }
                rankInFilter.put(filter, rank);
                resultsList[i] = resultElem.toString();
                Log.v(TAG, "Adding to resultsList: " + resultElem);
            }
        }
        
    }

    @Override
    public final Bundle toBundle() {
        final Bundle responseBundle = new Bundle();
        responseBundle.putStringArray("LEADERBOARD_SUBMIT_RESULT", resultsList);
        responseBundle.putString("LEADERBOARD_ID", leaderboardId);
        return responseBundle;
    }
    
    /**
     * Returns the held set itself, not a copy.
     */
    public Set<LeaderboardFilter> getImprovements() {
        return improvedInFilter;
    }
    
    public Map<LeaderboardFilter, Integer> getNewRanks() {
        return rankInFilter;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public String getLeaderboardName() {
        return leaderboardTitle;
    }

    public long getScoreValue() {
        return scoreValue;
    }
    
    public LeaderboardMetadata getMetadata() {
        return metadata;
    }
}

/*
 * Wraps the icon answer for one leaderboard as a LeaderboardIconUrls value. It is built either
 * from a given value, with an empty JSON object, or from the service JSON, where GameId,
 * LeaderboardId and LeaderboardIconUrls.LargeIcon are all required. toBundle passes on only the
 * leaderboard id, so the URL is reached through getIconUrls.
 */
package com.amazon.gamecircle.client.leaderboards;

import android.os.Bundle;

import com.amazon.gamecircle.client.model.WebResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetLeaderboardIconUrls response model.
 */
public class GetLeaderboardIconUrlsResponseModel implements WebResponseModel {

    private final LeaderboardIconUrls iconUrls;
    private final JSONObject json;

    public GetLeaderboardIconUrlsResponseModel(final LeaderboardIconUrls iconUrls) {
        this.iconUrls = iconUrls;
        this.json = new JSONObject();
    }

    public GetLeaderboardIconUrlsResponseModel(final JSONObject json) throws JSONException {
        final String gameId = json.getString("GameId");
        final String leaderboardId = json.getString("LeaderboardId");
        // Only LargeIcon is read from the nested object; any other keys in it are ignored.
        final String largeIconUrl = json.getJSONObject("LeaderboardIconUrls").getString("LargeIcon");
        this.iconUrls = new LeaderboardIconUrls(gameId, leaderboardId, largeIconUrl);
        this.json = json;
    }

    @Override
    public final Bundle toBundle() {
        Bundle replyBundle = new Bundle();
        replyBundle.putString("LEADERBOARD_ID", iconUrls.leaderboardId);
        return replyBundle;
    }

    public LeaderboardIconUrls getIconUrls() {
        return this.iconUrls;
    }

    public JSONObject getJsonObject() {
        return this.json;
    }
}

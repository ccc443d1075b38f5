/*
 * Turns a response holding a LeaderboardInfo object into LeaderboardMetadata, and exposes it
 * directly or as a Bundle of name, data format and display text. Other response models pass their
 * own JSON to this constructor to reuse the parsing, so any JSON given to it must contain
 * LeaderboardInfo.
 */
package com.amazon.gamecircle.client.leaderboards;

import android.os.Bundle;

import com.amazon.gamecircle.client.model.WebResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GetLeaderboardInfo response model.
 */
public class GetLeaderboardInfoResponseModel implements WebResponseModel {

    private final LeaderboardMetadata metadata;
    private final JSONObject json;

    public GetLeaderboardInfoResponseModel(final LeaderboardMetadata metadata) {
        this.metadata = metadata;
        this.json = new JSONObject();
    }

    public GetLeaderboardInfoResponseModel(final JSONObject json) throws JSONException {
        final JSONObject info  = json.getJSONObject("LeaderboardInfo");
        this.metadata = new LeaderboardMetadata(info);
        this.json = json;
    }

    @Override
    public final Bundle toBundle() {
        Bundle replyBundle = new Bundle();
        replyBundle.putString("LEADERBOARD_NAME", metadata.leaderboardName);
        // The data format is carried as its enum constant name, so a receiver can turn it back
        // into the constant with valueOf.
        replyBundle.putString("LEADERBOARD_DATA_FORMAT",
                metadata.dataFormat.name());
        replyBundle.putString("LEADERBOARD_DISPLAY_TEXT",
                metadata.displayText);
        return replyBundle;
    }

    public LeaderboardMetadata getMetadata() {
        return this.metadata;
    }

    public JSONObject getJsonObject() {
        return this.json;
    }
}

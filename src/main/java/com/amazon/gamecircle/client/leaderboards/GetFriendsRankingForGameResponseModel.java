/*
 * Parses the friend-ranking response into one FriendRankElementModel per element of
 * FriendRankList, kept in response order. getFriendRankMap builds a lookup by leaderboard id on
 * its first call and returns that same cached map afterwards. A list-based constructor builds a
 * response without JSON and leaves getJsonObject returning an empty object. toBundle returns an
 * empty bundle.
 */
package com.amazon.gamecircle.client.leaderboards;

import android.os.Bundle;

import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendsRankingForGameResponseModel implements WebResponseModel {

    private final JSONObject json;
    // FriendRankList element model returned in the response.
    private final List<FriendRankElementModel> friendRankList;
    // friendRankList indexed on LeaderboardId
    private Map<String, FriendRankElementModel> friendRankMap;

    public GetFriendsRankingForGameResponseModel(JSONObject json) throws JSONException {
        this.json = json;

        // getJSONArray throws when FriendRankList is absent, and any malformed element throws from
        // FriendRankElementModel, so one bad entry fails the whole response.
        final JSONArray list = json.getJSONArray("FriendRankList");
        friendRankList = new ArrayList<FriendRankElementModel>(list.length());
        for (int i = 0; i < list.length(); i++) {
            FriendRankElementModel elem = new FriendRankElementModel(list.getJSONObject(i));
            friendRankList.add(elem);
        }
    }

    public GetFriendsRankingForGameResponseModel(List<FriendRankElementModel> friendRankList) {
        this.friendRankList = friendRankList;
        json = new JSONObject();
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        return bundle;
    }

    public JSONObject getJsonObject() {
        return json;
    }

    public List<FriendRankElementModel> getFriendRankList() {
        return friendRankList;
    }

    public Map<String, FriendRankElementModel> getFriendRankMap() {
        if (friendRankMap != null) {
            return friendRankMap;
        }

        // Elements are put in list order, so when two share a leaderboard id the later one
        // replaces the earlier one in the map.
        friendRankMap = new HashMap<String, FriendRankElementModel>();
        for (FriendRankElementModel elem : friendRankList) {
            friendRankMap.put(elem.getLeaderboardId(), elem);
        }
        return friendRankMap;
    }
}

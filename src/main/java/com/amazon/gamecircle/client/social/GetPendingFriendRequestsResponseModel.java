/*
 * Holds pending friend requests, either handed in as a list or parsed from the "friendRequestList"
 * array of a reply. Each array element becomes one FriendRequest, in array order.
 */
package com.amazon.gamecircle.client.social;

import android.os.Bundle;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPendingFriendRequestsResponseModel implements WebResponseModel{
	private static final String TAG = LogTagFactory.getTagForClass(GetPendingFriendRequestsResponseModel.class);
	private final List<FriendRequest> friendRequests;

	public GetPendingFriendRequestsResponseModel(
			List<FriendRequest> friendRequests) {
		super();
		this.friendRequests = friendRequests;
	}
	
	/**
	 * Every element needs all four keys. A missing "requestedPlayerId", "requestingPlayerId",
	 * "requestTimeStamp" or "currentTimeStamp" throws JSONException and discards all requests
	 * parsed so far.
	 */
	public GetPendingFriendRequestsResponseModel(JSONObject jsonObject) throws JSONException {
		JSONArray friendRequestsList = jsonObject.getJSONArray("friendRequestList");
		int friendRequestsListLen = friendRequestsList.length();
		// The list is presized to the array length because exactly one request is added per
		// element.
		friendRequests = new ArrayList<FriendRequest>(friendRequestsListLen);
		for (int lenCtr = 0; lenCtr < friendRequestsListLen; lenCtr++) {
			JSONObject friendRequestJsonObject = friendRequestsList.getJSONObject(lenCtr);
			String requestedPlayerId = friendRequestJsonObject.getString("requestedPlayerId");
			String requestingPlayerId = friendRequestJsonObject.getString("requestingPlayerId");
			// Both timestamps are read as longs and boxed. The reply's currentTimeStamp is copied
			// onto each request rather than kept once on the model.
			Long requestTimeStamp = friendRequestJsonObject.getLong("requestTimeStamp");
			Long currentTimeStamp = friendRequestJsonObject.getLong("currentTimeStamp");
			FriendRequest friendRequest = new FriendRequest(requestedPlayerId, requestingPlayerId, requestTimeStamp, currentTimeStamp);
			
			friendRequests.add(friendRequest);
			Log.v(TAG,"Adding friendRequest # "+lenCtr+" to the friendRequests list");
		}
	}
	
	@Override
	public Bundle toBundle() {
		throw new UnsupportedOperationException();
	}

	public List<FriendRequest> getFriendRequests() {
		return friendRequests;
	}

}

/*
 * Records whether a friend request was sent. The flag is either handed in directly or read from
 * the boolean "success" field of a reply, and a parsed outcome is logged at debug level.
 */
package com.amazon.gamecircle.client.social;

import android.os.Bundle;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFriendRequestResponseModel implements WebResponseModel {
	private static final String TAG = LogTagFactory.getTagForClass(SendFriendRequestResponseModel.class);
	private final boolean wasFriendRequestSentSuccessfully;
	
	public SendFriendRequestResponseModel(boolean wasFriendRequestSentSuccessfully) {
		super();
		this.wasFriendRequestSentSuccessfully = wasFriendRequestSentSuccessfully;
	}

	public SendFriendRequestResponseModel(JSONObject jsonObject) throws JSONException {
		// getBoolean throws JSONException when "success" is missing or cannot be read as a
		// boolean, so no model is built.
		this.wasFriendRequestSentSuccessfully = jsonObject.getBoolean("success");
		Log.d(TAG, wasFriendRequestSentSuccessfully ? "Friend Request was sent successfully" : "Friend Request was not sent successfully");
	}

	@Override
	public Bundle toBundle() {
		throw new UnsupportedOperationException();
	}

	public boolean wasFriendRequestSentSuccessfully() {
		return wasFriendRequestSentSuccessfully;
	}
	
}

/*
 * Holds two flags about the device owner's Facebook link: whether it is connected and whether its
 * data is synced. The flags come either straight from the boolean constructor or from a JSON
 * response, and they cannot change afterwards. toBundle is not supported.
 */
package com.amazon.gamecircle.client.social;

import android.os.Bundle;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO representation of the Get Facebook Connection Status Web response model
 * 
 */
public class GetFacebookConnectionStatusResponseModel implements WebResponseModel {
	private final static String TAG = LogTagFactory.getTagForClass(GetFacebookConnectionStatusResponseModel.class);
	private final boolean isFacebookConnected;
	private final boolean isFacebookDataSynced;

	public GetFacebookConnectionStatusResponseModel(boolean isFacebookConnected, boolean isFacebookDataSynced) {
		this.isFacebookConnected = isFacebookConnected;
		this.isFacebookDataSynced = isFacebookDataSynced;
	}

	public GetFacebookConnectionStatusResponseModel(JSONObject jsonObject) throws JSONException {
		jsonObject.get("facebookConnectionStatus");
		// Throws JSONException if "facebookConnectionStatus" is missing or is not an object, so a
		// malformed response fails construction rather than defaulting to false.
		final JSONObject facebookConnectionStatus = jsonObject
				.getJSONObject("facebookConnectionStatus");
		// getBoolean also accepts the strings "true" and "false" in any case. It throws for any
		// other value or for a missing key.
		this.isFacebookConnected = facebookConnectionStatus.getBoolean("connected");
		this.isFacebookDataSynced = facebookConnectionStatus.getBoolean("synced");

		Log.d(TAG, this.isFacebookConnected ? "Device owner is connected to Facebook"
				: "Device owner is not connected to Facebook");
		Log.d(TAG, this.isFacebookDataSynced ? "Device owner's facebook data is synced"
				: "Device owner's facebook data is not synced");
	}

	public boolean isFacebookConnected() {
		return this.isFacebookConnected;
	}

	public boolean isFacebookDataSynced() {
		return this.isFacebookDataSynced;
	}

	@Override
	public Bundle toBundle() {
		throw new UnsupportedOperationException();
	}
}

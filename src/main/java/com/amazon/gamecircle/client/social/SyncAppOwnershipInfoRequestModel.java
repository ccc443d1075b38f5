/*
 * Builds the request body for the app-ownership sync call: only the fields of the base JSON
 * object, with nothing of its own added.
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncAppOwnershipInfoRequestModel extends BaseWebRequestModel {
	
	private static final String TAG = LogTagFactory.getTagForClass(SyncAppOwnershipInfoRequestModel.class);
	
	public SyncAppOwnershipInfoRequestModel() {	
	}

	@Override
	public String toJSON() throws JSONException {
		JSONObject socialRequest = super.getBaseJsonObject();
		return socialRequest.toString();
	}

}

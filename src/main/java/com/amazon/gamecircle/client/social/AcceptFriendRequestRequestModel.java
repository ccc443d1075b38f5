/*
 * Builds the JSON body for accepting a friend request. The constructor fixes the requesting and
 * requested player ids, and toJSON adds both to the base object from the superclass, then
 * serializes it. Because both fields are final, every call to toJSON writes the same two values.
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO representation of the Accept Friend Request Web request model
 * 
 */
public class AcceptFriendRequestRequestModel extends BaseWebRequestModel {

    private final static String TAG = LogTagFactory.getTagForClass(AcceptFriendRequestRequestModel.class);
    private final String requestingPlayerId;
    private final String requestedPlayerId;
    

    public AcceptFriendRequestRequestModel(String requestingPlayerId, String requestedPlayerId)
    {
        super();
        this.requestingPlayerId = requestingPlayerId;
        this.requestedPlayerId = requestedPlayerId;
    }

    @Override
    public String toJSON() throws JSONException {
        JSONObject json = super.getBaseJsonObject();

        // Android's JSONObject.put removes the key when the value is null, so a null id is left
        // out of the body rather than sent as JSON null.
        json.put("requestingPlayerId", this.requestingPlayerId);
        json.put("requestedPlayerId", this.requestedPlayerId);

        return json.toString();

    }
}

/*
 * Request body that names a requesting player and a requested player for a friends lookup. The
 * constructor stores both ids, and toJSON writes them onto the superclass's base object as
 * "requestingPlayerId" and "requestedPlayerId".
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO representation of the Get Friends Of Player Web request model. Contains
 * both the requesting playerId and the requested playerId.
 * 
 */
public class GetFriendsOfPlayerRequestModel extends BaseWebRequestModel {

    private final static String TAG = LogTagFactory.getTagForClass(GetFriendsOfPlayerRequestModel.class);
    private final String requestingPlayerId;
    private final String requestedPlayerId;


    public GetFriendsOfPlayerRequestModel(final String requestingPlayerId, final String requestedPlayerId) {
        super();
        // The parameters run requesting, then requested. The order of the assignments here does
        // not matter, but callers must pass the ids in parameter order or the two keys swap.
        this.requestedPlayerId = requestedPlayerId;
        this.requestingPlayerId = requestingPlayerId;
    }


    @Override
    public String toJSON() throws JSONException {
        final JSONObject json = super.getBaseJsonObject();

        json.put("requestingPlayerId", this.requestingPlayerId);
        json.put("requestedPlayerId", this.requestedPlayerId);

        return json.toString();

    }
}

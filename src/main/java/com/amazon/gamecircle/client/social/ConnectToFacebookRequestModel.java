/*
 * Holds the player id for a Facebook connect request. toJSON adds it under "playerId" to the
 * superclass's base JSON object and serializes the result, and getPlayerId returns the same stored
 * value.
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO representation of the Connect to Facebook Web request model
 *
 */
public class ConnectToFacebookRequestModel extends BaseWebRequestModel
{

    private final static String TAG = LogTagFactory.getTagForClass(ConnectToFacebookRequestModel.class);
    private final String playerId;


    public ConnectToFacebookRequestModel(String playerId)
    {
        super();
        this.playerId = playerId;
    }


    @Override
    public String toJSON() throws JSONException {
        JSONObject json = super.getBaseJsonObject();

        // If playerId is null, Android's JSONObject.put drops the key instead of writing a null.
        json.put("playerId", this.playerId);

        return json.toString();
    }

    public String getPlayerId()
    {
        return playerId;
    }

}

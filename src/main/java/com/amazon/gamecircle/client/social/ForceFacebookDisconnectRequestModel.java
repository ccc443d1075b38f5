/*
 * Request body for forcing a Facebook disconnect. It carries no fields of its own, so toJSON sends
 * only the superclass's base object.
 */
package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceFacebookDisconnectRequestModel extends BaseWebRequestModel{

    private final static String TAG = LogTagFactory.getTagForClass(ForceFacebookDisconnectRequestModel.class);

    public ForceFacebookDisconnectRequestModel(){
        super();
    }

    /**
     * Declared final, so no subclass can add fields to this body.
     */
    @Override
    public final String toJSON() throws JSONException {
        JSONObject json = super.getBaseJsonObject();
        return json.toString();
    }
}

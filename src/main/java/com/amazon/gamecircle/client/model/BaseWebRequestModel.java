package com.amazon.gamecircle.client.model;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending this model class indicates that your model can be sent to GameCircle over a web call.
 * 
 */
public abstract class BaseWebRequestModel {

    /**
     * @return a json object with GameCircle's parameters already defined
     * @throws JSONException 
     */
    protected final JSONObject getBaseJsonObject() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        final String languageLocale = Locale.getDefault().toString();
        jsonObject.put(GameCircleJSONKeys.LOCALE, languageLocale);
        return jsonObject;
    }
    /**
     * Called when packing up the http request data
     * 
     * @return The JSON representation of a web request model.
     * @throws JSONException
     */
    public abstract String toJSON() throws JSONException;
}

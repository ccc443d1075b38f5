/*
 * Turns one game-time update (a package name plus total and last played times) into a JSON string.
 * The public toJSON builds the object through the private toJSONObject, logs the result at debug
 * level and returns it.
 */
package com.amazon.gamecircle.client.gametime;

import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGameTimeRequestModel extends BaseWebRequestModel
{
  private static final String TAG = LogTagFactory.getTagForClass(UpdateGameTimeRequestModel.class, "GT");
  private final String packageName;
  private final long totalTimePlayed;
  private final long lastTimePlayed;
  
  public UpdateGameTimeRequestModel(String packageName, long totalTimePlayed, long lastTimePlayed)
  {
    this.packageName = packageName;
    this.totalTimePlayed = totalTimePlayed;
    this.lastTimePlayed = lastTimePlayed;
  }
  
  public String toJSON()
    throws JSONException
  {
    String json = toJSONObject().toString();
    Log.d(TAG, "UpdateGameTimeRequestModel json: " + json);
    return json;
  }
  
  private JSONObject toJSONObject()
    throws JSONException
  {
    JSONObject json = new JSONObject();
    // If packageName is null, org.json's put removes the key instead of storing null, so the field
    // is absent from the JSON.
    json.put("packageName", this.packageName);
    json.put("totalTimePlayed", this.totalTimePlayed);
    json.put("lastTimePlayed", this.lastTimePlayed);
    return json;
  }
}

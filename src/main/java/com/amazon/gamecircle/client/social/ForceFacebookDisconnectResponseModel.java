/*
 * Parses the response to a forced Facebook disconnect into a map from player id to that player's
 * Facebook and GameCircle profiles, and keeps the raw JSON alongside. The constructor walks the
 * optional "convertedFriends" object and builds a ConvertedFriendSocialProfile for each key. It
 * stores an entry only when both profiles parsed; partial entries are logged and dropped. All
 * parsing happens once, in the constructor, so the getters just return the stored results.
 */
package com.amazon.gamecircle.client.social;

import android.os.Bundle;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.model.WebResponseModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceFacebookDisconnectResponseModel implements WebResponseModel {
    private final static String TAG = LogTagFactory.getTagForClass(ForceFacebookDisconnectResponseModel.class);
    private final JSONObject jsonObject;
    private final Map<String, ConvertedFriendSocialProfile> playerIdToProfilesMap;

    public ForceFacebookDisconnectResponseModel(JSONObject jsonObject) throws JSONException  {
        this.jsonObject = jsonObject;

        playerIdToProfilesMap = new HashMap<String, ConvertedFriendSocialProfile>();
        // optJSONObject returns null when the key is missing or is not an object, which leaves an
        // empty map instead of throwing.
        final JSONObject convertedFriends = jsonObject.optJSONObject( "convertedFriends" );
        if (convertedFriends != null) {
            Iterator<String> playerIds = convertedFriends.keys();
            while (playerIds.hasNext()) {
                String playerId = playerIds.next();

                // Unlike the opt calls, getJSONObject throws JSONException when a player's value
                // is not an object, and that aborts the whole constructor.
                JSONObject playerInfo = convertedFriends.getJSONObject(playerId);

                JSONObject facebookProfileInfo = playerInfo.optJSONObject( "facebookProfile" );
                JSONObject gameCircleSocialProfileInfo = playerInfo.optJSONObject( "gameCircleProfile" );

                SocialProfile facebookSocialProfile = null;
                SocialProfile gameCircleSocialProfile = null;
                ConvertedFriendSocialProfile convertedFriendSocialProfiles = new ConvertedFriendSocialProfile();
                // A SocialException from either profile is caught and logged. That side stays
                // null, so the check below rejects this player without failing the others.
                if (facebookProfileInfo != null) {
                    try {
                        facebookSocialProfile = new SocialProfile(facebookProfileInfo);
                        convertedFriendSocialProfiles.setFacebookSocialProfile(facebookSocialProfile);
                    }
                    catch (SocialException exception) {
                        Log.w(TAG, "SocialException occurred while setting facebook social profile of playerId:" + playerId, exception);
                    }
                }

                if (gameCircleSocialProfileInfo != null) {
                    try {
                        gameCircleSocialProfile = new SocialProfile(gameCircleSocialProfileInfo);
                        convertedFriendSocialProfiles.setGameCircleSocialProfile(gameCircleSocialProfile);
                    }
                    catch (SocialException exception) {
                        Log.w(TAG, "SocialException occurred while setting gamecircle social profile of playerId:" + playerId, exception);
                    }
                }

                // Example: an entry with a valid "facebookProfile" but no "gameCircleProfile" ends
                // with only the Facebook side set, so it is logged and left out of the map.
                if (convertedFriendSocialProfiles.getFacebookSocialProfile() != null && convertedFriendSocialProfiles.getGameCircleSocialProfile() != null){
                    playerIdToProfilesMap.put(playerId, convertedFriendSocialProfiles);
                }
                else{
                    Log.w(TAG, "Either GameCircleSocialProfile or FacebookSocialProfile is null for playerId:" + playerId);
                }
            }
        }
    }

    public Map<String, ConvertedFriendSocialProfile> getPlayerIdToProfilesMap() {
        return playerIdToProfilesMap;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
    @Override
    public Bundle toBundle() {
        throw new UnsupportedOperationException();
    }
}

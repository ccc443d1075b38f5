/*
 * Builds a read-only player profile from one JSON object. It requires the player id, name, picture
 * URL and social type fields to be present and non-empty, and turns the type text into
 * SocialNetworkType. The defriendable and hidden flags are optional. The source object is also
 * kept and returned as is.
 */
package com.amazon.gamecircle.client.social;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.gamecircle.client.LogTagFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialProfile {

    /**
     * Tag for the warnings logged when an optional flag is missing.
     */
    private static final String TAG = LogTagFactory.getTagForClass(SocialProfile.class);

    private final String playerId;
    private final String alias;
    private final String url;
    private final SocialNetworkType socialNetworkType;
    private final boolean isDefriendable;
    private final boolean isProfileHidden;
    /**
     * The input object itself, not a copy, so later changes to it show through getJsonObject.
     */
    private final JSONObject json;

    public enum SocialNetworkType {
        AMAZONGAMES,
        FACEBOOK
    }

    /**
     * Constructor
     */
    public SocialProfile(final JSONObject playerInfo) throws SocialException, JSONException {
        // Checked first so that a null input gives a SocialException instead of failing on the
        // first getString.
        if (playerInfo == null) {
            throw new SocialException("null input JSON object.");
        }

        // Each getString throws JSONException when its key is missing, so a record without one of
        // these four fields never builds.
        final String playerId = playerInfo.getString(SocialJSONKeys.PLAYER_ID);
        final String socialNetworkType = playerInfo.getString(SocialJSONKeys.FRIENDSHIP_SOURCE);
        final String alias = playerInfo.getString(SocialJSONKeys.NAME);
        final String url = playerInfo.getString(SocialJSONKeys.PIC_URL);

        // A missing or non-boolean flag falls back to true and only logs a warning.
        boolean isDefriendable = true;
        try {
            isDefriendable = playerInfo.getBoolean(SocialJSONKeys.ISDEFRIENDABLE);
        } catch (final JSONException exception) {
            Log.w(TAG, "Could not find isDefriendable flag for player Id = " + playerId);
        }

        // Falls back to false under the same rule as isDefriendable.
        boolean isProfileHidden = false;
        try {
            isProfileHidden = playerInfo.getBoolean(SocialJSONKeys.IS_PROFILE_HIDDEN);
        } catch (final JSONException exception) {
            Log.w(TAG, "Could not find isProfileHidden flag for player Id [" + playerId + "]");
        }

        // Present but empty fields are caught here, after all fields are read, so the error
        // messages can include the player id.
        if (TextUtils.isEmpty(playerId)) {
            throw new SocialException("Invalid player Id = " + playerId);
        }
        this.playerId = playerId;

        if (TextUtils.isEmpty(alias)) {
            throw new SocialException("Invalid alias = " + alias + " for player Id = " + this.playerId);
        }
        this.alias = alias;

        if (TextUtils.isEmpty(url)) {
            throw new SocialException("Invalid url = " + url + " for player Id = " + this.playerId);
        }

        this.url = url;

        if (TextUtils.isEmpty(socialNetworkType)) {
            throw new SocialException("Invalid social network type = " + socialNetworkType + " for player Id = " + this.playerId);
        }

        try {
            // valueOf matches names exactly and is case-sensitive: "FACEBOOK" maps to FACEBOOK,
            // but "Facebook" throws and is rethrown as SocialException.
            this.socialNetworkType = SocialNetworkType.valueOf(socialNetworkType);
        } catch (final IllegalArgumentException iae) {
            throw new SocialException("Invalid Social Network Type found: " + socialNetworkType);
        }
        this.isDefriendable = isDefriendable;
        this.isProfileHidden = isProfileHidden;
        this.json = playerInfo;
    }

    /**
     * @return the player Id
     */
    public String getPlayerId() {
        return playerId;
    }

    /**
     * @return the alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the {@link SocialNetworkType} found in the constructor
     */
    public SocialNetworkType getSocialNetworkType() {
        return socialNetworkType;
    }

    /**
     * @return if the user is defriendable
     */
    public boolean isDefriendable() {
        return isDefriendable;
    }

    /**
     * @return True if the social profile contains
     *      an isProfileHidden JSON field set to true, false otherwise
     */
    public boolean isProfileHidden() {
        return isProfileHidden;
    }

    public JSONObject getJsonObject() {
        return json;
    }
}

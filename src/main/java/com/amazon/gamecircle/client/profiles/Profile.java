package com.amazon.gamecircle.client.profiles;

import android.text.TextUtils;
import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a GameCircle Player Profile
 */
public class Profile implements Cloneable {

    public static final String DUMMY_PLAYER_ID = "DummyPlayerId";
    private static final String FEATURE_NAME = "PROFILES";
    private static final String TAG = String.format("%s_%s", FEATURE_NAME, Profile.class.getSimpleName());
    
    private String playerId;
    private String alias;
    private boolean hidden;
    private String avatarId;
    private URI avatarLocation;
    
    /**
     * Default constructor. Creates a default Profile that will be invalid until an alias is set to the profile.
     */
    public Profile() {
        // Do nothing. All defaults are as desired.
    }
    
    /**
     * Constructor which accepts only alias as a parameter.
     * @param alias The alias of the user account (must be non-empty)
     */
    public Profile(final String alias) {
        if (TextUtils.isEmpty(alias)) {
            throw new IllegalArgumentException("Alias must not be null or empty");
        }
        this.alias = alias;
    }
    
    /**
     * Creates a Profile object with properties taken from the JSONObject
     * 
     * @param profile The JSON representation of the profile.
     */
    public Profile(final JSONObject profile) {
        
        if (profile == null || profile.length() == 0) {
            Log.w(TAG, String.format(Locale.US, "Profile json object is empty: [%s]. Not setting fields", profile));
            return;
        }
        
        try {
            alias = profile.getString("alias");
        } catch (JSONException e) {
            Log.e(TAG, String.format(Locale.US, "Exception setting alias [%s]", alias), e);
        }
        
        try {
            playerId = profile.getString("playerId");
        } catch (JSONException e) {
            Log.e(TAG, String.format(Locale.US, "Exception setting playerId [%s]", playerId), e);
        }
        
        try {
            hidden = profile.getBoolean("hidden");
        } catch (JSONException e) {
            Log.e(TAG, String.format(Locale.US, "Exception setting player visibility [%s]", profile.optBoolean("hidden")), e);
        }
        
        avatarId = profile.optString("avatarId");
        
        final JSONObject fields = profile.optJSONObject("fields");
        if (fields != null) {
            final String avatarLocationString = fields.optString("avatarLocation", null);
            if (!TextUtils.isEmpty(avatarLocationString)) {
                try {
                    setAvatarLocation(new URI(avatarLocationString));
                    
                } catch (URISyntaxException e) {
                    Log.w(TAG, "Avatar Location received with invalid URI: " + avatarLocationString);
                    setAvatarLocation((URI) null);
                }
            }
        }
    }
    
    /**
     * Represents the Profile object in a JSON string.
     * 
     * @return The JSON representation of the profile
     */
    public String toJSON() throws JSONException {
        return toJSONObject().toString();
    }
    
    /**
     * Represents the Profile object in a JSONObject
     * 
     * @return The JSONObject representation of the profile
     */
    public JSONObject toJSONObject() throws JSONException {
        final JSONObject profile = new JSONObject();
        profile.putOpt("alias", alias);
        profile.putOpt("playerId", playerId);
        profile.putOpt("avatarId", avatarId);
        profile.putOpt("hidden", hidden);
        
        final JSONObject fields = new JSONObject();
        if (avatarLocation == null) {
            Log.w(TAG, "AvatarLocation is null. Not placing in JSON");
        } else {
            fields.putOpt("avatarLocation", avatarLocation.toString());
        }
        
        profile.putOpt("fields", fields);
        return profile;
    }
    
    @Override
    public Profile clone() throws CloneNotSupportedException {
        return (Profile) super.clone();
    }
    
    /**
     * True if and only if this object is logically valid (has alias). False otherwise.
     * @return True if and only if this object is logically valid (has alias). False otherwise.
     */
    public boolean isValid() {
        return alias != null && !alias.isEmpty();
    }
    
    /**
     * Getter method. Gets playerId associated with Profile object.
     * @return The player's ID for this profile
     */
    public String getPlayerId() {
        return playerId;
    }
    
    /**
     * Setter method. Sets playerId associated with Profile object.
     * @param playerId the playerId to set
     */
    public void setPlayerId(final String playerId) {
        this.playerId = playerId;
    }
    
    /**
     * Getter method. Gets alias associated with Profile object.
     * @return the alias associated with this profile
     */
    public String getAlias() {
        return alias;
    }
    
    /**
     * Setter method. Sets alias associated with Profile object.
     * @param alias the alias to set
     */
    public void setAlias(final String alias) {
        this.alias = alias;
    }
    
    /**
     * Getter method. Gets visibility associated with Profile object.
     * @return the visibility associated with this profile
     */
    public boolean isHidden() {
        return hidden;
    }
    
    /**
     * Setter method. Sets visibility associated with Profile object.
     * @param visibility the visibility to set
     */
    public void setHidden(final boolean visibility) {
        this.hidden = visibility;
    }
    
    /**
     * Getter method. Gets avatarId associated with Profile object.
     * @return the avatarId associated with this profile
     */
    public String getAvatarId() {
        return avatarId;
    }
    
    /**
     * Setter method. Sets avatarId associated with Profile object.
     * @param avatarId the avatarId to set. 
     */
    public void setAvatarId(final String avatarId) {
        this.avatarId = avatarId;
    }
    
    /**
     * Getter method. Gets avatarLocation associated with Profile object.
     * @return the avatarLocation associated with this profile
     */
    public URI getAvatarLocation() {
        return avatarLocation;
    }
    
    /**
     * Setter method. Sets avatarLocation associated with Profile object.
     * @param avatarLocation the avatarLocation to set
     */
    public void setAvatarLocation(final URI avatarLocation) {
        this.avatarLocation = avatarLocation;
    }
    
    @Override
    public String toString() {
        return "Profile [playerId=" + playerId + ", alias=" + alias + ", hidden=" + hidden + ", avatarId=" + avatarId + ", avatarLocation=" + avatarLocation
                + "]";
    }
    
}

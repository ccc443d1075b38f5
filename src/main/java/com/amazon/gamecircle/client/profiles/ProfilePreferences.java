/*
 * Holds a profile's avatar location visibility, set directly or parsed from a preferences JSON
 * object, where a missing or unknown value falls back to EVERYONE.
 */
package com.amazon.gamecircle.client.profiles;

import org.json.JSONObject;

public class ProfilePreferences {

    private Visibility avatarLocation;

    /**
     * Leaves avatarLocation null until setAvatarLocation is called.
     */
    public ProfilePreferences() {

    }

    public ProfilePreferences(JSONObject preferences) {
        if (preferences == null) {
            throw new IllegalArgumentException("Preferences json object must not be null");
        }
        Visibility location;
        try {
            // Upper-casing maps "friends" to FRIENDS; a missing key yields "EVERYONE", and an
            // unknown name makes valueOf throw, caught below.
            location = Visibility.valueOf(preferences.optString(ProfileJSONKeys.AVATAR_LOCATION_VISIBILITY_KEY, Visibility.EVERYONE.toString()).toUpperCase());
        } catch (IllegalArgumentException e) {
            location = Visibility.EVERYONE;
        }
        this.setAvatarLocation(location);

    }

    public Visibility getAvatarLocation() {
        return avatarLocation;
    }

    public void setAvatarLocation(Visibility avatarLocation) {
        this.avatarLocation = avatarLocation;
    }

    public enum Visibility {
        EVERYONE, NONE, FRIENDS;
    }


}

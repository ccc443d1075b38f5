/*
 * Immutable result pairing a Profile with an isNewProfile flag, both fixed by the constructor and
 * returned unchanged by the getters.
 */
package com.amazon.gamecircle.client.profiles;

public class GetDefaultProfileResponse {
    private final Profile profile;
    private final boolean isNewProfile;

    public GetDefaultProfileResponse(Profile profile, boolean isNewProfile) {
        this.profile = profile;
        this.isNewProfile = isNewProfile;
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean isNewProfile() {
        return isNewProfile;
    }
}

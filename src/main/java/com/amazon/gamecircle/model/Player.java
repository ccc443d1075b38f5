/*
 * Wraps a player's profile with a new-profile flag and keeps its avatar location as a string fixed
 * at construction.
 */
package com.amazon.gamecircle.model;

import com.amazon.gamecircle.client.profiles.Profile;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A model class to represent a player.
 */
@ParametersAreNonnullByDefault
public class Player {
    public final Profile profile;
    public final String avatarUrl;
    public final boolean isNewProfile;

    public Player(final Profile profile, final boolean isNewProfile) {
        this.profile = profile;
        // A null profile gives an empty avatar string instead of failing.
        this.avatarUrl = (profile == null) ? "" : profile.getAvatarLocation().toString();
        this.isNewProfile = isNewProfile;
    }
}

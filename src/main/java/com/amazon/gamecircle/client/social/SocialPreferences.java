/*
 * Immutable pair of a player id and that player's Facebook-enabled flag, with the id checked once
 * when the object is built.
 */
package com.amazon.gamecircle.client.social;

import android.text.TextUtils;

public class SocialPreferences {
    private final String playerId;
    private final boolean isFacebookEnabled;

    public SocialPreferences(final String playerId, final boolean isFacebookEnabled) {
        // Null and empty ids both fail here, with IllegalArgumentException rather than
        // SocialException.
        if( TextUtils.isEmpty(playerId) ) {
            throw new IllegalArgumentException("Invalid player Id = " + playerId);
        }

        this.playerId = playerId;
        this.isFacebookEnabled = isFacebookEnabled;
    }

    /**
     * @return the playerId
     */
    public final String getPlayerId() {
        return this.playerId;
    }

    /**
     * @return the facebook connection status
     */
    public final boolean isFacebookEnabled() {
        return this.isFacebookEnabled;
    }
}

/*
 * Holds one friend's player id, name, avatar string and hidden flag as public final fields,
 * assigned once in the constructor and never changed afterwards.
 */
package com.amazon.gamecircle.model;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Parameters count as non-null for static analysis unless marked otherwise.
 */
@ParametersAreNonnullByDefault
public class Friend {

    public final String playerId;
    public final String playerName;
    public final String playerAvatar;
    public final boolean isHidden;

    public Friend(final String playerId, final String playerName, final String playerAvatar, final boolean isHidden) {
        this.playerId = playerId;
        this.playerName = playerName;
        this.playerAvatar = playerAvatar;
        this.isHidden = isHidden;
    }


}

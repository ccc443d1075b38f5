/*
 * Carries the current player's leaderboard comparison as public final fields: a units label, the
 * player's position, the number of positions and the top score, all fixed at construction.
 */
package com.amazon.gamecircle.model;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A model class to represent leaderboard comparison data for the current player.
 */
@ParametersAreNonnullByDefault
public class FriendsLeaderboardComparison {
    public final String units;
    public final int myPosition;
    public final int totalPositions;
    /**
     * A long, unlike the int positions, so it holds the full score range.
     */
    public final long topScore;

    public FriendsLeaderboardComparison(final String units, final int myPosition, final int totalPositions, final long topScore) {
        this.units = units;
        this.myPosition = myPosition;
        this.totalPositions = totalPositions;
        this.topScore = topScore;
    }
}

/*
 * Holds one player's standing on one leaderboard for display: an icon bitmap, name, percentile,
 * score and units label. Every field is final except isPlayer, which callers can reassign after
 * construction.
 */
package com.amazon.gamecircle.model;

import android.graphics.Bitmap;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A collection or data representing a single player's position on a single leaderboard.
 */
@ParametersAreNonnullByDefault
public class LeaderboardPosition {

    public final Bitmap icon;
    public final String name;
    public final int percentile;
    public final long score;
    public final String units;
    public boolean isPlayer;

    public LeaderboardPosition(final Bitmap icon, final String name, final int percentile, final long score, final String units, final boolean isPlayer) {
        this.icon = icon;
        this.name = name;
        this.percentile = percentile;
        this.score = score;
        this.units = units;
        this.isPlayer = isPlayer;
    }

    
}

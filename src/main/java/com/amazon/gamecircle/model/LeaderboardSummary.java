/*
 * Immutable summary of one leaderboard in one game: icon URL, title, description, completion
 * percentage, score, units and the game and leaderboard ids.
 */
package com.amazon.gamecircle.model;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class LeaderboardSummary {


    public final String iconUrl;
    public final String title;
    public final String description;
    public final int percentageComplete;
    public final long score;
    public final String units;
    public final String gameId;
    public final String leaderboardId;

    public LeaderboardSummary(final String iconUrl, final String title, final String description, final int percentageComplete, final long score, final String units, final String gameId, final String leaderboardId) {
        this.iconUrl = iconUrl;
        // \p{C} matches Unicode control, format, private-use, unassigned and surrogate characters,
        // so these are stripped from title, description and units; a null value here throws
        // NullPointerException.
        this.title = title.replaceAll("\\p{C}", "");
        this.description = description.replaceAll("\\p{C}", "");
        this.percentageComplete = percentageComplete;
        this.score = score;
        this.units = units.replaceAll("\\p{C}", "");
        this.gameId = gameId;
        this.leaderboardId = leaderboardId;
    }


}

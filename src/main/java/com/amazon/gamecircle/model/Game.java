/*
 * Groups one game's id with its optional leaderboard and achievement lists and derives summary
 * values from them. The achievement queries check for a null list and fall back to null or zero
 * before calling AchievementsUtil. The leaderboard queries pass the list to LeaderboardUtil as is,
 * null or not. ACHIEVEMENT_COMPARATOR orders achievement models by ascending position.
 */
package com.amazon.gamecircle.model;

import com.amazon.gamecircle.client.achievements.AchievementsUtil;
import com.amazon.gamecircle.client.achievements.GetAchievementResponseModel;
import com.amazon.gamecircle.client.leaderboards.LeaderboardData;
import com.amazon.gamecircle.client.leaderboards.LeaderboardUtil;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.Comparator;
import java.util.List;

/**
 * Model class to represent a GameCircleGame.
 */
public class Game {

    @NonNull
    public final String gameId;

    /**
     * Null stands for no data and is kept as null, not replaced by an empty list.
     */
    @CheckForNull
    public final List<LeaderboardData> leaderboards;
    @CheckForNull
    public final List<GetAchievementResponseModel> achievements;

    public Game(final String gameId, @CheckForNull final List<LeaderboardData> leaderboards, @CheckForNull final List<GetAchievementResponseModel> achievements) {
        this.gameId = gameId;
        this.leaderboards = leaderboards;
        this.achievements = achievements;
    }

    /**
     * Boxes the left position so compareTo gives the sign directly; for positions 3 and 1 the
     * result is positive, so 1 sorts first.
     */
    public static final Comparator<GetAchievementResponseModel> ACHIEVEMENT_COMPARATOR = new Comparator<GetAchievementResponseModel>() {
        @Override
        public int compare(GetAchievementResponseModel lhs, GetAchievementResponseModel rhs) {
            return Integer.valueOf(lhs.getPosition()).compareTo(rhs.getPosition());
        }
    };

    /**
     * Returns the next achievement, or null if there are no achievements.
     */
    @CheckForNull
    public GetAchievementResponseModel getNextAchievement() {
        return this.achievements == null ? null : AchievementsUtil.getNextAchievement(this.achievements);
    }

    /**
     * Gets the highest percentile for all leaderboards
     */
    public int getLeaderboardPercentage() {
        // A null list goes straight to LeaderboardUtil, which decides the result for that case.
        return LeaderboardUtil.getTopPercentile(this.leaderboards);
    }

    /**
     * Gets the leaderboard with the highest percentile for this game.
     */
    @CheckForNull
    public LeaderboardData getHighestLeaderboard() {
        return LeaderboardUtil.getTopLeaderboardData(this.leaderboards);
    }

    public int getTotalAchievementCount() {
        // Counts every entry, locked or not; a null list gives 0.
        return this.achievements == null ? 0 : this.achievements.size();
    }

    public int getUnlockedAchievementCount() {
        return this.achievements == null ? 0 : AchievementsUtil.getUnlockedAchievementCount(this.achievements);
    }

    @Override
    public String toString() {
        // Concatenation prints "null" for an absent list and each element's own toString
        // otherwise.
        return "GameCircleGame [gameId=" + gameId + ", leaderboards=" + leaderboards + ", achievements=" + achievements
                + "]";
    }


}

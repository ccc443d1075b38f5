package com.amazon.gamecircle.client.leaderboards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A utility class for common leaderboards operations.
 */
public class LeaderboardUtil {
    /**
     * Given a list of leaderboard data, return the player's percentile on the leaderboard with the top position.
     *
     * @param leaderboard list of leaderboard data
     * @return the player's percentile on the top leaderboard, or -1 if the list is empty or null
     */
    public static int getTopPercentile(List<LeaderboardData> leaderboard) {
        LeaderboardData leaderboardData = getTopLeaderboardData(leaderboard);

        return leaderboardData == null ? -1 : leaderboardData.data.getPercentileRank();
    }

    /**
     * Given a list of leaderboard data, return the leaderboard data for the top rendered leaderboard.
     *
     * @param leaderboards the leaderboards to pull from
     * @return the leaderboard occupying the highest position, or null if the leaderboards list is empty or null
     */
    public static LeaderboardData getTopLeaderboardData(List<LeaderboardData> leaderboards) {
        LeaderboardData data;

        if (leaderboards != null && !leaderboards.isEmpty()) {
            // sort a copy by position so the caller's list is left untouched
            ArrayList<LeaderboardData> sorted = new ArrayList<LeaderboardData>(leaderboards);
            Collections.sort(sorted, new Comparator<LeaderboardData>() {
                @Override
                public int compare(LeaderboardData data1, LeaderboardData data2) {
                    return Integer.valueOf(data1.metadata.position).compareTo(Integer.valueOf(data2.metadata.position));
                }
            });
            data = sorted.get(0);
        } else {
            data = null;
        }

        return data;
    }

    /**
     * Given a list of leaderboard data, computes the highest leaderboard template the user has achieved and returns the
     * corresponding LeaderboardData object.
     *
     * @param leaderboards the leaderboards to pull from
     * @return the leaderboard occupying the highest percentile, or null if the leaderboards list is empty or null
     */
    public static LeaderboardData getHighestLeaderboard(List<LeaderboardData> leaderboards){
        LeaderboardData data;

        if (leaderboards != null && !leaderboards.isEmpty()) {
            data = leaderboards.get(0);
            int percentile = Integer.MAX_VALUE;

            for (LeaderboardData leaderboardData : leaderboards) {
                int currentPercentile = leaderboardData.data.getPercentileRank();
                if (currentPercentile != -1 && currentPercentile < percentile) {
                    data = leaderboardData;
                    percentile = currentPercentile;
                }
            }
        } else {
            data = null;
        }

        return data;
    }
}

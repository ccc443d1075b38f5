package com.amazon.gamecircle.client.constants;

/**
 * Used to map leaderboard ids into enum values that can be easily processed between functions.
 */
public enum LeaderboardFilter
{
    /**
     * Filter for all scores of all time.
     */
    GLOBAL_ALL_TIME,
    /**
     * Filter for scores from the last week.
     */
    GLOBAL_WEEK,
    /**
     * Filter for scores from the last day.
     */
    GLOBAL_DAY,
    /**
     * Filter for scores from your friends.
     */
    FRIENDS_ALL_TIME;

    /**
     * Maps a filter menu item id to its filter. Any other id yields null, and FRIENDS_ALL_TIME is
     * never returned from here, so callers must handle both cases.
     */
    public static LeaderboardFilter fromId(int menuId)
    {
        return menuId == com.amazon.gamecircle.ui.R.id.leaderboards_filter_all_time
               ? GLOBAL_ALL_TIME
               : menuId == com.amazon.gamecircle.ui.R.id.leaderboards_filter_this_week ? GLOBAL_WEEK
               : menuId == com.amazon.gamecircle.ui.R.id.leaderboards_filter_today ? GLOBAL_DAY
               : null;
    }
}

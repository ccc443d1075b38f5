/*
 * Builds the leaderboard tile for one game: the tile's text and background come from the first
 * summary row a content provider returns for the asin, and its mini-detail texts come from the
 * GameCircle client. fetchData fills the tile fields and sets hasData, which isHidden reads, so
 * the tile stays hidden until a row has been found. fetchMiniDetailsData picks the top
 * leaderboard, shows the player's score, and asks getNextPercentileText for a hint naming the
 * score needed to reach a better percentile. A click opens the leaderboard list for the same asin
 * as a dialog.
 */
package com.amazon.gamecircle.ui.leaderboards;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.constants.LeaderboardFilter;
import com.amazon.gamecircle.client.leaderboards.GetLeaderboardPercentilesResponseModel;
import com.amazon.gamecircle.client.leaderboards.GetLeaderboardsForGameResponseModel;
import com.amazon.gamecircle.client.leaderboards.LeaderboardData;
import com.amazon.gamecircle.client.leaderboards.LeaderboardMetadata;
import com.amazon.gamecircle.client.leaderboards.LeaderboardUtil;
import com.amazon.gamecircle.client.leaderboards.PercentileListModel;
import com.amazon.gamecircle.client.leaderboards.SortOrder;
import com.amazon.gamecircle.contentprovider.GameCircleContract;
import com.amazon.gamecircle.ui.FragmentSwapper;
import com.amazon.gamecircle.ui.GameCircleDetailsTile;
import com.amazon.gamecircle.ui.IconUtils;
import com.amazon.gamecircle.ui.R;
import com.amazon.gamecircle.ui.Spannables;
import com.amazon.gamecircle.ui.UiUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Returns:
 *  <ul>
 *      <li>Background: the image of the highest ranked leaderboard</li>
 *      <li>Title: The top leaderboard percentile</li>
 *      <li>Description: The top leaderboard name</li>
 *      <li>Mini-details: Data for the top leaderboard by percentile</li>
 *      <li>Click action: Brings you to the listing page</li>
 *  </ul>
 */
public class LeaderboardsDetailTile extends GameCircleDetailsTile {
    /**
     * Serves both as the percentile above which the hint aims at a rounded step and as that step:
     * only entries whose percentile is divisible by 5 are chosen as targets.
     */
    private static final int MULTIPLES_OF_PERCENTILE = 5;

    private final GameCircleClient gameCircleClient;
    private final String asin;
    private final Context context;
    private final Resources res;

    public LeaderboardsDetailTile(Context context, GameCircleClient gameCircleClient, String asin) {
        super(context, R.string.leaderboards_mini_details_title, R.drawable.leaderboards_tile, R.drawable.default_leaderboard);
        this.context = context;
        this.res = context.getResources();
        this.gameCircleClient = gameCircleClient;
        this.asin = asin;
    }

    @Override
    public void fetchData() throws IOException {
        // Once a row has been read the query is skipped; a failed lookup leaves hasData false, so
        // the next call queries again.
        if (hasData) return;
        final ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(
                GameCircleContract.GAME_LEADERBOARDS_SUMMARY_URI,
                null,
                "asin=?",
                new String[] { asin },
                null);
        try {
            // A null cursor and an empty result both count as no data; when several rows match,
            // only the first is used.
            if (null == cursor || !cursor.moveToFirst()) {
                hasData = false;
            } else {
                tileTextPrimary = Spannables.formatPercentile(res, getInt(cursor, "leaderboard_rank"));
                tileTextDetail = UiUtils.stripControlCharacters(getString(cursor, "leaderboard_name"));
                // Requests a 512 by 512 variant of the leaderboard icon for the tile background.
                tileBackgroundUrl = IconUtils.insertDimensions(getString(cursor, "leaderboard_icon_url"), 512, 512);
				hasData = true;
			}
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    @Override
    public void fetchMiniDetailsData() {
        // The leaderboard and percentile calls are keyed by game id, so the asin is resolved
        // first.
        String gameId = gameCircleClient.getGameIdForAsinBlocking(asin);
        GetLeaderboardsForGameResponseModel leaderboardResponse = gameCircleClient.getLeaderboards(gameId);
        // A missing response or an empty board list returns early and leaves every summary field
        // unchanged.
        if (leaderboardResponse == null) return;
        List<LeaderboardData> leaderboardList = leaderboardResponse.getLeaderboardData();
        if (leaderboardList == null || leaderboardList.isEmpty()) return;
        LeaderboardData topLeaderboard = LeaderboardUtil.getTopLeaderboardData(leaderboardList);
        // A negative percentile rank marks a player with no score on this board; the board
        // description then stands in for the score hint.
        boolean hasScores = (topLeaderboard.data.getPercentileRank() >= 0);
        long rawScore = topLeaderboard.data.getPlayerScore();
        summaryTextPrimary = res.getString(R.string.leaderboards_mini_details_your_score);
        if (!hasScores) {
            summaryTextSecondary = res.getString(R.string.leaderboards_mini_details_not_applicable);
            summaryTextDetail = UiUtils.stripControlCharacters(topLeaderboard.metadata.description);
        } else {
            // Fills the points template with the grouped raw score and the score's display text.
            summaryTextSecondary = String.format(
                    Locale.getDefault(),
                    res.getString(R.string.leaderboards_mini_details_points),
                    UiUtils.formatNumberWithComma(rawScore),
                    topLeaderboard.data.getDisplayText());
            summaryTextDetail = getNextPercentileText(gameId, topLeaderboard.metadata);
        }
    }

    /**
     * Returns the hint for reaching a better standing on the global all-time board, or an empty
     * string when the percentile response is missing or no rounded target exists. userIndex is the
     * player's position in the percentile list. Index 0 is the best entry and is also used as the
     * target in the final branch, so at index 0 the top-score message is returned instead.
     */
    private String getNextPercentileText(String gameId, LeaderboardMetadata leaderboard) {
        String displayText = leaderboard.displayText;
        GetLeaderboardPercentilesResponseModel percentileResponse = gameCircleClient.getLeaderboardPercentileRanks(gameId, leaderboard.leaderboardId, LeaderboardFilter.GLOBAL_ALL_TIME);
        if (percentileResponse == null) return "";

        int userIndex = percentileResponse.getUserIndex();
        if (userIndex == 0) return res.getString(R.string.leaderboards_mini_details_top_score);

        String scoreDirection;
        // Ascending boards use the "less" wording and every other sort order uses "more"; the
        // chosen word fills a slot in the three- and four-argument templates.
        if (leaderboard.sortOrder == SortOrder.ASCENDING) {
            scoreDirection = res.getString(R.string.leaderboards_mini_details_less);
        } else {
            scoreDirection = res.getString(R.string.leaderboards_mini_details_more);
        }

        PercentileListModel currentScore = percentileResponse.getPercentileList().get(userIndex);

        // Example: percentiles [1, 5, 10, 12, 17] with userIndex 4. Since 17 exceeds 5, the
        // entries above the player are scanned nearest first as 12, 10, 5, 1. 10 is the first
        // multiple of 5, so the hint names that entry's score and percentile 10.
        if (currentScore.percentile > MULTIPLES_OF_PERCENTILE) {
            List<PercentileListModel> percentileList = percentileResponse.getPercentileList().subList(0, userIndex);
            Collections.reverse(percentileList);
            PercentileListModel betterScore = null;
            for (PercentileListModel p : percentileList) {
                int percentile = p.percentile;
                if (percentile % MULTIPLES_OF_PERCENTILE == 0) {
                    betterScore = p;
                    break;
                }
            }

            // No entry above the player sits on a multiple of 5, so no hint is shown.
            if (betterScore == null) return "";

            int betterPercentile = betterScore.percentile;
            long betterPlayerScore = betterScore.playerScore;

            // The four-argument template is used when the board has a unit label; otherwise the
            // three-argument one omits it.
            if (displayText != null && !displayText.isEmpty()) {
                return String.format(
                        Locale.getDefault(),
                        res.getString(R.string.leaderboards_mini_details_score_4),
                        UiUtils.formatNumberWithComma(betterPlayerScore),
                        displayText,
                        scoreDirection,
                        betterPercentile);
            } else {
                return String.format(
                        Locale.getDefault(),
                        res.getString(R.string.leaderboards_mini_details_score_3),
                        UiUtils.formatNumberWithComma(betterPlayerScore),
                        scoreDirection,
                        betterPercentile);
            }
        } else {
            // At percentile 5 or better, the target is one point past the top entry's score. For
            // example, a top score of 100 gives 99 on an ascending board and 101 on any other.
            PercentileListModel topPercentile = percentileResponse.getPercentileList().get(0);
            long betterScore;
            if (leaderboard.sortOrder == SortOrder.ASCENDING) betterScore = topPercentile.playerScore - 1;
            else betterScore = topPercentile.playerScore + 1;

            if (displayText != null && !displayText.isEmpty()) {
                return String.format(
                        Locale.getDefault(),
                        res.getString(R.string.leaderboards_mini_details_score_2),
                        UiUtils.formatNumberWithComma(betterScore),
                        displayText);
            } else {
                return String.format(
                        Locale.getDefault(),
                        res.getString(R.string.leaderboards_mini_details_score_1),
                        UiUtils.formatNumberWithComma(betterScore));
            }
        }
    }

    @Override
    public void onClick(FragmentSwapper fragmentSwapper) {
        // Passes the asin and a request-focus flag as fragment arguments; the list is launched as
        // a dialog through the swapper.
        Bundle bundle = new Bundle();
        bundle.putString("asin", asin);
        bundle.putBoolean("shouldRequestFocus", true);

        GameCircleLeaderboardListFragment fragment = new GameCircleLeaderboardListFragment();
        fragment.setArguments(bundle);
        fragmentSwapper.launchFragmentDialog(fragment);
    }

    @Override
    public boolean isHidden() {
        return !hasData;
    }
}

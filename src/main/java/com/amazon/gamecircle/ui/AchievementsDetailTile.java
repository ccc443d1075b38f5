/*
 * Shows one game's achievements summary as a details tile, reading the row for asin from a content
 * provider. fetchData fills the tile's primary text and background image once and sets hasData,
 * which is all isHidden looks at. fetchMiniDetailsData queries the same row again on every call to
 * build the three summary strings. onClick opens an achievements grid dialog for the same asin.
 */
package com.amazon.gamecircle.ui;

import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.contentprovider.GameCircleContract;

import java.io.IOException;

/**
 * Achievements details tile.
 */
public class AchievementsDetailTile extends GameCircleDetailsTile {
    
    /**
     * Kept to reach the content resolver on each fetch.
     */
    private final Context context;
    private final Resources res;
    /**
     * Used as the single selection argument for every summary query and passed on to the grid
     * dialog.
     */
    private final String asin;

    
    public AchievementsDetailTile(Context context, GameCircleClient gameCircleClient, String asin) {
        super(context, R.string.achievements_mini_details_title, R.drawable.achievements_tile, R.drawable.default_achievement);
        this.context = context;
        this.res = context.getResources();
        this.asin = asin;
    }

    @Override
    public void fetchData() throws IOException {
        // Skips the query once a row has loaded. When no row is found, hasData stays false, so the
        // next call queries again.
        if (!hasData) {
            ContentResolver resolver = context.getContentResolver();
            Cursor c = resolver.query(GameCircleContract.GAME_ACHIEVEMENTS_SUMMARY_URI, null, "asin=?", new String[] {asin}, null);
            
            try {
                if (c != null && c.moveToFirst()) {
                    // For example, 3 unlocked of 10 total is passed as (3, 10) to the shared count
                    // formatter. Resize parameters are stripped from the icon URL before it is
                    // used.
                    tileTextPrimary = Spannables.formatAchievementCount(res, getInt(c, "unlocked_achievements"), getInt(c, "total_achievements"));
                    tileBackgroundUrl = IconUtils.stripResizeParamsFromUrl(getString(c, "unlocked_icon_url"));
                    hasData = true;
                } else {
                    hasData = false;
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    @Override
    public void fetchMiniDetailsData() {
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(GameCircleContract.GAME_ACHIEVEMENTS_SUMMARY_URI, null, "asin=?", new String[] {asin}, null);

        // Reset first so that a missing row, or a row matching neither case below, leaves empty
        // strings instead of text from an earlier call.
        summaryTextPrimary = "";
        summaryTextSecondary = "";
        summaryTextDetail = "";
        try {
            if (c != null && c.moveToFirst()) {
                int unlockedAchievements = getInt(c, "unlocked_achievements");
                int totalAchievements = getInt(c, "total_achievements");
                String nextAchievementTitle = getString(c, "next_achievement_title");
                String nextAchievementDescription = getString(c, "next_achievement_description");
                
                // A pending next achievement wins. Otherwise 10 of 10 unlocked shows the
                // all-unlocked message. Both 0 of 0 and 4 of 10 with no title leave all three
                // strings empty.
                if (!TextUtils.isEmpty(nextAchievementTitle)) {
                    summaryTextPrimary = res.getString(R.string.achievements_mini_details_next_achievement);
                    summaryTextSecondary = nextAchievementTitle;
                    summaryTextDetail = nextAchievementDescription;
                } else if (unlockedAchievements == totalAchievements && totalAchievements > 0) {
                    summaryTextPrimary = res.getString(R.string.achievements_mini_details_next_achievement);
                    summaryTextSecondary = "";
                    summaryTextDetail = res.getString(R.string.achievements_mini_details_all_unlocked);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    @Override
    public void onClick(FragmentSwapper swapper) {
        Bundle fragmentArguments = new Bundle();
        // The dialog reads the game back from this "asin" argument.
        fragmentArguments.putString("asin", asin);
        DialogFragment newFragment = new GameCircleAchievementsGridFragment();
        newFragment.setArguments(fragmentArguments);
        swapper.launchFragmentDialog(newFragment);
    }

    @Override
    public boolean isHidden() {
        // The tile stays hidden until fetchData has found a summary row.
        return !hasData;
    }

}

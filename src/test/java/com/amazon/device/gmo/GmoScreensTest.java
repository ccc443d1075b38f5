/*
 * Opens each GMO screen the way the host example does: GmoDevice puts a game in front, the button
 * intent goes to MainIntentResolver, and the started activity is driven through its lifecycle and
 * settled before any assertion. Most assertions compare the visible, non-empty texts in layout
 * order, so a change to layout order, to number formatting or to the data file read at class start
 * breaks them. The server runs for the whole class while the GameCircle module is dropped after
 * each test, so each test's application builds a fresh module, but the server's request counts
 * keep growing across tests.
 */
package com.amazon.device.gmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amazon.gamecircle.ui.GameCircleAchievementsGridFragment;
import com.amazon.test.GmoTestRunner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The GMO screens, opened by the button intent as GmoHostExample opens them. */
@RunWith(GmoTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GmoScreensTest {

    /**
     * Runs before any test's application exists, so the endpoint property is already set when that
     * application creates its GameCircle module.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        GmoDevice.startServer(GmoDevice.DATA);
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server and clears the endpoint property, so nothing after this class can
        // resolve the stopped server's address.
        GmoDevice.stopServer();
    }

    @After
    public void tearDown() {
        // Without this, the next test would reuse a module built for this test's application and
        // its state.
        GmoDevice.tearDown();
    }

    /**
     * Signs the fixed account in with the game in front, presses the button with no controller and
     * follows the started activity; if the resolver starts nothing, press returns null and follow
     * throws on it, so callers only pass routes that open a screen.
     */
    private static <T extends Activity> ActivityController<T> open(String game, String action, Integer code)
            throws Exception {
        GmoDevice.foreground(game, "player@example.com", false);
        return GmoDevice.follow(GmoDevice.press(action, null, code));
    }

    private static List<String> texts(View view) {
        return GmoDevice.texts(view);
    }

    /**
     * The tab menu is the ListView inside the list fragment, and its checked position is the
     * preselected tab.
     */
    private static ListView menu(Activity activity) {
        return (ListView) activity.findViewById(R.id.list_fragment).findViewById(android.R.id.list);
    }

    @Test
    public void gmoActivityTabsPreselectionModeButtonAndCaches() throws Exception {
        // Read before opening because the count accumulates over the class; the later greater-than
        // check then proves that opening this screen fetched achievements.
        int achievementFetches = GmoDevice.hits("/services/achievements/getAchievements");
        // Overlay code 1 preselects the second menu row, and the assertions below expect the
        // achievements grid in the content container as a result.
        GMOActivity gmo = GmoScreensTest.<GMOActivity>open("com.example.skyracer",
                "com.amazon.intent.action.GMO", 1).get();
        assertTrue(texts(gmo.getWindow().getDecorView()).containsAll(
                List.of("Sky Racer", "Summary", "Achievements", "Leaderboards")));
        assertNotNull(((ImageView) gmo.findViewById(R.id.cover)).getDrawable());
        assertEquals(1, menu(gmo).getCheckedItemPosition());
        assertTrue(gmo.getFragmentManager().findFragmentById(R.id.content_container)
                instanceof GameCircleAchievementsGridFragment);
        assertTrue(GmoDevice.hits("/services/achievements/getAchievements") > achievementFetches);
        // The MODE button must be consumed by the activity, which then finishes itself.
        assertTrue(gmo.onKeyDown(KeyEvent.KEYCODE_BUTTON_MODE, new KeyEvent(0, KeyEvent.KEYCODE_BUTTON_MODE)));
        assertTrue(gmo.isFinishing());

        // started by itself for a game without GameCircle features, it finishes
        GmoDevice.foreground("com.example.plainchess", "player@example.com", false);
        // Started directly rather than through the resolver, so the activity has to find out on
        // its own that the game now in front lacks GameCircle features; foreground has replaced
        // the running task list with that single game.
        GMOActivity plain = GmoDevice.<GMOActivity>follow(
                new Intent(gmo, GMOActivity.class)).get();
        assertTrue(plain.isFinishing());
    }

    @Test
    public void summaryTab() throws Exception {
        // No overlay code is passed, and the exact list below requires the summary content, so a
        // stray label or a reordered row fails the test.
        GMOActivity gmo = GmoScreensTest.<GMOActivity>open("com.example.skyracer",
                "com.amazon.intent.action.GMO", null).get();
        List<String> texts = texts(gmo.findViewById(R.id.content_container));
        assertEquals(List.of("Time Played", "7", "hrs", "30", "mins", "Next Achievement to Earn",
                "Speed Demon", "Finish a lap under 60 seconds.", "Your Best Score", "12,400 points",
                "Total Points"), texts);
    }

    @Test
    public void achievementsTabFilters() throws Exception {
        // The game button with overlay code 1 reaches the same achievements grid as the home
        // button does.
        GMOActivity gmo = GmoScreensTest.<GMOActivity>open("com.example.skyracer",
                "com.amazon.intent.action.GDB_MODE", 1).get();
        GridView grid = (GridView) gmo.findViewById(R.id.achievement_grid_view);
        // Three achievements in total; focusing a filter button is enough to change the adapter,
        // with two left for unearned and one for earned.
        assertEquals(3, grid.getAdapter().getCount());
        gmo.findViewById(R.id.achievements_filter_unearned).requestFocus();
        assertEquals(2, grid.getAdapter().getCount());
        gmo.findViewById(R.id.achievements_filter_earned).requestFocus();
        assertEquals(1, grid.getAdapter().getCount());
        // The detail pane is read only after settle, so any work started by the grid taking focus
        // has posted its result first.
        grid.requestFocus();
        GmoDevice.settle();
        // The pane is reached through the title view's parent; its first two texts are the title
        // and description, and the third is the unlock date.
        List<String> details = texts((View) gmo.findViewById(R.id.text_achievement_title).getParent());
        assertEquals(List.of("First Flight", "Finish your first race."), details.subList(0, 2));
        // The pattern accepts either of two adjacent days, since the calendar day of a formatted
        // timestamp depends on the zone it is formatted in.
        assertTrue(details.get(2).matches("November 1[45], 2023"));
    }

    @Test
    public void leaderboardsTabPercentileRanksAndComparison() throws Exception {
        // Overlay code 2 opens on the leaderboards tab; each row reads percentile, title,
        // description, score and unit.
        GMOActivity gmo = GmoScreensTest.<GMOActivity>open("com.example.skyracer",
                "com.amazon.intent.action.GMO", 2).get();
        ListView leaderboards = (ListView) gmo.findViewById(R.id.leaderboards_for_game_list_view);
        assertEquals(List.of("60%", "Total Points", "Points over all races.", "12,400", "points"),
                texts(leaderboards.getChildAt(0)));
        // Clicking the first row opens the percentile drill-down dialog, which is found by its
        // fragment tag only after settle.
        leaderboards.performItemClick(leaderboards.getChildAt(0), 0, 0);
        GmoDevice.settle();
        DialogFragment ranks = (DialogFragment) gmo.getFragmentManager().findFragmentByTag("leaderboardDrillDown");
        ListView players = (ListView) ranks.getView().findViewById(R.id.leaderboards_percentiles_list_view);
        assertEquals(List.of("60%", "Player One (You)", "12,400", "points"), texts(players.getChildAt(2)));
        // The signed-in player's row, the third one, is preselected when the dialog opens.
        assertEquals(2, players.getSelectedItemPosition());
        // Focusing the top-100 filter reloads the list, so after settle the second row holds rank
        // 2.
        ranks.getView().findViewById(R.id.leaderboards_filter_top_100).requestFocus();
        GmoDevice.settle();
        assertEquals(List.of("2", "Robin", "15,800", "points"), texts(players.getChildAt(1)));
        // Clicking another player's row opens the comparison dialog, with the two players side by
        // side stat by stat.
        players.performItemClick(null, 1, 1);
        GmoDevice.settle();
        DialogFragment comparison = (DialogFragment) gmo.getFragmentManager().findFragmentByTag("comparisonDrillDown");
        assertEquals(List.of("Player One", "Robin", "Time Played", "7 hrs 30 mins", "15 hrs 0 mins",
                "Achievements", "1/4", "2/4", "Top Leaderboard Rank", "60%", "40%"), texts(comparison.getView()));
    }

    @Test
    public void interstitialReturnAndExit() throws Exception {
        // A game without GameCircle features on the game button opens the interstitial, which
        // shows the cover from the library row.
        GMOInterstitial interstitial = GmoScreensTest.<GMOInterstitial>open("com.example.plainchess",
                "com.amazon.intent.action.GDB_MODE", null).get();
        assertNotNull(((ImageView) interstitial.findViewById(R.id.cover)).getDrawable());
        // Exit only starts the home screen and leaves the interstitial open; Return is what
        // finishes it.
        interstitial.findViewById(R.id.interstitial_exit).performClick();
        Intent home = shadowOf(interstitial.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(interstitial.isFinishing());
        interstitial.findViewById(R.id.interstitial_return).performClick();
        assertTrue(interstitial.isFinishing());
    }
}

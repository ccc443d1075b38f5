/*
 * Queries each GameCircle provider URI through a ContentResolver and checks the Sky Racer columns
 * found by game id, package name or ASIN. It also checks that unknown games and non-key selections
 * give empty cursors, and that summary rows are cached for one minute. GameCircleFixture starts
 * the server once per class, and each test gets a new application and resolver from its setUp.
 * Every query goes through row or value, which issue a single "key=?" selection. row flattens the
 * first row to text so a whole row can be compared at once, while value returns a single column.
 */
package com.amazon.gamecircle.contentprovider;

import static com.amazon.gamecircle.contentprovider.GameCircleContract.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.amazon.gamecircle.model.GameSummary;
import com.amazon.test.GameCircleFixture;
import com.amazon.test.GmoTestRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The manifest's GameCircle provider, queried through a ContentResolver, against the stand-ins. */
@RunWith(GmoTestRunner.class)
public class GameCircleContentProviderTest {
    private ContentResolver resolver;

    @BeforeClass
    public static void startServer() throws Exception {
        GameCircleFixture.startServer();
    }

    @AfterClass
    public static void stopServer() {
        GameCircleFixture.stopServer();
    }

    @Before
    public void setUp() {
        resolver = GameCircleFixture.setUp().getContentResolver();
    }

    @After
    public void tearDown() {
        GameCircleFixture.tearDown();
    }

    /**
     * Every Sky Racer row starts with this column, and the trailing space joins it to the rest of
     * the flattened row text.
     */
    private static final String ROW = "game_id=game-skyracer ";

    /** The first row of the query as "column=value ..." text, or "" when there is none. */
    private String row(Uri uri, String key, String value) {
        try (Cursor c = resolver.query(uri, null, key + "=?", new String[] { value }, null)) {
            // The dump looks like "0 {\n   game_id=game-skyracer\n   has_achievements=true\n}\n".
            // The first regex strips the leading "0 {" and the closing brace, and the second turns
            // each line break plus indent into one space, giving "game_id=game-skyracer
            // has_achievements=true".
            return c.moveToFirst() ? DatabaseUtils.dumpCurrentRowToString(c)
                    .replaceAll("^0 \\{\\s*|\\s*}\\s*$", "").replaceAll("\\n\\s*", " ") : "";
        }
    }

    private String value(Uri uri, String key, String value, String column) {
        try (Cursor c = resolver.query(uri, null, key + "=?", new String[] { value }, null)) {
            // A missing row fails the test here instead of returning null. getColumnIndexOrThrow
            // also fails the test if the column is absent.
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    @Test
    public void eachPathAnswersForGameIdPackageNameOrAsin() {
        // The summary URI serves the whole summary as JSON in one column, which
        // GameSummary.fromJson parses. 27000000 ms is 7.5 hours.
        GameSummary summary = GameSummary.fromJson(value(SUMMARY_URI, COLUMN_PACKAGE_NAME, "com.example.skyracer", COLUMN_JSON_DATA));
        assertEquals(27000000L, summary.getTotalTimePlayed());
        assertEquals("Speed Demon", summary.getAchievementTitle());
        assertEquals("Total Points", summary.getLeaderboardName());
        assertEquals(12400L, summary.getLeaderboardScore());
        // The row is compared as exact text, so both the column order and every value must match,
        // including rank 60 and 2 friends.
        assertEquals(ROW + "has_achievements=true has_leaderboards=true unlocked_achievements=1 total_achievements=4"
                + " leaderboard_name=Total Points leaderboard_rank=60 num_friends=2", row(MINI_DETAILS_URI, COLUMN_ASIN, "B000SKYRCR"));
        assertEquals(ROW + "has_achievements=true has_leaderboards=true", row(CAPABILITIES_URI, COLUMN_GAME_ID, "game-skyracer"));
        assertEquals("2", value(GAME_FRIENDS_SUMMARY_URI, COLUMN_ASIN, "B000SKYRCR", COLUMN_NUM_FRIENDS));
        assertTrue(row(GAME_ACHIEVEMENTS_SUMMARY_URI, COLUMN_PACKAGE_NAME, "com.example.skyracer").startsWith(ROW
                + "unlocked_achievements=1 total_achievements=4 next_achievement_title=Speed Demon"));
        assertTrue(row(GAME_LEADERBOARDS_SUMMARY_URI, COLUMN_GAME_ID, "game-skyracer").startsWith(ROW
                + "leaderboard_name=Total Points leaderboard_rank=60 leaderboard_icon_url=http://127.0.0.1:"));
    }

    @Test
    public void anUnknownGameOrASelectionNamingNoKeyGivesNoRow() {
        // Every URI is tried three ways: an unknown package, a selection on "title" (which is not
        // a key column) and no selection at all.
        for (Uri uri : new Uri[] { SUMMARY_URI, MINI_DETAILS_URI, CAPABILITIES_URI, GAME_FRIENDS_SUMMARY_URI,
                GAME_ACHIEVEMENTS_SUMMARY_URI, GAME_LEADERBOARDS_SUMMARY_URI }) {
            assertEquals("", row(uri, COLUMN_PACKAGE_NAME, "com.example.unknown"));
            assertEquals("", row(uri, "title", "Sky Racer"));
            // A null selection still returns a cursor, and it has zero rows.
            try (Cursor c = resolver.query(uri, null, null, null, null)) {
                assertEquals(0, c.getCount());
            }
        }
    }

    /**
     * The provider's clock (System.currentTimeMillis) follows Robolectric's once its package is
     * instrumented. A row served from the cache is the very same object; a rebuilt one is parsed anew.
     */
    @Test
    @Config(instrumentedPackages = "com.amazon.gamecircle.contentprovider")
    public void summaryRowsAreKeptForOneMinute() {
        // 59,999 ms after the first read the cached String instance comes back. One more
        // millisecond makes 60,000 ms, and the row is rebuilt with equal text but as a new object,
        // so entries last while younger than 60,000 ms.
        String first = title();
        ShadowSystemClock.advanceBy(Duration.ofMillis(59_999));
        assertSame(first, title());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        String rebuilt = title();
        assertEquals(first, rebuilt);
        assertNotSame(first, rebuilt);
    }

    private String title() {
        // Object identity of this String is what tells a cached row from a rebuilt one.
        return value(GAME_ACHIEVEMENTS_SUMMARY_URI, COLUMN_GAME_ID, "game-skyracer", COLUMN_NEXT_ACHIEVMENT_TITLE);
    }
}

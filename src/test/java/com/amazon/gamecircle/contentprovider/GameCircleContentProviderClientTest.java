/*
 * Reads mini details, capabilities and a game summary for known games through the provider's
 * static client helpers, checking each against the fixture's test data. GameCircleFixture starts
 * one server for the whole class and stops it afterwards. Each test gets a fresh application from
 * GameCircleFixture.setUp and releases it in tearDown. The resolver belongs to that application,
 * so it can only be fetched after setUp has run.
 */
package com.amazon.gamecircle.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;

import com.amazon.gamecircle.contentprovider.GameCircleContentProviderClient.GameCapabilities;
import com.amazon.gamecircle.contentprovider.GameCircleContentProviderClient.GameMiniDetails;
import com.amazon.gamecircle.model.GameSummary;
import com.amazon.test.GameCircleFixture;
import com.amazon.test.GmoTestRunner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The provider's static client, through the manifest's provider, against the stand-ins. */
@RunWith(GmoTestRunner.class)
public class GameCircleContentProviderClientTest {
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

    @Test
    public void clientReadsMiniDetailsCapabilitiesAndSummary() {
        // Lookup by ASIN: the puzzle game has 1 of 2 achievements unlocked, one friend playing and
        // the "Fewest Moves" leaderboard.
        GameMiniDetails details = GameCircleContentProviderClient.getMiniDetailsForAsin(resolver, "B000PZZLGD");
        assertEquals("game-puzzlegarden", details.gameId);
        assertEquals("B000PZZLGD", details.asin);
        assertTrue(details.shouldShowDetails());
        assertEquals(1, details.unlockedAchievements);
        assertEquals(2, details.totalAchievements);
        assertEquals("Fewest Moves", details.leaderboardName);
        assertEquals(1, details.numFriends);

        // Capabilities are fetched once by ASIN and once by package name, so both lookup paths are
        // exercised. Plain Chess has neither flag and Sky Racer has both.
        GameCapabilities chess = GameCircleContentProviderClient.getGameCapabilitiesForAsin(resolver, "B000PLNCHS");
        assertEquals("game-plainchess", chess.gameId);
        assertFalse(chess.hasAchievements || chess.hasLeaderboards);
        GameCapabilities racer = GameCircleContentProviderClient.getGameCapabilitiesForPackageName(resolver, "com.example.skyracer");
        assertEquals("game-skyracer", racer.gameId);
        assertTrue(racer.hasAchievements && racer.hasLeaderboards);

        // Lookup by package name: 5400000 ms of play time is 90 minutes.
        GameSummary summary = GameCircleContentProviderClient.getGameSummaryForPackageName(resolver, "com.example.puzzlegarden");
        assertEquals(5400000L, summary.getTotalTimePlayed());
        assertTrue(summary.hasUnearnedAchievements());
        assertEquals("Master Gardener", summary.getAchievementTitle());
        assertEquals("Fewest Moves", summary.getLeaderboardName());
        assertEquals(42L, summary.getLeaderboardScore());
    }
}

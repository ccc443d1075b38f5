/*
 * Runs the intent service synchronously on intents built here or captured from the application,
 * and checks the game-id cache in the GameCircleClient taken from the same application's module.
 * The actions covered are the full locker update, the on-demand package lookup, clearing the
 * profile or all caches, and prefetch. Server hits on the profile endpoint show whether getPlayer
 * was served from cache or fetched again. The server is started once per class and the application
 * is renewed for each test.
 */
package com.amazon.gamecircle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.test.GameCircleFixture;
import com.amazon.test.GmoTestRunner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The manifest's intent service, handed intents by Robolectric, against the stand-ins. */
@RunWith(GmoTestRunner.class)
public class GameCircleIntentServiceTest {
    private Application app;
    private GameCircleClient client;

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
        app = GameCircleFixture.setUp();
        // This is the same client the service writes into, so its lookups show what the service
        // cached.
        client = GameCircleProvider.getModule(app).getGameCircleClient();
    }

    @After
    public void tearDown() {
        GameCircleFixture.tearDown();
    }

    private void handle(String action, String extra, Object value) {
        // An explicit intent for the service. An extra is attached only when a value is given, as
        // a String or else as an Integer, so a value of any other type fails the cast.
        Intent intent = new Intent(app, GameCircleIntentService.class).setAction(action);
        if (value instanceof String) {
            intent.putExtra(extra, (String) value);
        } else if (value != null) {
            intent.putExtra(extra, (Integer) value);
        }
        // create() followed by handleIntent() runs onHandleIntent on the test thread, so the cache
        // is updated by the time handle returns.
        Robolectric.buildIntentService(GameCircleIntentService.class, intent).create().handleIntent();
    }

    private int profileRequests() {
        // Counts requests the server has received for the default profile. Comparing counts before
        // and after a call shows whether that call reached the server.
        return GameCircleFixture.SERVER.hits("/cortana/gateway/profile/getDefaultProfile");
    }

    @Test
    public void updatePackageInfoCachesEveryGameOfTheLocker() {
        // Before any update the cache is empty, so lookups give null.
        assertNull(client.getGameIdForPackageName("com.example.skyracer"));
        handle(GameCircleIntentService.ACTION_UPDATE_PACKAGE_INFO, null, null);
        assertEquals("game-skyracer", client.getGameIdForPackageName("com.example.skyracer"));
        assertEquals("game-puzzlegarden", client.getGameIdForAsin("B000PZZLGD"));
        assertEquals("game-plainchess", client.getGameIdForPackageName("com.example.plainchess"));
        // The notepad package gets no game id after the locker update.
        assertNull(client.getGameIdForPackageName("com.example.notepad"));
    }

    /** The client's non-blocking lookups ask the service for what they lack. */
    @Test
    public void getPackageInfoCachesTheGameNamedByAsinOrPackageName() {
        // These non-blocking lookups return null at once and start ACTION_GET_PACKAGE_INFO service
        // intents for what they lack. The loop drains the queue and runs each one.
        assertNull(client.getGameIdForAsin("B000PZZLGD"));
        assertNull(client.getGameIdForPackageName("com.example.skyracer"));
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(GameCircleIntentService.ACTION_GET_PACKAGE_INFO, sent.getAction());
            Robolectric.buildIntentService(GameCircleIntentService.class, sent).create().handleIntent();
        }
        assertEquals("game-puzzlegarden", client.getGameIdForAsin("B000PZZLGD"));
        assertEquals("game-skyracer", client.getGameIdForPackageName("com.example.skyracer"));
        // Once both games are cached, repeating the lookups starts no further service.
        assertNull(shadowOf(app).getNextStartedService());
        // Plain Chess was never requested, so it stays uncached.
        assertNull(client.getGameIdForPackageName("com.example.plainchess"));
    }

    @Test
    public void clearCacheDropsTheProfileOrEverythingAndPrefetchChangesNothing() {
        // Prefetch leaves the game-id cache empty.
        handle(GameCircleIntentService.ACTION_PREFETCH_PACKAGES, null, null);
        assertNull(client.getGameIdForPackageName("com.example.skyracer"));
        handle(GameCircleIntentService.ACTION_UPDATE_PACKAGE_INFO, null, null);
        // The first getPlayer may fetch the profile. The second must be answered from cache, so
        // the hit count is unchanged.
        client.getPlayer();
        int requests = profileRequests();
        client.getPlayer();
        assertEquals(requests, profileRequests());

        // Profile scope keeps the game-id cache but drops the profile, so the next getPlayer makes
        // exactly one more request.
        handle(GameCircleIntentService.ACTION_CLEAR_CACHE, GameCircleIntentService.EXTRA_SCOPE, GameCircleIntentService.SCOPE_PROFILE);
        assertEquals("game-skyracer", client.getGameIdForPackageName("com.example.skyracer"));
        client.getPlayer();
        assertEquals(requests + 1, profileRequests());

        // SCOPE_ALL empties the game-id cache as well.
        handle(GameCircleIntentService.ACTION_CLEAR_CACHE, GameCircleIntentService.EXTRA_SCOPE, GameCircleIntentService.SCOPE_ALL);
        assertNull(client.getGameIdForPackageName("com.example.skyracer"));
    }
}

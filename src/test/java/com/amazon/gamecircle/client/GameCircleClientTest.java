/*
 * Exercises the GameCircle client jobs against a stub server loaded from a test data resource,
 * through the module GMOApplication builds for each test's application. Each test first makes one
 * account the device's only account, because the server answers according to that account: with
 * none, nothing is sent, and an account unknown to the data is refused. Server hit counters are
 * read before and after calls to prove caching and retries, and since they accumulate across the
 * class only differences are compared. The module is dropped after every test so no cache carries
 * over to the next one.
 */
package com.amazon.gamecircle.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.device.gmo.GMOApplication;
import com.amazon.gamecircle.client.achievements.AchievementsProgress;
import com.amazon.gamecircle.client.achievements.GetAchievementResponseModel;
import com.amazon.gamecircle.client.constants.LeaderboardFilter;
import com.amazon.gamecircle.client.gametime.TimePlayedResponse;
import com.amazon.gamecircle.client.gateway.GatewayException;
import com.amazon.gamecircle.client.leaderboards.GetLeaderboardPercentilesResponseModel;
import com.amazon.gamecircle.client.leaderboards.LeaderboardModel;
import com.amazon.gamecircle.client.leaderboards.RankModel;
import com.amazon.gamecircle.client.model.GameCircleSupport;
import com.amazon.gamecircle.client.profiles.Profile;
import com.amazon.gamecircle.client.profiles.ProfileGatewayClient;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.model.Friend;
import com.amazon.gamecircle.model.FriendsLeaderboardComparison;
import com.amazon.gamecircle.model.Player;
import com.amazon.gamecircle.stub.GameCircleStubServer;
import com.amazon.test.GmoTestRunner;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The GameCircle client jobs through the module that GMOApplication creates, against the stand-in server. */
@RunWith(GmoTestRunner.class)
public class GameCircleClientTest {
    /**
     * A server of this class's own, with its own data and its own hit counters.
     */
    private static final GameCircleStubServer SERVER = new GameCircleStubServer();
    private GameCircleModule module;
    private GameCircleClient client;

    @BeforeClass
    public static void startServer() throws Exception {
        // The data is a classpath resource turned into a File for start; the endpoint property
        // must be set before a module reads it.
        File data = new File(GameCircleClientTest.class.getResource("/gamecircle-test-data.json").toURI());
        System.setProperty("gamecircle.endpoint.base", SERVER.start(data));
        // Drops any module built earlier, so the first test's module is created against this
        // endpoint.
        GameCircleProvider.setModule(null);
    }

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
        System.clearProperty("gamecircle.endpoint.base");
    }

    @Before
    public void setUp() {
        // Taken from GMOApplication, so these tests cover the client as the app wires it,
        // including its in-memory cache.
        module = GMOApplication.getGameCircleModule();
        client = module.getGameCircleClient();
    }

    @After
    public void tearDown() {
        // the next test's application creates its own module
        GameCircleProvider.setModule(null);
    }

    /** Makes the account the device's only (signed-in) account. */
    private static void signIn(String account) {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Earlier accounts are removed first, so the client cannot act as an account left over
        // from before the call.
        for (Account old : accounts.getAccounts()) {
            accounts.removeAccountExplicitly(old);
        }
        accounts.addAccountExplicitly(new Account(account, "test"), null, null);
    }

    @Test
    public void playerProfiles() {
        signIn("ann@test");
        // Without an id, getPlayer resolves the signed-in account's own profile along with its
        // avatar URL.
        Player me = client.getPlayer();
        assertEquals("p1", me.profile.getPlayerId());
        assertEquals("Ann", me.profile.getAlias());
        assertTrue(me.avatarUrl.endsWith("/images/avatar-red.png"));
        assertEquals("Ben", client.getPlayer("p2").profile.getAlias());
        // A hidden profile is still returned, marked hidden, while an unknown id gives null rather
        // than an exception.
        assertTrue(client.getPlayerProfile("p3").isHidden());
        assertNull(client.getPlayerProfile("nobody"));
    }

    @Test
    public void achievementsOfTheGame() throws Exception {
        signIn("ann@test");
        // Entries follow the data's order: the first unlocked with its unlock time, the second
        // locked and hidden.
        List<GetAchievementResponseModel> mine = client.getAchievements("g1").getAchievements();
        assertEquals(2, mine.size());
        assertTrue(mine.get(0).isUnlocked());
        assertEquals(1000L, mine.get(0).getDateUnlocked());
        assertFalse(mine.get(1).isUnlocked());
        assertTrue(mine.get(1).isHidden());
        // Another player's view of the same game, including a partial progress value on a locked
        // achievement.
        List<GetAchievementResponseModel> bens = module.getAchievementsClient().getAchievementsForPlayer("g1", "p2").getAchievements();
        assertEquals(50f, bens.get(0).getProgress(), 0f);
        assertTrue(bens.get(1).isUnlocked());
        // Progress is keyed by game id; the totals count both achievements, one of them unlocked.
        AchievementsProgress progress = module.getAchievementsClient().getAchievementsProgress("p1", List.of("g1")).get("g1");
        assertEquals(2, progress.getTotalAchievements());
        assertEquals(1, progress.getTotalUnlocked());
    }

    @Test
    public void leaderboardsRanksPercentilesAndFriendsComparison() {
        signIn("ann@test");
        List<LeaderboardModel> boards = client.getLeaderboards("g1").getLeaderboardModels();
        assertEquals(3, boards.get(0).getPlayerRank()); // 90, 70, 50, 30
        assertEquals(75, boards.get(0).getPercentileRank());
        assertEquals(50L, boards.get(0).getPlayerScore());
        assertEquals(2, boards.get(1).getPlayerRank()); // ascending: 400, 500
        // A limit of 2 returns just the first two ranks, in rank order.
        List<RankModel> top = client.getTopLeaderboardScores("g1", "lb1", LeaderboardFilter.GLOBAL_ALL_TIME, 2);
        assertEquals(2, top.size());
        assertEquals("Ben", top.get(0).getAlias());
        assertEquals(2, top.get(1).getRank());
        assertEquals(70L, top.get(1).getScore());
        // The weekly filter has entries of its own: three here, below the limit of 10.
        assertEquals(3, client.getTopLeaderboardScores("g1", "lb1", LeaderboardFilter.GLOBAL_WEEK, 10).size());
        GetLeaderboardPercentilesResponseModel percentiles =
                client.getLeaderboardPercentileRanks("g1", "lb1", LeaderboardFilter.GLOBAL_ALL_TIME);
        // The user index points at the signed-in player's entry, the third; a hidden player's
        // alias comes back as Hidden.
        assertEquals(2, percentiles.getUserIndex());
        assertEquals("Ann", percentiles.getPercentileList().get(2).playerAlias);
        assertEquals("Hidden", percentiles.getPercentileList().get(3).playerAlias);
        // Primes the package info cache with the package and its ASIN before the comparison is
        // asked for by that ASIN.
        client.updatePackageInfoCache(Map.of("com.test.one", "A1"));
        FriendsLeaderboardComparison friends = client.getTopRankedLeaderboardForFriends("A1");
        assertEquals("pts", friends.units);
        assertEquals(2, friends.myPosition); // among Ben 90, Ann 50, Cid 30
        assertEquals(3, friends.totalPositions);
        assertEquals(90L, friends.topScore);
    }

    @Test
    public void friendsWhoPlayTheGame() {
        signIn("ann@test");
        // Friend ids come back in no fixed order, hence the sets; hidden friends are still
        // included, with their flag set.
        assertEquals(Set.of("p2", "p3"), new HashSet<>(client.getFriendIdsForGame("A1")));
        Set<String> names = new HashSet<>();
        for (Friend friend : client.getFriendsForAsin("A1")) {
            names.add(friend.playerName + (friend.isHidden ? " (hidden)" : ""));
        }
        assertEquals(Set.of("Ben", "Cid (hidden)"), names);
        // An ASIN with no friends playing gives an empty list rather than null.
        assertTrue(client.getFriendIdsForGame("A9").isEmpty());
    }

    @Test
    public void timePlayed() throws Exception {
        signIn("ann@test");
        // Times are in milliseconds, so 7200000 is two hours.
        assertEquals(7200000L, client.getTimePlayed("com.test.one").getTotalTimePlayed());
        // as the summary screen asks: the game's package names, then the time by package names
        Set<String> packageNames = module.getGameAuthClient().getPackageNames("g1");
        // The response is keyed first by player id, then by package name.
        Map<String, Map<String, TimePlayedResponse>> byPlayer = module.getGameTimeClient()
                .getGameTimePlayedForPackageNames(new ArrayList<>(packageNames), List.of("p1", "p2"))
                .getPlayerIdToPackageNameToTimePlayedMap();
        assertEquals(7200000L, byPlayer.get("p1").get("com.test.one").getTotalTimePlayed());
        assertEquals(2000L, byPlayer.get("p2").get("com.test.one").getLastTimePlayed());
    }

    @Test
    public void gameIdsForPackageNamesAndAsins() throws Exception {
        signIn("ann@test");
        // An unknown package gives null rather than an exception.
        assertEquals("g1", client.getGameIdForPackageNameBlocking("com.test.one"));
        assertNull(client.getGameIdForPackageNameBlocking("com.test.none"));
        // updatePackageInfoCache returns the resolved entries; after it, lookups by ASIN find the
        // game and report GameCircle support.
        assertEquals("g1", client.updatePackageInfoCache(Map.of("com.test.one", "A1")).get(0).gameId);
        assertEquals("g1", client.getGameIdForAsinBlocking("A1"));
        assertEquals(GameCircleSupport.YES, client.checkGameCircleSupportForAsin("A1"));
        assertEquals(Set.of("com.test.one"), module.getGameAuthClient().getPackageNames("g1"));
    }

    @Test
    public void inMemoryCacheOfTheGmoModule() {
        signIn("ann@test");
        String path = "/cortana/gateway/profile/getDefaultProfile";
        client.getPlayer();
        // The baseline is taken after a first call that may have filled the cache, so the repeated
        // call must cost no request.
        int hits = SERVER.hits(path);
        client.getPlayer();
        assertEquals(hits, SERVER.hits(path));
        // Clearing the profile cache costs exactly one more request on the next call, and clearing
        // all caches costs one more again.
        client.clearProfileCache();
        client.getPlayer();
        assertEquals(hits + 1, SERVER.hits(path));
        client.clearAllCaches();
        client.getPlayer();
        assertEquals(hits + 2, SERVER.hits(path));
    }

    @Test
    public void sqliteCacheOfTheNapkinModuleRefreshesAgedResponses() throws Exception {
        signIn("fay@test");
        // Dropping the module and asking GameCircleProvider directly yields the napkin module,
        // whose responses are cached in SQLite rather than in memory.
        GameCircleProvider.setModule(null);
        GameCircleModule napkin = GameCircleProvider.getModule(RuntimeEnvironment.getApplication());
        GameCircleClient napkinClient = napkin.getGameCircleClient();
        assertEquals("Fay", alias(napkinClient));
        // The rename goes straight to the server, so the cached body stays stale until its age
        // crosses a limit.
        rename(napkin, "Fay2");
        assertEquals("Fay", alias(napkinClient)); // under 5 minutes old: the cached body
        // age rewrites the last_updated time of every cached row to that long ago, so the limits
        // are crossed without waiting.
        age(TimeUnit.MINUTES.toMillis(6));
        assertEquals("Fay", alias(napkinClient)); // older: the cached body, refreshed in the background
        // The background refresh finishes on its own schedule, so this polls up to 50 times at 100
        // ms, five seconds in all.
        for (int i = 0; i < 50 && !"Fay2".equals(alias(napkinClient)); i++) {
            Thread.sleep(100);
        }
        assertEquals("Fay2", alias(napkinClient));
        rename(napkin, "Fay3");
        // 25 hours is past the one-day limit, so the read blocks on a fresh fetch and sees the
        // latest rename at once.
        age(TimeUnit.HOURS.toMillis(25));
        assertEquals("Fay3", alias(napkinClient)); // over a day old: fetched before the answer
    }

    private static String alias(GameCircleClient client) {
        return client.getPlayer().profile.getAlias();
    }

    private static void rename(GameCircleModule module, String alias) throws Exception {
        // Goes through the profile client rather than the caching game client, so the change lands
        // on the server.
        Profile profile = module.getProfileClient().getDefaultProfile().getProfile();
        profile.setAlias(alias);
        module.getProfileClient().updateProfile(profile, null);
    }

    private static void age(long millis) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("gamecircle.db", 0, null);
        // Backdates all cached responses at once, whatever their path; the database and table
        // names must match what the module writes.
        db.execSQL("UPDATE gc_responses SET last_updated = ?", new Object[] {System.currentTimeMillis() - millis});
        db.close();
    }

    @Test
    public void profileChangesFromTheProfileScreen() throws Exception {
        signIn("eve@test");
        ProfileGatewayClient profiles = module.getProfileClient();
        // Avatar ids come back in the data's order, each mapped to an image URI.
        Map<String, URI> avatars = profiles.getAllPublicAvatars();
        assertEquals(List.of("a1", "a2"), new ArrayList<>(avatars.keySet()));
        assertTrue(avatars.get("a2").toString().endsWith("/images/avatar-blue.png"));
        Profile profile = client.getPlayer().profile;
        profile.setAlias("Evie");
        profile.setAvatarId("a2");
        // The update response carries the new alias and resolves the chosen avatar id to the same
        // URI the avatar list gave.
        Profile updated = profiles.updateProfile(profile, null);
        assertEquals("Evie", updated.getAlias());
        assertEquals(avatars.get("a2"), updated.getAvatarLocation());
        assertTrue(profiles.updateProfileHiddenAttribute(true).isHidden());
        // Looking the profile up by id afterwards shows both the new alias and the hidden flag.
        Profile seen = client.getPlayerProfile("p5");
        assertEquals("Evie", seen.getAlias());
        assertTrue(seen.isHidden());
    }

    @Test
    public void errorPaths() throws Exception {
        String path = "/cortana/gateway/profile/getDefaultProfile";
        int hits = SERVER.hits(path);
        try { // no account: nothing is sent
            module.getProfileClient().getDefaultProfile();
            fail();
        } catch (AuthorizationException expected) {
        }
        // Without an account, getPlayer returns null instead of throwing, and the unchanged
        // counter shows that no request was sent.
        assertNull(client.getPlayer());
        assertEquals(hits, SERVER.hits(path));
        signIn("nobody@test"); // an account the data doesn't know: 401
        try {
            module.getProfileClient().getDefaultProfile();
            fail();
        } catch (AuthorizationException expected) {
        }
        signIn("ann@test");
        try { // 404
            // A missing profile surfaces as a ConnectionException while a server error surfaces as
            // a GatewayException; the retry test below relies on that split.
            module.getProfileClient().getAnotherProfile("nobody");
            fail();
        } catch (ConnectionException expected) {
        }
        try { // 500
            module.getAchievementsClient().getAchievements("g2");
            fail();
        } catch (GatewayException expected) {
        }
    }

    @Test
    public void achievementsRetryConnectionErrorsOnly() {
        signIn("ann@test");
        String path = "/services/achievements/getAchievements";
        // The baseline is read first because the counts accumulate; the 404 costs two requests and
        // the 500 costs one, so only connection errors are retried, and in both cases
        // getAchievements returns null instead of throwing.
        int hits = SERVER.hits(path);
        assertNull(client.getAchievements("g9")); // 404, tried twice
        assertEquals(hits + 2, SERVER.hits(path));
        assertNull(client.getAchievements("g2")); // 500, not retried
        assertEquals(hits + 3, SERVER.hits(path));
    }
}

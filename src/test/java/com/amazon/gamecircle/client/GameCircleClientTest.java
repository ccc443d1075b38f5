package com.amazon.gamecircle.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.amazon.device.gmo.GMOApplication;
import com.amazon.gamecircle.inject.GameCircleModule;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.model.Player;
import com.amazon.gamecircle.stub.GameCircleStubServer;
import com.amazon.test.GmoTestRunner;

import java.io.File;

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
    private static final GameCircleStubServer SERVER = new GameCircleStubServer();
    private GameCircleModule module;
    private GameCircleClient client;

    @BeforeClass
    public static void startServer() throws Exception {
        File data = new File(GameCircleClientTest.class.getResource("/gamecircle-test-data.json").toURI());
        System.setProperty("gamecircle.endpoint.base", SERVER.start(data));
        GameCircleProvider.setModule(null);
    }

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
        System.clearProperty("gamecircle.endpoint.base");
    }

    @Before
    public void setUp() {
        module = GMOApplication.getGameCircleModule();
        client = module.getGameCircleClient();
    }

    @After
    public void tearDown() {
        // the next test's application creates its own module
        GameCircleProvider.setModule(null);
    }

    private static void signIn(String account) {
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(new Account(account, "test"), null, null);
    }

    @Test
    public void playerProfiles() {
        signIn("ann@test");
        Player me = client.getPlayer();
        assertEquals("p1", me.profile.getPlayerId());
        assertEquals("Ann", me.profile.getAlias());
        assertTrue(me.avatarUrl.endsWith("/images/avatar-red.png"));
        assertEquals("Ben", client.getPlayer("p2").profile.getAlias());
        assertTrue(client.getPlayerProfile("p3").isHidden());
        assertNull(client.getPlayerProfile("nobody"));
    }
}

/*
 * Checks where MainIntentResolver sends each button intent, depending on the action, the package
 * GmoDevice put in front, the controller and the FreeTime settings. Each press returns the intent
 * of the activity the resolver started, or null when it started none. The expected routes are the
 * home screen, the Games menu through Navigator, GMOActivity, or GMOInterstitial carrying the
 * game's GameInformation. Settings written in a test stay set for the rest of that test, so the
 * FreeTime presses come last in each test.
 */
package com.amazon.device.gmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import com.amazon.device.gmo.util.GameInformation;
import com.amazon.test.GmoTestRunner;
import com.amazon.tv.launcher.Navigator;
import com.amazon.tv.util.FreeTimeUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** MainIntentResolver's routes from the button intents, with the device set up by GmoDevice. */
@RunWith(GmoTestRunner.class)
public class MainIntentResolverTest {
    private static final String HOME_BUTTON = "com.amazon.intent.action.GMO";
    /**
     * Routed to GMOActivity in homeButtonRoutes, where the started intent carries no HOME_BUTTON
     * extra.
     */
    private static final String HOME_BUTTON_3P = "com.amazon.intent.action.GDB_MODE_3P";
    private static final String GAME_BUTTON = "com.amazon.intent.action.GDB_MODE";

    @BeforeClass
    public static void startServer() throws Exception {
        GmoDevice.startServer(GmoDevice.DATA);
    }

    @AfterClass
    public static void stopServer() {
        GmoDevice.stopServer();
    }

    @After
    public void tearDown() {
        GmoDevice.tearDown();
    }

    /**
     * FreeTime state is read from secure settings; writing 1 turns the named flag on for the rest
     * of the test.
     */
    private static void freeTime(String setting, int value) {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), setting, value);
    }

    /**
     * app true lists the package in the library as a plain app instead of a game; a null
     * packageName only empties the running tasks before the press.
     */
    private static Intent press(String packageName, boolean app, String action, Integer deviceId,
            Integer code) throws Exception {
        GmoDevice.foreground(packageName, "player@example.com", app);
        return GmoDevice.press(action, deviceId, code);
    }

    private static void assertHome(Intent started) {
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
    }

    private static void assertLibrary(Intent started) {
        assertEquals(Navigator.ACTION_GOTO_MENU, started.getAction());
        assertEquals("Games", started.getStringExtra(Navigator.EXTRA_MENU));
    }

    /**
     * Matches the started component by class name, then requires that the GameInformation extra
     * names the package that was in front.
     */
    private static void assertScreen(Class<?> screen, String packageName, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        GameInformation game = started.getParcelableExtra(MainIntentResolver.GAME_INFO);
        assertEquals(packageName, game.packageName);
    }

    @Test
    public void noForegroundPackageGameButtonOpensLibraryElseHome() throws Exception {
        // With no running task at all, the game button still leads to the Games library, while the
        // home button leads home.
        assertLibrary(press(null, false, GAME_BUTTON, null, null));
        assertHome(press(null, false, HOME_BUTTON, null, null));
    }

    @Test
    public void homeButtonRoutes() throws Exception {
        assertHome(press("com.example.notagame", true, HOME_BUTTON, null, null));
        Intent gmo = press("com.example.skyracer", false, HOME_BUTTON_3P, 99, 1); // 99: a controller gone since
        assertScreen(GMOActivity.class, "com.example.skyracer", gmo);
        // The overlay code reaches the started screen unchanged, and the GMOActivity route carries
        // no HOME_BUTTON flag, unlike the interstitial routes below.
        assertEquals(1, gmo.getIntExtra("OVERLAY_ACTION_CODE", -1));
        assertFalse(gmo.hasExtra(MainIntentResolver.HOME_BUTTON));
        // a game without GameCircle features, the Thunder controller or FreeTime: the interstitial
        Intent notGameCircle = press("com.example.plainchess", false, HOME_BUTTON, null, null);
        assertScreen(GMOInterstitial.class, "com.example.plainchess", notGameCircle);
        assertTrue(notGameCircle.getBooleanExtra(MainIntentResolver.HOME_BUTTON, false));
        // A controller added under the THUNDER name, passed by its id, sends even a GameCircle
        // game to the interstitial.
        int thunder = GmoDevice.controller(MainIntentResolver.THUNDER);
        assertScreen(GMOInterstitial.class, "com.example.skyracer", press("com.example.skyracer", false, HOME_BUTTON, thunder, null));
        // Active FreeTime also routes a GameCircle game to the interstitial, flagged as coming
        // from the home button.
        freeTime(FreeTimeUtil.FREETIME_ACTIVE, 1);
        Intent inFreeTime = press("com.example.skyracer", false, HOME_BUTTON, null, null);
        assertScreen(GMOInterstitial.class, "com.example.skyracer", inFreeTime);
        assertTrue(inFreeTime.getBooleanExtra(MainIntentResolver.HOME_BUTTON, false));
    }

    @Test
    public void gameButtonRoutes() throws Exception {
        assertLibrary(press("com.amazon.venezia", false, GAME_BUTTON, null, null));
        // A package listed in the library as a plain app opens the library on the game button,
        // whereas the home button sent it home.
        assertLibrary(press("com.example.notagame", true, GAME_BUTTON, null, null));
        Intent notGameCircle = press("com.example.plainchess", false, GAME_BUTTON, null, null);
        assertScreen(GMOInterstitial.class, "com.example.plainchess", notGameCircle);
        // The default of true makes a missing extra fail here, so the extra must be present and
        // false on the game button's route.
        assertFalse(notGameCircle.getBooleanExtra(MainIntentResolver.HOME_BUTTON, true));
        Intent gmo = press("com.example.skyracer", false, GAME_BUTTON, null, 6);
        assertScreen(GMOActivity.class, "com.example.skyracer", gmo);
        assertEquals(6, gmo.getIntExtra("OVERLAY_ACTION_CODE", -1));
        // With the rebooted FreeTime flag set, the game button starts no activity at all.
        freeTime(FreeTimeUtil.FREETIME_REBOOTED, 1);
        assertNull(press("com.example.skyracer", false, GAME_BUTTON, null, null));
    }
}

/*
 * Routes the game button intents on an IntentService worker thread. onHandleIntent finds the
 * foreground package, wraps it in GameInformation, looks up the name of the sending input device
 * when one is given, and then launches home or the games library, or opens GMOActivity through
 * launchGDB or GMOInterstitial through launchInterstitial. Both of those put the GameInformation
 * in the GAME_INFO extra, so the activities can skip their own detection, and start the activity
 * through launchGMOIntent.
 */
package com.amazon.device.gmo;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.util.Log;
import android.view.InputDevice;

import com.amazon.device.gmo.util.GameInformation;
import com.amazon.device.gmo.util.IntentLauncher;
import com.amazon.device.gmo.util.TopWindowDetector;
import com.amazon.gamecircle.client.constants.OverlayBindingKeys;
import com.amazon.tv.util.FreeTimeUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MainIntentResolver extends IntentService {
    private static final String TAG = "Game." + MainIntentResolver.class.getSimpleName();
    public static final  String DEVICE_ID = "DeviceId";
    public static final  String THUNDER = "Thunder";
    public static final String GAME_INFO = "gameInfo";
    public static final String HOME_BUTTON = "homeButton";
    public static final String GMO_HOME = "gmoHome";
    private static final String HOMEBUTTONINTENT = "com.amazon.intent.action.GMO";
    private static final String HOMEBUTTONINTENT_3P = "com.amazon.intent.action.GDB_MODE_3P";
    private static final String BEACHBALLINTENT = "com.amazon.intent.action.GDB_MODE";
    private static final String VENEZIA = "com.amazon.venezia";

    /**
     * Packages that the beachball action treats like non-games, sending the user back to the games
     * library.
     */
    private static final Set<String> ignoreList;

    static {
        ignoreList = new HashSet<String>(Arrays.asList(VENEZIA));
    }

    public MainIntentResolver()  {
        super("MainIntentResolver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null || intent.getAction() == null)
            return;
        String deviceName = "";
        String intentAction = intent.getAction();
        String packageName = TopWindowDetector.getTopWindowPackageName(getApplicationContext(), false);
        // With no foreground package, the beachball action opens the games library and any other
        // action, recognised or not, goes home.
        if(packageName == null) {
            if(intentAction.equals(BEACHBALLINTENT)) {
                IntentLauncher.launchGamesLibrary(getApplicationContext());
            } else {
                IntentLauncher.launchHome(getApplicationContext());
            }
        } else {
            GameInformation gameInfo = new GameInformation(packageName, getApplicationContext());
            // Integer.MIN_VALUE marks a missing extra; deviceName then stays empty, so it can
            // never equal THUNDER.
            int deviceId = intent.getIntExtra(DEVICE_ID, Integer.MIN_VALUE);
            Log.d(TAG, "Got package:" + gameInfo);
            Log.d(TAG, "Device Id: " + deviceId);
            if(deviceId != Integer.MIN_VALUE) {
                InputManager inputManager = (InputManager) getSystemService(Context.INPUT_SERVICE);
                InputDevice device = inputManager.getInputDevice(deviceId);
                if (device != null) {
                    deviceName = device.getName();
                }
                Log.d(TAG, "Device Name: " + deviceName);
            }

            // For example, a GameCircle-enabled game on a device named Thunder, or during
            // FreeTime, gets the interstitial with the home button flag set; a game without
            // GameCircle gets it too.
            if(intentAction.equals(HOMEBUTTONINTENT) || intentAction.equals(HOMEBUTTONINTENT_3P)) {
                if (!gameInfo.isGame()) {
                    // if the foreground is not a game, switch to Home
                    IntentLauncher.launchHome(getApplicationContext());
                } else if (!deviceName.equals(THUNDER)
                        && gameInfo.isGameCircleEnabled() && !isFreeTime()) {
                    // show GMO unless on Thunder, not GC enabled or in FreeTime;
                    // otherwise show the interstitial
                    launchGDB(gameInfo, intent);
                } else {
                    launchInterstitial(gameInfo, true);
                }
            } else if(intentAction.equals(BEACHBALLINTENT)) {
                // Here the device name is not consulted and FreeTime is checked only inside
                // launchGDB; actions other than the three listed launch nothing once a package is
                // found.
                if (ignoreList.contains(gameInfo.packageName) || !gameInfo.isGame()) {
                    // ignored packages and non-games go back to the library
                    IntentLauncher.launchGamesLibrary(getApplicationContext());
                } else if (!gameInfo.isGameCircleEnabled()) {
                    // not game circle enabled, show interstitial
                    launchInterstitial(gameInfo, false);
                } else {
                    launchGDB(gameInfo, intent);
                }
            }
        }
    }

    /**
     * Utility function that does the check to see if the device is currently in FreeTime mode.
     * @return true if in FreeTime mode, false otherwise.
     */
    private boolean isFreeTime() {
        // Either the current FreeTime state or the rebooted check counts as FreeTime.
        return FreeTimeUtil.isInFreeTime(this) || FreeTimeUtil.isFreeTimeRebooted(this);
    }


    public void launchGDB(GameInformation gameInfo, Intent buttonIntent) {
        // In FreeTime nothing is launched; the home-button path has already excluded FreeTime, so
        // this only affects the beachball path.
        if(!isFreeTime()) {
            Intent intent = new Intent();
            intent.putExtra(GAME_INFO, gameInfo);
            // The overlay action code of the button intent picks GMO's first tab.
            if (buttonIntent.hasExtra(OverlayBindingKeys.OVERLAY_ACTION_CODE_KEY)) {
                // The 0 default is never used because hasExtra was checked first.
                intent.putExtra(OverlayBindingKeys.OVERLAY_ACTION_CODE_KEY,
                        buttonIntent.getIntExtra(OverlayBindingKeys.OVERLAY_ACTION_CODE_KEY, 0));
            }
            launchGMOIntent(intent, "com.amazon.device.gmo.GMOActivity");
        }
    }

    public void launchInterstitial(GameInformation gameInfo, boolean homeButton) {
        Intent intent = new Intent();
        intent.putExtra(GAME_INFO, gameInfo);
        // true when called from the home-button actions, false from the beachball action.
        intent.putExtra(HOME_BUTTON, homeButton);
        launchGMOIntent(intent, "com.amazon.device.gmo.GMOInterstitial");
    }

    private void launchGMOIntent(Intent intent, String className) {
        // NEW_TASK is needed because the activity is started from the application context rather
        // than an activity; CLEAR_TOP removes anything above an existing instance of the target in
        // its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target is named explicitly by package and class, so no intent filter is involved.
        intent.setComponent(new ComponentName("com.amazon.device.gmo", className));
        getApplicationContext().startActivity(intent);
    }
}

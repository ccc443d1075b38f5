package com.amazon.device.gmo;

import android.app.Activity;
import android.content.Intent;

import com.amazon.test.GmoTestRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start of the GMO program, with Robolectric as the Android host (see README, "Start"):
 * the device's part from GmoDevice, then the button intent to MainIntentResolver; the activity it
 * starts is followed through its lifecycle, its visible texts are printed and a PNG is written.
 * Inputs (system properties): gmo.data, gmo.game, gmo.account, gmo.action, gmo.code,
 * gmo.controller, gmo.out.
 */
@RunWith(GmoTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GmoHostExample {

    @BeforeClass
    public static void startServer() throws Exception {
        GmoDevice.startServer(System.getProperty("gmo.data", GmoDevice.DATA));
    }

    @AfterClass
    public static void stopServer() {
        GmoDevice.stopServer();
    }

    @Test
    public void start() throws Exception {
        String game = System.getProperty("gmo.game", "com.example.skyracer");
        String action = System.getProperty("gmo.action", "com.amazon.intent.action.GMO");
        String code = System.getProperty("gmo.code", "");
        String controller = System.getProperty("gmo.controller", "");
        GmoDevice.foreground(game, System.getProperty("gmo.account", "player@example.com"), false);
        Integer deviceId = controller.isEmpty() ? null : GmoDevice.controller(controller);
        Intent started = GmoDevice.press(action, deviceId, code.isEmpty() ? null : Integer.valueOf(code));
        if (started == null || started.getComponent() == null) {
            System.out.println("GMO started no screen of its own: " + started);
            return;
        }
        Activity activity = GmoDevice.follow(started).get();
        System.out.println("Screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : GmoDevice.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File out = new File(System.getProperty("gmo.out", "target/gmo.png"));
        GmoDevice.png(activity, 1280, 720, out);
        System.out.println("PNG: " + out.getAbsolutePath());
    }
}

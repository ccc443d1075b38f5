/*
 * Runs as a JUnit test but works as a host program. The class-level hooks start the GmoDevice
 * server on the data folder before host() runs and stop it afterwards. host() builds one activity
 * whose vertical column holds three fragment containers plus an inflated mini-details view, then
 * follows an intent to the profile editor. show() lets the device settle before it prints texts
 * and writes the PNG. Native graphics mode and the 1280x720 dp landscape mdpi qualifiers make the
 * screen match the pixel size passed to png.
 */
package com.amazon.device.gmo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.gamecircle.ui.GameCircleCarouselFragment;
import com.amazon.gamecircle.ui.GameCircleFriendsListFragment;
import com.amazon.gamecircle.ui.GameCircleMiniDetails;
import com.amazon.gamecircle.ui.GameCircleProfileFragment;
import com.amazon.gamecircle.ui.GameCircleUiScreensTest;
import com.amazon.gamecircle.ui.R;
import com.amazon.test.GmoTestRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * A program hosting the GameCircle UI library screens that GMO does not open (see README): on one
 * page of its own, the profile card, the summary carousel of a game (arguments asin and
 * detailsFragmentId; the tiles open their lists as dialogs), the game's mini details and its
 * friends list; then the profile editor, by the action com.amazon.gamecircle.action.EDIT_PROFILE.
 * Each screen's texts are printed and a PNG is written. Inputs (system properties): gmo.data,
 * gmo.game (package), gmo.asin, gmo.account, gmo.out (folder).
 */
@RunWith(GmoTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class GameCircleUiHostExample {

    @BeforeClass
    public static void startServer() throws Exception {
        // When gmo.data is not set, GmoDevice.DATA is used.
        GmoDevice.startServer(System.getProperty("gmo.data", GmoDevice.DATA));
    }

    @AfterClass
    public static void stopServer() {
        GmoDevice.stopServer();
    }

    @Test
    public void host() throws Exception {
        GameCircleUiScreensTest.forgetModules();
        String asin = System.getProperty("gmo.asin", "B000SKYRCR");
        GmoDevice.foreground(System.getProperty("gmo.game", "com.example.skyracer"),
                System.getProperty("gmo.account", "player@example.com"), false);
        File out = new File(System.getProperty("gmo.out", "target"));

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(page);
        column.setOrientation(LinearLayout.VERTICAL);
        // The alpha byte is FF, so the background is fully opaque.
        column.setBackgroundColor(0xFF20262E);
        FrameLayout profile = new FrameLayout(page);
        // Each container needs an id, because the fragment transaction below places fragments by
        // container id.
        profile.setId(View.generateViewId());
        FrameLayout carousel = new FrameLayout(page);
        carousel.setId(View.generateViewId());
        // The column is passed only for layout parameters, with attachToRoot false. The view is
        // added explicitly below, which keeps it in third place.
        View miniDetails = LayoutInflater.from(page).inflate(R.layout.gamecircle_mini_detail, column, false);
        FrameLayout details = new FrameLayout(page);
        details.setId(View.generateViewId());
        column.addView(profile);
        column.addView(carousel);
        column.addView(miniDetails);
        // Height 0 with weight 1 gives the details container whatever height the other three views
        // leave.
        column.addView(details, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        page.setContentView(column);

        Bundle args = new Bundle();
        args.putString("asin", asin);
        // The carousel gets the details container's id. The friends list receives the same bundle,
        // including the asin.
        args.putInt(GameCircleCarouselFragment.EXTRA_DETAILS_FRAGMENT_CONTAINER_ID, details.getId());
        GameCircleCarouselFragment summary = new GameCircleCarouselFragment();
        summary.setArguments(args);
        GameCircleFriendsListFragment friends = new GameCircleFriendsListFragment();
        friends.setArguments(args);
        // All three fragments are added in one transaction. commit is asynchronous, so they appear
        // only after show settles the device.
        page.getFragmentManager().beginTransaction().add(profile.getId(), new GameCircleProfileFragment())
                .add(carousel.getId(), summary).add(details.getId(), friends).commit();
        // The mini details are filled directly for the asin, with no fragment involved.
        new GameCircleMiniDetails(miniDetails).updateViewByAsin(asin);
        show(page, new File(out, "gamecircle-ui.png"));

        // setPackage limits resolution to this package. setClassName then makes the intent
        // explicit with the resolved activity; if nothing resolves, resolveActivity returns null
        // and this line throws.
        Intent edit = new Intent("com.amazon.gamecircle.action.EDIT_PROFILE").setPackage(page.getPackageName());
        edit.setClassName(page, page.getPackageManager().resolveActivity(edit, 0).activityInfo.name);
        show(GmoDevice.follow(edit).get(), new File(out, "gamecircle-profile-edit.png"));
    }

    private static void show(Activity activity, File png) throws Exception {
        // Settling, pausing 500 ms, then settling again lets work that arrives during the pause be
        // processed before the texts are read.
        GmoDevice.settle();
        Thread.sleep(500);
        GmoDevice.settle();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : GmoDevice.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        // At mdpi one dp is one pixel, so 1280 by 720 matches the configured screen.
        GmoDevice.png(activity, 1280, 720, png);
        System.out.println("PNG: " + png.getAbsolutePath());
    }
}

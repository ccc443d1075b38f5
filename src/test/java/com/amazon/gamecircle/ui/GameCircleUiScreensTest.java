package com.amazon.gamecircle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.gmo.GMOApplication;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.stub.GameCircleStubServer;
import com.amazon.gamecircle.ui.leaderboards.GameCircleLeaderboardListFragment;
import com.amazon.gamecircle.ui.profile.ProfileEdit;
import com.amazon.gamecircle.ui.profile.ProfileEnableDialog;
import com.amazon.gamecircle.ui.widgets.GameCircleSummaryMiniDetails;
import com.amazon.test.GmoTestRunner;
import com.amazon.tv.carousel.minidetails.MiniDetailsContainer;
import com.amazon.tv.carousel.view.CarouselView1D;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The GameCircle UI library screens, hosted as a calling program would, on the stand-in's test data. */
@RunWith(GmoTestRunner.class)
public class GameCircleUiScreensTest {
    private static final GameCircleStubServer SERVER = new GameCircleStubServer();

    @BeforeClass
    public static void startServer() throws Exception {
        File data = new File(GameCircleUiScreensTest.class.getResource("/gamecircle-test-data.json").toURI());
        System.setProperty("gamecircle.endpoint.base", SERVER.start(data));
    }

    @AfterClass
    public static void stopServer() {
        SERVER.stop();
        System.clearProperty("gamecircle.endpoint.base");
    }

    /** Each test's application registers its module; the screens keep theirs in static fields. */
    @After
    public void forgetModule() {
        GameCircleProvider.setModule(null);
    }

    @Before
    public void forgetScreenModules() throws Exception {
        for (Class<?> c : new Class<?>[] {GameCircleMiniDetails.class, GameCircleProfileFragment.class,
                ProfileEdit.class, ProfileEnableDialog.class}) {
            java.lang.reflect.Field module = c.getDeclaredField("module");
            module.setAccessible(true);
            module.set(null, null);
        }
    }

    /** Signs the account in; the device's app store knows game A1 as installed. */
    static void signIn(String account) {
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(new Account(account, "test"), null, null);
        GMOApplication.getGameCircleModule().getGameCircleClient().updatePackageInfoCache(Map.of("com.test.one", "A1"));
    }

    /** Runs the main thread's tasks until the condition holds; the screens load on worker threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** An activity with a container for the fragment and one for the details it opens. */
    static Activity host(Fragment fragment, int detailsId, String asin) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout details = new FrameLayout(activity);
        details.setId(detailsId);
        FrameLayout content = new FrameLayout(activity);
        content.setId(View.generateViewId());
        root.addView(details);
        root.addView(content);
        activity.setContentView(root);
        Bundle args = new Bundle();
        args.putString("asin", asin);
        args.putInt(GameCircleCarouselFragment.EXTRA_DETAILS_FRAGMENT_CONTAINER_ID, detailsId);
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(content.getId(), fragment).commit();
        activity.getFragmentManager().executePendingTransactions();
        return activity;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void carouselShowsTilesAndMiniDetailsAndATileOpensItsList() throws Exception {
        signIn("ann@test");
        GameCircleCarouselFragment fragment = new GameCircleCarouselFragment();
        Activity activity = host(fragment, View.generateViewId(), "A1");
        CarouselView1D carousel = fragment.getCarousel();
        waitFor(() -> carousel.getAdapter() != null);
        assertEquals(3, carousel.getAdapter().getCount());
        View tile = carousel.getChildAt(0);
        assertEquals("Achievements", text(tile.findViewById(R.id.text_tile_label)));
        assertEquals("1/2", text(tile.findViewById(R.id.text_primary)));

        MiniDetailsContainer miniDetails = (MiniDetailsContainer) activity.findViewById(R.id.mini_details_container);
        assertEquals(View.VISIBLE, miniDetails.getView(0).getVisibility());
        carousel.requestFocus();
        carousel.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(1, carousel.getSelectedItemPosition());
        assertEquals(View.GONE, miniDetails.getView(0).getVisibility());
        GameCircleSummaryMiniDetails leaderboards = (GameCircleSummaryMiniDetails) miniDetails.getView(1);
        assertEquals(View.VISIBLE, leaderboards.getVisibility());
        waitFor(() -> leaderboards.primaryTextView.length() > 0);
        assertEquals("Your Score", text(leaderboards.primaryTextView));
        assertEquals("50 pts", text(leaderboards.secondaryTextView));
        assertEquals("Score 70 pts or more to reach the top 50%", text(leaderboards.tertiaryTextView));
        assertEquals("2 of 3", text(((GameCircleSummaryMiniDetails) miniDetails.getView(2)).secondaryTextView));

        carousel.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("carouselItem") instanceof GameCircleLeaderboardListFragment);
    }
}

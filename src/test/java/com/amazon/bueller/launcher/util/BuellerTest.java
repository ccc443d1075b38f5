/*
 * Three separate checks on launcher helpers: the breadcrumb ribbon's texts and fades, a scheduler
 * that keeps a single pending task, and NetMon's broadcasts and settings-backed state. The ribbon
 * is not inflated from a layout. It is assembled by hand from child views carrying the ids it
 * looks up in onFinishInflate. The scheduler's tasks run only as the shadow main looper's clock is
 * advanced.
 */
package com.amazon.bueller.launcher.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.bueller.netmonapi.NetMon;
import com.amazon.gamecircle.ui.R;
import com.amazon.tv.LauncherLibrarySettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(com.amazon.test.GmoTestRunner.class)
public class BuellerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds a TextView with the given id to the ribbon so that onFinishInflate can find it.
     */
    private TextView text(GameCircleBreadCrumbRibbon ribbon, int id) {
        TextView view = new TextView(app);
        view.setId(id);
        ribbon.addView(view);
        return view;
    }

    @Test
    public void ribbonShowsCategoryAndPositionWithRegisteredTimings() {
        // init registers the animation timings; the test expects 300 for appearing and 200 for
        // vanishing.
        AnimValuesUI.init(app);
        assertEquals(300, LauncherLibrarySettings.getInstance().getAnimInt(AnimValuesUI.BREADCRUMB_APPEAR_DURATION));
        assertEquals(200, LauncherLibrarySettings.getInstance().getAnimInt(AnimValuesUI.BREADCRUMB_VANISH_DURATION));

        GameCircleBreadCrumbRibbon ribbon = new GameCircleBreadCrumbRibbon(app);
        ImageView icon = new ImageView(app);
        icon.setId(R.id.ribbon_icon_view_image);
        ribbon.addView(icon);
        TextView name = text(ribbon, R.id.ribbon_category_name_view);
        TextView numerator = text(ribbon, R.id.ribbon_item_number_view_numerator);
        text(ribbon, R.id.ribbon_item_number_view_separator);
        TextView denominator = text(ribbon, R.id.ribbon_item_number_view_denominator);
        // Called directly because nothing inflates the ribbon, and only after every child with a
        // looked-up id has been added.
        ribbon.onFinishInflate();

        ribbon.setCategoryName("Achievements");
        // The count is shown with a grouping separator, so 1200 appears as "1,200" in the test's
        // locale.
        ribbon.setNumTitlesInCategory(1200);
        // The index is zero-based: 2 is shown as "3".
        ribbon.setItemIndexInCategory(2);
        // With false, the alpha is 1 straight away, without idling the looper.
        ribbon.display(false);
        assertEquals("Achievements", name.getText().toString());
        assertEquals("3", numerator.getText().toString());
        assertEquals("1,200", denominator.getText().toString());
        assertEquals(1f, ribbon.getAlpha(), 0f);
        // hide(true) is expected to make the icon invisible, and hide(false) to leave the alpha at
        // 0 at once.
        ribbon.hide(true);
        assertEquals(View.INVISIBLE, icon.getVisibility());
        ribbon.hide(false);
        assertEquals(0f, ribbon.getAlpha(), 0f);
    }

    @Test
    public void schedulerRunsOnlyTheLastTask() {
        List<String> ran = new ArrayList<String>();
        SingleTaskScheduler scheduler = new SingleTaskScheduler();
        // "first" is due at 1 s, but the next call replaces it before the clock moves. The direct
        // executor Runnable::run then runs "second" inline once 2 s have passed.
        scheduler.schedule(() -> ran.add("first"), 1, TimeUnit.SECONDS);
        scheduler.scheduleBackground(() -> ran.add("second"), 2, TimeUnit.SECONDS, Runnable::run);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // "third" is removed before the clock moves, so it never runs and the list holds only
        // "second".
        scheduler.schedule(() -> ran.add("third"), 1, TimeUnit.SECONDS);
        scheduler.removePendingRunnable();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("second"), ran);
    }

    @Test
    public void netMonAsksTheMonitorAndReadsItsLastState() {
        // The broadcasts are checked by index in call order: SHOW_ALWAYS sends the
        // lost-connectivity action with FORCE_UI true, and SUPPRESS sends the check action without
        // FAIL_TIMEOUT.
        NetMon.checkConnectivity(app, NetMon.NagBehavior.SHOW_ALWAYS);
        NetMon.checkConnectivity(app, NetMon.NagBehavior.SUPPRESS);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.amazon.tv.networkmonitor.CONNECTIVITY_LOST", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("com.amazon.tv.networkmonitor.FORCE_UI", false));
        assertEquals("com.amazon.tv.networkmonitor.CONNECTIVITY_CHECK", sent.get(1).getAction());
        assertFalse(sent.get(1).hasExtra("FAIL_TIMEOUT"));

        // With no setting yet the state is UNKNOWN; writing 0 to INTERNET_UP turns it into
        // DISCONNECTED.
        assertEquals(NetMon.ConnectionState.UNKNOWN, NetMon.getLastKnownConnectionState(app));
        Settings.System.putInt(app.getContentResolver(), "com.amazon.tv.networkmonitor.INTERNET_UP", 0);
        assertEquals(NetMon.ConnectionState.DISCONNECTED, NetMon.getLastKnownConnectionState(app));
    }
}

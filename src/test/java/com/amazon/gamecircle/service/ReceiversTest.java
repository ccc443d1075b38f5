/*
 * Sends real broadcasts to the application and checks which GameCircleIntentService intent the
 * manifest's receivers start. Locker sync and app insert map to a package update, a profile change
 * to a profile-scoped cache clear, and account removal to a cache clear without a scope. An app
 * removal starts nothing.
 */
package com.amazon.gamecircle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amazon.test.GmoTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The manifest's receivers, reached by broadcasts, start the service action that each names. */
@RunWith(GmoTestRunner.class)
public class ReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Receivers run on the main looper, so it is idled before reading the started-service queue. A
     * null result means no service was started.
     */
    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void lockerSyncAndInsertUpdatePackageInfoOtherLockerActionsDoNothing() {
        for (String action : new String[] {
                "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE",
                "com.amazon.mas.client.locker.APP_INSERT" }) {
            Intent started = broadcast(action);
            // Both locker actions start the same update action on GameCircleIntentService.
            assertEquals(GameCircleIntentService.class.getName(), started.getComponent().getClassName());
            assertEquals(GameCircleIntentService.ACTION_UPDATE_PACKAGE_INFO, started.getAction());
        }
        assertNull(broadcast("com.amazon.mas.client.locker.APP_REMOVED"));
    }

    @Test
    public void profileModifiedClearsTheProfileCache() {
        Intent started = broadcast("com.amazon.gamecircle.action.PROFILE_MODIFIED");
        assertEquals(GameCircleIntentService.ACTION_CLEAR_CACHE, started.getAction());
        assertEquals(GameCircleIntentService.SCOPE_PROFILE,
                started.getIntExtra(GameCircleIntentService.EXTRA_SCOPE, -1));
    }

    @Test
    public void userDeregisteredClearsAllCaches() {
        Intent started = broadcast("com.amazon.dcp.sso.action.account.removed");
        assertEquals(GameCircleIntentService.ACTION_CLEAR_CACHE, started.getAction());
        // No scope extra is attached, so the default -1 comes back, unlike the profile case above.
        assertEquals(-1, started.getIntExtra(GameCircleIntentService.EXTRA_SCOPE, -1));
    }
}

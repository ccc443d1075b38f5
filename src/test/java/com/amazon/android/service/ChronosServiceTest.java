/*
 * Checks that the time service stores, in the secure setting chronos_delta, the difference between
 * the HTTP Date header time and the device clock, and that ChronosManager.getTime answers from it.
 * With no active network, the service takes its time from a local DateServer named by
 * httptime.url. A time-change broadcast moves the delta only when its sender holds SET_TIME, and a
 * captive-portal broadcast makes the service read the Date header again. Each check polls the
 * setting with awaitDelta instead of reading it once.
 */
package com.amazon.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.amazon.android.chronos.ChronosManager;
import com.amazon.android.internal.chronos.IChronosService;
import com.amazon.test.DateServer;
import com.amazon.test.GmoTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(GmoTestRunner.class)
public class ChronosServiceTest {
    private static final long HTTP_TIME = 1893456000000L; // 2030-01-01 00:00:00 UTC
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    @Test
    public void keepsTheDeltaFromTheDateHeaderAndTheTimeChangesAndAnswersGetTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false); // no NTP
        try (DateServer http = new DateServer("Tue, 01 Jan 2030 00:00:00 GMT")) {
            System.setProperty("httptime.url", http.url());
            System.setProperty("chronos.config", "/nonexistent/chronos.conf");
            ChronosService service = new ChronosService(context);
            ShadowServiceManager.addBinderService(ChronosService.SERVICE, IChronosService.class, service);

            // The current time plus the delta must land within 2000 ms of the header time; the
            // unset setting is read as 0.
            assertEquals(HTTP_TIME, System.currentTimeMillis() + awaitDelta(context, 0), 2000);
            ChronosManager manager = (ChronosManager) ChronosManager.getInstance(context);
            assertEquals(HTTP_TIME, manager.getTime(true), 2000);
            // Passing false is expected to give -1, while true gives the header-based time.
            assertEquals(-1, manager.getTime(false));

            long delta = awaitDelta(context, 0);
            // This broadcast goes out before the permission is granted, so its 7000 ms must be
            // ignored; the check below expects delta + 5000, not delta + 12000.
            send(context, new Intent(ChronosService.ACTION_ALARM_TRIGGERED).putExtra("diff", 7000L)); // an outsider
            // The platform that sends the time change holds SET_TIME; the test's package plays it.
            PackageInfo self = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
            // Both arrays are indexed together, so the one flag marks SET_TIME as granted.
            self.requestedPermissions = new String[] {Manifest.permission.SET_TIME};
            self.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
            send(context, new Intent(ChronosService.ACTION_ALARM_TRIGGERED).putExtra("diff", 5000L));
            // If the delta was D before, the accepted change leaves D + 5000.
            assertEquals(delta + 5000, awaitDelta(context, delta));
            // After the accepted change, an alarm is expected to be scheduled.
            assertNotNull(shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

            // The header moves forward one day, and the captive-portal broadcast makes the service
            // fetch it again, so the expected time is HTTP_TIME + DAY.
            http.date = "Wed, 02 Jan 2030 00:00:00 GMT";
            send(context, new Intent("android.net.wifi.CAPTIVE_PORTAL_AUTHENTICATED"));
            assertEquals(HTTP_TIME + DAY, System.currentTimeMillis() + awaitDelta(context, delta + 5000), 2000);
        }
    }

    private static void send(Context context, Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for chronos_delta to differ from the given value. */
    private static long awaitDelta(Context context, long old) throws InterruptedException {
        long delta = old;
        // At most 100 tries of 50 ms each, about 5 seconds. If nothing changes, the old value is
        // returned, and the caller's assertion then fails. The old value is also the default when
        // the setting is absent.
        for (int i = 0; i < 100 && delta == old; i++) {
            Thread.sleep(50);
            delta = Settings.Secure.getLong(context.getContentResolver(), ChronosService.CHRONOS_DELTA, old);
        }
        return delta;
    }
}

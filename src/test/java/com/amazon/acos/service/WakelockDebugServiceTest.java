/*
 * Robolectric test for WakelockDebugService. A fake power service binder returns a canned dump,
 * and a temporary proc folder maps one pid to its app name. After screen off, the held wake locks
 * are expected under the metrics.wakelock_app tag, once more within ten minutes, and not again
 * after screen on.
 */
package com.amazon.acos.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IPowerManager;
import android.os.Looper;

import com.amazon.test.GmoTestRunner;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(GmoTestRunner.class)
public class WakelockDebugServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void screenOffLogsTheHeldWakelocksOnItsPeriodUntilScreenOn() throws Exception {
        File pid = tmp.newFolder("4242");
        // Stands in for a cmdline file; its NUL-terminated text is expected to come out as
        // app_name com.example.music for pid 4242.
        Files.write(new File(pid, "cmdline").toPath(), "com.example.music\0".getBytes());
        System.setProperty("wakelockdebug.proc", tmp.getRoot().getPath());
        Binder powerService = new Binder() {
            @Override
            protected void dump(FileDescriptor fd, PrintWriter pw, String[] args) {
                pw.println("Power Manager State:");
                // This line comes before the mLocks list header and is not among the expected
                // logs.
                pw.println("  PARTIAL_WAKE_LOCK 'before list' (uid=1, pid=1)");
                pw.println("mLocks.size=2:");
                pw.println("  PARTIAL_WAKE_LOCK              'AudioMix' activated (minState=0, uid=1013, pid=4242)");
                pw.println("  SCREEN_DIM_WAKE_LOCK           'Video player' (minState=0, uid=10050, pid=4343)");
            }
        };
        // The proxy answers every IPowerManager call with the binder, so asBinder yields the
        // Binder whose dump writes the canned text.
        ShadowServiceManager.addBinderService(Context.POWER_SERVICE, IPowerManager.class, (IPowerManager)
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IPowerManager.class},
                        (proxy, method, args) -> powerService));
        Context context = RuntimeEnvironment.getApplication();
        new WakelockDebugService(context);

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Pid 4343 has no folder under the proc path, so its app name is expected to be unknown.
        assertEquals(List.of(
                "wakelock:held:name=AudioMix,type=PARTIAL_WAKE_LOCK,app_name=com.example.music:",
                "wakelock:held:name=Video player,type=SCREEN_DIM_WAKE_LOCK,app_name=unknown:"), awaitLogs(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Ten more minutes of looper time are expected to add exactly one more round of the same
        // two lines.
        assertEquals(4, awaitLogs(4).size());

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        // The real-time sleep lets any stray logging land first, because awaitLogs(4) returns at
        // once when four lines already exist.
        Thread.sleep(300);
        assertEquals(4, awaitLogs(4).size());
    }

    private static List<String> awaitLogs(int count) throws InterruptedException {
        List<String> logs = List.of();
        // Polls every 50 ms, for up to about 5 seconds, until at least count lines exist.
        for (int i = 0; i < 100 && logs.size() < count; i++) {
            Thread.sleep(50);
            logs = ShadowLog.getLogsForTag("metrics.wakelock_app").stream().map(log -> log.msg)
                    .collect(Collectors.toList());
        }
        return logs;
    }
}

/*
 * Robolectric test that gives ResourceMonitor a temporary config file, battery and board
 * temperature files, and two fake proc stat files, then checks the lines it logs under the
 * metrics.resmon tag. A shadow of Process.readProcFile parses the fake stat files on the JVM. The
 * shadowed ActivityManager reports only one process as foreground. The properties naming the
 * config and the proc folder are set before the monitor is made.
 */
package com.amazon.acos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.amazon.test.GmoTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(GmoTestRunner.class)
@Config(shadows = ResourceMonitorTest.ProcFileShadow.class)
public class ResourceMonitorTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void logsTheSettingsBatteryTemperatureAndTheProcessesPastTheirLimits() throws Exception {
        String root = tmp.getRoot().getPath();
        write("resmon.conf", "POLL_INTERVAL=1\nDEV_BATTERY=" + root + "/battery/\nPCB_TEMP=" + root
                + "/pcb_temp\nF_RSS_LIMIT=100\nB_RSS_LIMIT=50\n");
        write("battery/capacity", "15\n");
        write("battery/voltage_now", "4012345\n");
        write("battery/current_now", "-250000\n");
        write("battery/temp", "299\n");
        write("pcb_temp", "45000\n");
        // After the name, the fields give utime 500, stime 300 and rss 20000; the expected
        // rss=80000 is four times that last figure.
        String stat = " (%s) S 1 1 0 0 -1 0 0 0 0 0 500 300 0 0 20 0 1 0 50 1000 20000 0\n";
        write("proc/123/stat", "123" + String.format(stat, "game.bg"));
        write("proc/124/stat", "124" + String.format(stat, "game.fg"));
        RunningAppProcessInfo foreground = new RunningAppProcessInfo("game.fg", 124, null);
        foreground.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        Context context = RuntimeEnvironment.getApplication();
        // Only game.fg is listed as running, with foreground importance; game.bg is absent, and
        // the test expects it to be logged as bg.
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(List.of(foreground));
        System.setProperty("resmon.config", root + "/resmon.conf");
        System.setProperty("resmon.proc", root + "/proc");

        new ResourceMonitor(context);

        List<String> logs = awaitLogs(4);
        assertEquals("init:def:poll=1,f_rss=100,b_rss=50:settings", logs.get(0));
        assertTrue(logs.contains("batt:def:cap=15,mv=4010,draw=250,temp_g=29,low=1:"));
        assertTrue(logs.contains("pcbtemp:def:temp=45000:"));
        List<String> limits = logs.stream().filter(log -> log.startsWith("limit:")).collect(Collectors.toList());
        assertTrue(limits.get(0), limits.get(0).matches(
                "limit:def:state=bg,name=game.bg,pid=123,et=\\d+,st=8,cpul=\\d+,cpur=0,rss=80000,pss=0:"));
        // Both processes share the same stat figures, so the test expects only the background
        // limit to be passed: pid 124 must not appear.
        assertTrue(limits.stream().noneMatch(log -> log.contains("pid=124")));
    }

    private void write(String path, String text) throws IOException {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    private static List<String> awaitLogs(int count) throws InterruptedException {
        List<String> logs = List.of();
        // Waits in 50 ms steps, for up to about 5 seconds, until any limit: line is logged, then
        // returns at once with the lines logged so far.
        for (int i = 0; i < 100 && logs.stream().filter(log -> log.startsWith("limit:")).count() == 0; i++) {
            Thread.sleep(50);
            logs = ShadowLog.getLogsForTag("metrics.resmon").stream().map(log -> log.msg)
                    .collect(Collectors.toList());
        }
        return logs;
    }

    /** The host's part that is native on a device: Process.readProcFile for the flags used here. */
    @Implements(Process.class)
    public static class ProcFileShadow extends ShadowProcess {
        @Implementation
        protected static boolean readProcFile(String file, int[] format, String[] outStrings, long[] outLongs,
                float[] outFloats) {
            String line;
            try {
                line = new String(Files.readAllBytes(Paths.get(file))).trim();
            } catch (IOException e) {
                return false;
            }
            // pos is the start of the next field, and out is the next output slot, which strings
            // and longs share. For "123 (game.bg) S ...", a plain field ends at the space at index
            // 3, giving "123" and pos 4. A parens field then ends at the last ')' (index 12),
            // giving "game.bg" and pos 14, which points at "S".
            int pos = 0;
            int out = 0;
            for (int mode : format) {
                boolean parens = (mode & Process.PROC_PARENS) != 0;
                // lastIndexOf keeps a name that itself contains ')' in one piece. When end is
                // below 0 on the last field, the field runs to the end of the line.
                int end = parens ? line.lastIndexOf(')') : line.indexOf(' ', pos);
                String field = line.substring(parens ? pos + 1 : pos, end < 0 ? line.length() : end);
                pos = end + (parens ? 2 : 1);
                if ((mode & Process.PROC_OUT_STRING) != 0) {
                    outStrings[out++] = field;
                } else if ((mode & Process.PROC_OUT_LONG) != 0) {
                    outLongs[out++] = Long.parseLong(field);
                }
            }
            return true;
        }
    }
}

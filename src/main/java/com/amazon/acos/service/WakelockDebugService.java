/*
 * Logs the wake locks held by apps while the screen is off. The constructor looks up a static
 * WakelockDump.dumpWakelock(PowerManager) method by reflection and registers ScreenReceiver for
 * screen-on and screen-off only if it exists. Screen-off schedules mDumpWakeLocks after 5 seconds;
 * it reschedules itself every 10 minutes until screen-on cancels it, and each run starts a
 * DumpsysThread. That thread parses the dump, maps each lock's pid to a process name from /proc
 * and writes one log line per lock.
 */
package com.amazon.acos.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.util.Slog;

import com.amazon.android.os.WakelockDump;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** @hide */
public class WakelockDebugService extends Binder {
    private boolean mEnable = false;
    /**
     * Invoked with a null target, so the method found must be static.
     */
    private Method dumpWakeLock = null;

    static final String TAG = "WakelockDebugService";
    public static final String SERVICE = "wakelockdebugservice";

    private static final int INIT_DELAY_MS = 5*1000;
    private static final int PERIODIC_TIME_MS = 10*60*1000; // 10 minutes

    public static String getSystemServiceName() {
        return SERVICE;
    }

    /**
     * If the method is missing the constructor returns before registering receivers, so no dump is
     * ever scheduled.
     */
    public WakelockDebugService(Context context) {
        try {
            dumpWakeLock = WakelockDump.class.getMethod("dumpWakelock", PowerManager.class);
        } catch (NoSuchMethodException e) {
            // PowerManager on this build has no dumpWakelock method
            dumpWakeLock = null;
            Slog.e(TAG, "dumpWakelock is not supported by PowerManager.");
            return;
        }

        Slog.d(TAG, "WakelockDebugService is being created.");
        IntentFilter on = new IntentFilter(Intent.ACTION_SCREEN_ON);
        IntentFilter off = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        ScreenReceiver screenReceiver = new ScreenReceiver();
        // One receiver instance serves both filters, so both actions share its Handler and pending
        // runnable.
        context.registerReceiver(screenReceiver,on);
        context.registerReceiver(screenReceiver,off);
    }

    private class ScreenReceiver extends BroadcastReceiver {
        private Context mContext;
        private boolean screenOff = false;
        /**
         * Created with the receiver, so it posts to the looper of the constructing thread, which
         * must have one.
         */
        private Handler mHandler = new Handler();
        @Override
        public void onReceive(Context context, Intent intent) {
            // Kept for the runnable, which hands the most recent context to each worker thread.
            mContext = context;
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // A second screen-off before screen-on posts another copy; removeCallbacks on
                // screen-on cancels every pending copy, but a thread already started runs to its
                // end.
                mHandler.postDelayed(mDumpWakeLocks, INIT_DELAY_MS);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                mHandler.removeCallbacks(mDumpWakeLocks);
            }
        }

        private Runnable mDumpWakeLocks = new Runnable() {
            @Override
                public void run() {
                final DumpsysThread thread = new DumpsysThread(mContext);
                thread.start();
                // Reposts itself, so dumps repeat every 10 minutes while the screen stays off;
                // parsing and file reads run on the new thread, off the handler's looper.
                mHandler.postDelayed(this, PERIODIC_TIME_MS);
            }
        };

        private class DumpsysThread extends Thread {
            private Context mContext;

            DumpsysThread(Context context) {
                super("WakelockDebugService worker");
                mContext = context;
            }

            /**
             * Reads the first line of cmdline under /proc, or the wakelockdebug.proc root, and
             * drops runs of non-printable characters, so NUL-separated arguments are joined.
             * Example: "com.example.app" followed by a NUL becomes "com.example.app". Any failure,
             * including an empty file whose readLine returns null, gives "unknown".
             */
            private String pidToAppName(String pid) {
                String name = "unknown";
                Pattern p = Pattern.compile("^Name:\\s+(.*)$");

                BufferedReader in = null;
                try {
                    in = new BufferedReader(new FileReader(System.getProperty("wakelockdebug.proc", "/proc") + "/" + pid + "/cmdline"));
                    name = in.readLine(); // There is only one line.
                    name = name.replaceAll("[^\\x20-\\x7e]+", ""); // keep printable ASCII only
                } catch (Exception e) {
                    return "unknown";
                } finally {
                    if (in != null) {
                        try { in.close(); } catch (Exception e) { e.printStackTrace(); }
                    }
                }
                return name;
            }

            @Override
            public void run() {
                try {
                    // Groups are the lock type, the quoted name (word characters and spaces only)
                    // and the pid, and the line must start with whitespace. Example: "
                    // PARTIAL_WAKE_LOCK 'Sync Task' flags=0x1 pid=1234" logs name=Sync Task,
                    // type=PARTIAL_WAKE_LOCK and the name found for pid 1234.
                    Pattern pattern = Pattern.compile("^\\s+([\\w_]+)\\s+'([\\w\\s]+)'.*?pid=(\\d+).*?");
                    Slog.i(TAG, "Checking for active app wake locks...");
                    PowerManager pm =(PowerManager)mContext.getSystemService(Context.POWER_SERVICE);
                    if (pm == null) {
                        Slog.e(TAG, "PowerManager is not initialized.");
                        return;
                    }

                    String dump = "";
                    if (dumpWakeLock != null) {
                        // A null return is handled below like an empty dump, and nothing is
                        // logged.
                        dump = (String)dumpWakeLock.invoke(null, pm);
                    }

                    if (dump != null && dump.length() > 0) {
                        String[] lines = dump.split(System.getProperty("line.separator"));

                        int mStart = 0;

                        // Lines are skipped until one starts with "mLocks.size="; every later line
                        // is then tried against the pattern, as mStart never returns to 0.
                        for(String line : lines){
                            if (mStart == 0) {
                                if (line.startsWith("mLocks.size=")) {
                                    mStart = 1;
                                }
                            } else if(mStart == 1) {
                                Matcher m = pattern.matcher(line);
                                if (m.find()) {
                                    StringBuilder sb = new StringBuilder(128);
                                    sb.append("wakelock:held:name=");
                                    sb.append(m.group(2));
                                    sb.append(",type=");
                                    sb.append(m.group(1));
                                    sb.append(",app_name=");
                                    sb.append(pidToAppName(m.group(3)));
                                    sb.append(":");
                                    Slog.i(TAG, sb.toString());
                                    Log.i("metrics.wakelock_app", sb.toString());
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any failure, reflection errors included, ends only this dump; the runnable
                    // has already scheduled the next one.
                    Slog.e(TAG, ex.toString());
                    ex.printStackTrace();
                }
            }
        }
    }
}

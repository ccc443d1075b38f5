package com.amazon.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.util.NtpTrustedTime;
import android.util.TrustedTime;

import com.amazon.acos.util.ServiceConfigHelper;
import com.amazon.android.internal.chronos.IChronosService;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
* This is the System Service that listens for external time changes and
* intercepts them. This allows an internally-derived guess of the correct time
* to supercede the time set from other sources such as NTP or timezone changes.
* @hide
*/

public class ChronosService extends IChronosService.Stub {
    /** Tag for logging messages. */
    private static final String TAG = "ChronosService";

    public static final String SERVICE = "chronos";

    /** Settings flag for bypassing Chronos and always using system time */
    public static final String DISABLE_CHRONOS_TIME = "disable_chronos_time";

    /** Intent for querying time from NTP server. */
    private static final String CHRONOS_ACTION_FETCH = "com.lab126.services.Chronos.action.FETCH";

    /** Secure settings key to persist the guesstimated delta we calculated */
    public static final String CHRONOS_DELTA = "chronos_delta";

    // timer recurrance intervals
    private long LONG_POLLING_INTERVAL = 86400000L;
    private long SHORT_POLLING_INTERVAL = 60000L;

    private int TRY_AGAIN_TIMES_MAX = 5;

    private int mTryAgainCounter;

    /** invalid value */
    private static final long NOT_SET = -1;

    /** System context. */
    private Context mContext;
    /** NtpTrustedTime Module to access cached NTP time. */
    private TrustedTime mTime;
    /** Last NTP query time synced. */
    private volatile long mLastNtpFetchTime;
    /** HttpTime Module to access cached Http time. */
    private HttpTime mHttpTime;
    /** Settings Content resolver.*/
    private ContentResolver mResolver;
    /** RW Lock for CHRONOS_DELTA field */
    private ReentrantReadWriteLock mRwLock;
    /** Alarm Manager to schedule the next poll */
    private AlarmManager mAlarmManager;
    /** Pending intent */
    private PendingIntent mPendingPollIntent;

    /** Intent for listening after any internally or externally generated time changes. */
    public static final String ACTION_ALARM_TRIGGERED = "amazon.intent.action.ACTION_ALARM_TRIGGERED";

    private static final int EVENT_POLL_NETWORK_TIME = 21;
    private static final int EVENT_WIFI_CONNECTED = 52;
    private static final int EVENT_TIME_CHANGED = 53;

    private static final boolean DBG = false;

    private final static String CONFIG_FILE = "/etc/chronos.conf";

    /* Constructor for creating the Chronos Service */
    public ChronosService(Context context) {
        mContext = context;
        mResolver = context.getContentResolver();
        mTime = NtpTrustedTime.getInstance(context);
        mHttpTime = HttpTime.getInstance(context);
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mPendingPollIntent = PendingIntent.getBroadcast(mContext, 0,
                new Intent(CHRONOS_ACTION_FETCH, null), PendingIntent.FLAG_IMMUTABLE);
        mLastNtpFetchTime = NOT_SET;
        mRwLock = new ReentrantReadWriteLock(true);
        logd( "Init'd with system context" );

        configure_init();

        Log.i( TAG, "Starting Chronos service...");
        systemReady();
    }

    private void configure_init() {

        ServiceConfigHelper configHelper = ServiceConfigHelper.getInstance();
        synchronized (configHelper) {
            if (configHelper.loadConfig(System.getProperty("chronos.config", CONFIG_FILE)) == false) {
                return;
            }

            // LONG_POLLING_INTERVAL
            String sVal = configHelper.getProperty("LONG_POLLING_INTERVAL", "86400000");
            if (sVal != null) {
                try {
                    LONG_POLLING_INTERVAL = Long.parseLong(sVal);
                }
                catch (NumberFormatException e) {
                    Log.e(TAG, "invalid value for LONG_POLLING_INTERVAL");
                }
            }

            // SHORT_POLLING_INTERVAL
            sVal = configHelper.getProperty("SHORT_POLLING_INTERVAL", "60000");
            if (sVal != null) {
                try {
                    SHORT_POLLING_INTERVAL = Long.parseLong(sVal);
                }
                catch (NumberFormatException e) {
                    Log.e(TAG, "invalid value for SHORT_POLLING_INTERVAL");
                }
            }   

            // TRY_AGAIN_TIMES_MAX
            sVal = configHelper.getProperty("TRY_AGAIN_TIMES_MAX", "5");
            if (sVal != null) {
                try {
                    TRY_AGAIN_TIMES_MAX = Integer.parseInt(sVal);
                }
                catch (NumberFormatException e) {
                    Log.e(TAG, "invalid value for TRY_AGAIN_TIMES_MAX");
                }
            }
        }

        Log.i( TAG,"LONG_POLLING_INTERVAL:" + LONG_POLLING_INTERVAL + "\n" +
        "SHORT_POLLING_INTERVAL:" + SHORT_POLLING_INTERVAL + "\n" +
        "TRY_AGAIN_TIMES_MAX:" + TRY_AGAIN_TIMES_MAX);
    }

    private void persistDelta(long nVal) {
        mRwLock.writeLock().lock();
        try {
            Settings.Secure.putLong(mResolver, CHRONOS_DELTA, nVal);
        }
        finally {
            mRwLock.writeLock().unlock();
        }
    }

    private long getDelta() {
        mRwLock.readLock().lock();
        try {
            return Settings.Secure.getLong(mResolver, CHRONOS_DELTA, 0);
        }
        finally {
            mRwLock.readLock().unlock();
        }
    }

    private boolean isChronosDisabled() {
        // This is a bypass for Service Manager clients that find Chronos time unsuitable for their purpose.
        return Settings.Secure.getInt(mResolver, DISABLE_CHRONOS_TIME, 0) == 1;
    }

    /**
     * Sets Alarm manager to trigger network poll
     */
    private void registerForAlarms() {
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive( Context context, Intent intent ) {
                // Poll on the handler thread.
                mHandler.obtainMessage( EVENT_POLL_NETWORK_TIME ).sendToTarget();
            }
        },
        new IntentFilter(CHRONOS_ACTION_FETCH));
    }

    private void registerForConnectivityIntents() {
        IntentFilter filter = new IntentFilter();
        filter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
        filter.addAction( "android.net.wifi.CAPTIVE_PORTAL_AUTHENTICATED" );
        mContext.registerReceiver( mConnectivityReceiver, filter );
    }

    private void registerForTimeChangeIntents() {
        IntentFilter filter = new IntentFilter();
        filter.addAction( ACTION_ALARM_TRIGGERED );
        mContext.registerReceiver( mTimeChangeReceiver, filter,
                android.Manifest.permission.SET_TIME, null );
    }


    private void resetAlarm(long offset) {
        if (mAlarmManager == null) {
            Log.wtf(TAG, "Alarm Manager is null");
            return;
        }

        mAlarmManager.cancel(mPendingPollIntent);
        long nextAlarm = SystemClock.elapsedRealtime() + offset;
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME,
                         nextAlarm, mPendingPollIntent);
    }

    private Handler mHandler;
    private HandlerThread mThread;

    // BroadcastReceiver for injecting calculated time deltas
    private BroadcastReceiver mTimeChangeReceiver = new BroadcastReceiver() {
        @Override public void onReceive( Context context, Intent intent ) {
            String action = intent.getAction();

            if( ACTION_ALARM_TRIGGERED.equals( action ) ) {
                Bundle extras = intent.getExtras();
                if( extras == null ) {
                    Log.wtf( TAG, "Chronos is loosing track of time. "
                            + "Intent.ACTION_ALARM_TRIGGERED sent without a diff!" );
                }
                else {
                    long diff = extras.getLong( "diff" );
                    // offload updating on seperate thread
                    mHandler.obtainMessage( EVENT_TIME_CHANGED, new Long( diff )).sendToTarget();
                }
            }
        }
    };

    private void handleTimeChange(long diff) {
        persistDelta( getDelta() + diff );
    };

    // BroadcastReceiver for Connectivity events
    private BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {

        @Override public void onReceive( Context context, Intent intent ) {
            String action = intent.getAction();

            if( ConnectivityManager.CONNECTIVITY_ACTION.equals( action ) ) {
                NetworkInfo info = (NetworkInfo)
                intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                if( info != null && info.getState() == NetworkInfo.State.CONNECTED
                  && info.getType() == ConnectivityManager.TYPE_WIFI ) {
                    mHandler.obtainMessage( EVENT_WIFI_CONNECTED ).sendToTarget();
                }
            }
            else if( "android.net.wifi.CAPTIVE_PORTAL_AUTHENTICATED".equals( action ) ) {
                mHandler.obtainMessage( EVENT_WIFI_CONNECTED ).sendToTarget();
            }
        }
    };

    private void getNtpTime(int reason) {
        long now = SystemClock.elapsedRealtime();
        // Backoff.
        if (mLastNtpFetchTime != NOT_SET && 
            now < mLastNtpFetchTime + LONG_POLLING_INTERVAL) {
            resetAlarm(LONG_POLLING_INTERVAL);
            return;
        }

        Log.d(TAG, "Try Ntp fetch.");
        if ( mTime.getCacheAge() >= LONG_POLLING_INTERVAL ) {
            mTime.forceRefresh();
        }

        // If now we have an age less than the long polling interval, we succeeded.
        if (mTime.getCacheAge() < LONG_POLLING_INTERVAL) {
            logd( "Force refreshed. new time " + mTime.currentTimeMillis());
            long time = mTime.currentTimeMillis();
            long system = System.currentTimeMillis();

            mLastNtpFetchTime = SystemClock.elapsedRealtime();

            persistDelta( time - system );
            mTryAgainCounter = 0;
            resetAlarm(LONG_POLLING_INTERVAL);
            return;
        }

        // try http if ntp is not refreshed
        mHttpTime.forceRefresh(); 
        if (mHttpTime.hasCache()) {
            // Just update the delta.
            logd( "Refreshed from Http. Update delta only.");
            long time = mHttpTime.getCachedHttpTime();
            long system = System.currentTimeMillis();
            persistDelta( time - system );
        }

        mTryAgainCounter ++;
        if (mTryAgainCounter <= TRY_AGAIN_TIMES_MAX) {
            resetAlarm(mTryAgainCounter * SHORT_POLLING_INTERVAL);
        } else {
            mTryAgainCounter = 0;
            resetAlarm(LONG_POLLING_INTERVAL);
        }

    }

    private class MyHandler extends Handler {
        public MyHandler( Looper looper ) {
            super( looper );
        }
        @Override
        public void handleMessage( Message msg ) {
            switch ( msg.what ) {
            case EVENT_WIFI_CONNECTED:
                getNtpTime(msg.what);
                break;
            case EVENT_POLL_NETWORK_TIME:
                getNtpTime(msg.what);
                break;
            case EVENT_TIME_CHANGED:
                handleTimeChange(((Long) msg.obj).longValue());
            }
        }
    };

    /**
     * Answers the question of what time it is in unix epoch milliseconds,
     * returning the best guess if no network query has succeeded.
     * @return long The calculated time as a UNIX epoch in ms.
     */
    public long getTime() {
        return getTime(true);
    }

    public static String getSystemServiceName() {
        return SERVICE;
    }

    /**
     * Answers the question of what time it is in unix epoch milliseconds
     * Follows the same prototype as android.util.TrustedTime.currentTimeMillis
     * @param useGuess If a network query has fail, allow us to return the best 
     * guess.
     * @return long The calculated time as a UNIX epoch in ms.
     */
    @Override
    public long getTime(boolean useGuess) {
        long time;
        if (isChronosDisabled()) {
            // Chronos needs to be disabled. Returning systems time. 
            time = System.currentTimeMillis(); 
        }
        else if (mLastNtpFetchTime == NOT_SET) {
            // No NTP. Guess the time.
            logd("No NTP. Falling back to guesstimate");
            long delta = getDelta();
            long system = System.currentTimeMillis();
            logd("State: currentTime | delta | chronosTime > " 
                      + system +                 " | " 
                      + delta +                 " | " 
                      + (system + delta));
            time = useGuess ? (system + delta) : NOT_SET;
        }
        else {
            // Get NTP time. 
            logd("NTP fetch. Return mtime > " + mTime.currentTimeMillis());
            time = mTime.currentTimeMillis();
        }
        return time;
    }

    public void systemReady() {
        registerForAlarms();
        registerForConnectivityIntents();
        registerForTimeChangeIntents();

        // Start a thread to do all the heavy lifting!
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new MyHandler(mThread.getLooper());
        
        // forcefully get time once
        mHandler.obtainMessage(EVENT_POLL_NETWORK_TIME).sendToTarget();

        logd( "Chronos service is system ready"  );
    }

    private void logd(String msg) {
        if ( DBG ) {
          Log.d(TAG, msg);
        }
    }
    
}

/*
 * Keeps the system wall clock set from network time, using one background thread that network and
 * settings events wake up. Wi-Fi state and screen-on broadcasts only set wifiStateChanged. The
 * next connectivity broadcast that reports a connected network consumes that flag and calls
 * updateTime if automatic time is enabled. Captive-portal authentication and changes to the
 * automatic-time setting call updateTime directly when a network is connected. updateTime sets
 * queryPending under the performQuery lock and wakes the TimeQuery thread, which tries NTP, then
 * an HTTP Date header, and writes the first nonzero result to the clock.
 */
package com.amazon.acos.services;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.SntpClient;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.util.Slog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class TimeService extends Binder {
    
    public static final String SERVICE = "timeservice";
    
    static final String TAG = "TimeService";
    
    /**
     * Default HEAD target; performHttpTimeQuery uses the timeservice.http.url system property
     * instead when it is set.
     */
    static final String HTTP_TIMESERVER_URL = "http://time.example/";
    /**
     * Default NTP host; performNtpQuery uses the timeservice.ntp.server system property instead
     * when it is set.
     */
    static final String NTP_SERVER = "ntp.example";
    /**
     * Milliseconds passed to SntpClient.requestTime, so each NTP attempt waits at most ten
     * seconds.
     */
    static final int NTP_TIMEOUT = 10 * 1000;
    
    /**
     * Arms the connectivity receiver: a connected broadcast that is not preceded by a Wi-Fi or
     * screen-on event does not trigger a query.
     */
    boolean wifiStateChanged;
    
    ConnectivityManager connectivityManager;
    ContentResolver contentResolver;
    
    /**
     * Monitor guarding queryPending; the query thread waits on it and updateTime notifies it.
     */
    Object performQuery;
    /**
     * Requests that arrive while a query is already running collapse into at most one further
     * query, because the thread clears this flag before it starts the network work.
     */
    boolean queryPending;
    /**
     * In the code shown, only the query thread calls performNtpQuery, which reads this client's
     * results right after requestTime.
     */
    SntpClient sntpClient;
    
    private class TimeQuery extends Thread {
        
        /**
         * Pause after a round in which both NTP and HTTP returned 0.
         */
        static final int WAIT_TIME = 3000; // ms
        /**
         * A request that keeps failing makes four network attempts (NTP and HTTP, twice) and
         * sleeps after each of the two failed rounds.
         */
        static final int RETRY_COUNT = 2;
        
        public void run() {
            
            while (true) {                
                try {
                    // Waiting inside a loop means a spurious wakeup cannot run a query. Clearing
                    // the flag while still holding the lock means a request made during the
                    // network work sets it again and is handled on the next pass.
                    synchronized (performQuery) {
                        while (!queryPending) {
                            performQuery.wait();
                        }
                        queryPending = false;
                    }
                } catch (InterruptedException e) {
                    // An interrupt while idle only goes back to waiting; the outer loop never
                    // exits.
                    continue;
                }
                
                // Zero means no result; both query methods return 0 on any failure.
                long time = 0;
                
                for (int retryCount = 0; retryCount < RETRY_COUNT && time == 0; retryCount++) {
                    time = performNtpQuery();
                    
                    if (time == 0) {
                        time = performHttpTimeQuery();
                    }
                    
                    if (time != 0) {
                        // HTTP is tried only when NTP returned 0, so an NTP result always takes
                        // precedence.
                        SystemClock.setCurrentTimeMillis(time);
                    } else {
                        try {                        
                            Thread.sleep(WAIT_TIME);
                        } catch (InterruptedException e) {
                            // An interrupt during the back-off abandons the remaining rounds of
                            // this request.
                            break;
                        }
                    }
                }
            }
        }
    }
    
    private class WiFiStateReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any Wi-Fi state change, including Wi-Fi being turned off, arms the flag.
            wifiStateChanged = true;
        }
    }
    
    private class ScreenOnReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_SCREEN_ON)) {
                
                wifiStateChanged = true;
            }
        }
    }
    
    private class ConnectivityStateReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(
                    ConnectivityManager.EXTRA_NETWORK_INFO);
            
            // The flag is cleared only here, and only for a connected network. Disconnect
            // broadcasts leave it armed. It is cleared even when automatic time is off.
            if ((networkInfo != null) && networkInfo.isConnected() && wifiStateChanged) {
                
                // Reset flag
                wifiStateChanged = false;
                
                // Update the system time
                if (isAutoTimeEnabled()) {
                    Log.i(TAG, "updating system time");
                    updateTime();
                } else {
                    Log.i(TAG, "auto time set disabled; skipping");
                }
            }
        }
    }
    
    // Captive Portal authentication callback receiver
    private class CaptivePortalStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Calling equals on the constant makes a null action compare false.
            if ("android.net.wifi.CAPTIVE_PORTAL_AUTHENTICATED".equals(action)) {
                // Update time after successful captive portal authentication.
                if (isAutoTimeEnabled() && isConnected()) {
                    Log.i(TAG, "captive portal authenticated, updating system time");
                    updateTime();
                } else {
                    Log.i(TAG, "auto time set disabled; skipping");
                }
            }
        }
    }
    
    public TimeService(Context context) {
        
        // Must exist before timeQuery.start below, because the thread's first step is to lock this
        // object.
        performQuery = new Object();
        wifiStateChanged = false;
        sntpClient = new SntpClient();
        
        Slog.d(TAG, "TimeService is being created.");
        
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // Run the background thread which the queries take place on
        TimeQuery timeQuery = new TimeQuery();
        timeQuery.start();
        
        context.registerReceiver(new WiFiStateReceiver(), new IntentFilter(
                WifiManager.WIFI_STATE_CHANGED_ACTION));
        
        // Screen-on only sets the flag; the update itself happens on the next
        // connectivity change.
        context.registerReceiver(new ScreenOnReceiver(), new IntentFilter(
                Intent.ACTION_SCREEN_ON));
        
        context.registerReceiver(new ConnectivityStateReceiver(), new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        
        context.registerReceiver(new CaptivePortalStateReceiver(), new IntentFilter(
                "android.net.wifi.CAPTIVE_PORTAL_AUTHENTICATED"));
        
        contentResolver = context.getContentResolver();
        
        // The Handler is created on the constructing thread, so onChange runs on that thread's
        // Looper.
        contentResolver.registerContentObserver(Settings.System.getUriFor(
                Settings.System.AUTO_TIME), false,
                new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // Any change that leaves the setting on, with an active network, queues a
                        // query; switching it off does nothing.
                        if (isAutoTimeEnabled() && isConnected()) {
                            Log.i(TAG, "automatic time enabled; updating time");
                            updateTime();
                        }
                    }
                });
    }
    
    public static String getSystemServiceName() {
        
        return SERVICE;
    }
    
    private boolean isAutoTimeEnabled() {
        // A missing setting reads as 1, so automatic time counts as enabled by default.
        return Settings.System.getInt(contentResolver, Settings.System.AUTO_TIME, 1) != 0;
    }
    
    private boolean isConnected() {
        NetworkInfo activeNetworkInfo =
            this.connectivityManager.getActiveNetworkInfo();
        
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }
    
    private void updateTime() {
        
        // Returns at once without blocking the caller. If the thread is busy querying, the flag
        // makes it query again after the current pass.
        synchronized (performQuery) {
            queryPending = true;
            performQuery.notify();
        }
    }
    
    long performHttpTimeQuery() {
        
        long time = 0;
        // A new HEAD request and client are built on each call.
        HttpHead httpRequest = new HttpHead(System.getProperty("timeservice.http.url", HTTP_TIMESERVER_URL));
        httpRequest.addHeader("User-Agent", "kindle/2.0");
        // The no-cache headers keep a caching proxy from answering with a stale Date.
        httpRequest.addHeader("Pragma", "no-cache");
        httpRequest.addHeader("Cache-Control", "no-cache");
        httpRequest.addHeader("Connection", "close");
        HttpClient httpClient = new DefaultHttpClient();
        
        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // A response without a Date header throws here; the catch below turns that into a 0
            // result.
            String dateHeader = httpResponse.getHeaders("Date")[0].getValue();
            // Locale.US lets English day and month names parse regardless of the device locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            // The Date header has one-second resolution, so the result is truncated to whole
            // seconds and does not correct for request latency.
            time = dateFormat.parse(dateHeader).getTime();
            Log.i(TAG, "HTTP query, time result=" + time);
        } catch (Exception e) {
            Log.w(TAG, "HTTP query failed");
        } finally {
            // Runs whether or not parsing succeeded, releasing this call's client.
            httpClient.getConnectionManager().shutdown();
        }
        
        return time;
    }
    
    long performNtpQuery() {
        
        long time = 0;
        
        boolean ntpResult = false;
        try {
            // Port comes from the timeservice.ntp.port integer property, defaulting to the
            // standard NTP port. The request goes over the current active network. requestTime
            // returns false on timeout or a bad reply.
            ntpResult = sntpClient.requestTime(InetAddress.getByName(System.getProperty("timeservice.ntp.server", NTP_SERVER)),
                    Integer.getInteger("timeservice.ntp.port", SntpClient.STANDARD_NTP_PORT), NTP_TIMEOUT,
                    connectivityManager.getActiveNetwork());
        } catch (UnknownHostException e) {
            Log.w(TAG, "NTP server unknown");
        }
        
        // getNtpTimeReference is the elapsedRealtime at which the reply arrived. For example, a
        // reply at elapsed 50,000 ms carrying NTP time T, read at elapsed 50,040, gives T + 40.
        if (ntpResult) {
            
            // NTP time advanced by the time elapsed since the response was received
            time = SystemClock.elapsedRealtime() + sntpClient.getNtpTime()
                    - sntpClient.getNtpTimeReference();
            Log.i(TAG, "NTP query, time result=" + time);
        } else {
            Log.w(TAG, "NTP query failed");
        }
        
        return time;
    }
}

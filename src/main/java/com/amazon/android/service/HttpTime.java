/*
 * Lazily created process-wide singleton that takes network time from the Date header of an HTTP
 * HEAD response and keeps the last result. Callers run forceRefresh, then check hasCache before
 * reading getCachedHttpTime, as ChronosService does.
 */
package com.amazon.android.service;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTime {
    private static final String TAG = "HttpTime";

    private static final boolean LOGD = false;

    private static HttpTime sSingleton;

    private final String mServer;

    private long mCachedHttpTime;
    private boolean mHasCache;

    private HttpTime(String server) {
        mServer = server;
    }

    /**
     * Initialize the singleton HttpTime if needed.
     */
    public static HttpTime getInstance(Context context) {
        // Locking on the class keeps concurrent first calls from creating two instances; the
        // server is read from "httptime.url" only on creation, and later contexts are ignored.
        synchronized (HttpTime.class) {
            if (sSingleton == null) {
                context.getResources();
                context.getContentResolver();

                sSingleton = new HttpTime(System.getProperty("httptime.url", "http://time.example/"));
            }
            return sSingleton;
        }
    }

    /**
     * Force an Http request to get network time from the server's Date header.
     * @return true if the time was fetched
     */
    public boolean forceRefresh() {

        boolean success = false;
        final String serverName = mServer;
        if (serverName == null) {
            return false;
        }

        HttpHead head = new HttpHead(serverName);
        head.addHeader("User-Agent", "kindle/2.0");
        // The no-cache headers ask intermediaries not to serve a stored response, so the Date
        // reflects the server clock now.
        head.addHeader("Pragma", "no-cache");
        head.addHeader("Cache-Control", "no-cache");
        head.addHeader("Connection", "close");

        final HttpClient client = new DefaultHttpClient();

        long now = 0L;
        try {
            HttpResponse response = client.execute(head);
            // A response without a Date header makes headers[0] throw, which the catch handles
            // like a network error.
            Header[] headers = response.getHeaders("Date");
            String timestr = headers[0].getValue();

            // Matches dates such as "Sun, 06 Nov 1994 08:49:37 GMT"; Locale.US keeps day and month
            // names English whatever the device locale.
            SimpleDateFormat sdf = 
                new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);

            Date serverdate = sdf.parse(timestr);
            now = serverdate.getTime();

            mCachedHttpTime = now;
            mHasCache = true;
            Log.i(TAG, "HTTP query, time result="+now);
            success = true;

        } catch (Exception e) {
            Log.w(TAG, "HTTP query failed");
            // A failure clears hasCache but leaves the previous time value in place.
            mHasCache = false;
        } finally {
            // Runs after success and failure alike, releasing the client's connections.
            client.getConnectionManager().shutdown();
        }
        return success;
    }

    /**
     * Epoch milliseconds from the last successful refresh, or 0 if none has succeeded yet.
     */
    public long getCachedHttpTime() { return mCachedHttpTime; }

    public boolean hasCache() { return mHasCache; }
}

/*
 * Probes whether the Wi-Fi connection reaches the internet or sits behind a captive portal,
 * running each probe on a background thread whenever a broadcast asks for one.
 * ConnectivityStateReceiver records the network state in static flags and calls
 * updateConnectivity, which bumps msgCount under the performConnectivityQuery lock and wakes the
 * ConnectivityQuery thread. That thread calls performHttpFileFetch, retrying failures every 3
 * seconds, and probes again after a timed wait while a dismissed portal dialog is on record.
 * performHttpFileFetch downloads a page, searches its body for a marker string and sends the
 * portal-connected or portal-authenticated broadcast through sendCaptivePortalBroadcast.
 */
package com.amazon.acos.service;

import android.app.ActivityManagerNative;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import libcore.io.IoUtils;

public class CaptiveWifiService extends Binder {
    public static final boolean DEBUG_CAPTIVE = true;
    public static final String SERVICE = "captivewifiService";

    static final String TAG = "CaptiveWifiService";

  // Results returned by performHttpFileFetch()
     static final int HTTP_SUCCESS = 200;
     static final int HTTP_REDIRECT = 302;
     static final int HTTP_FAIL = -1;
     /**
      * Set true by performHttpFileFetch when the marker is found, and reset to false by
      * ConnectivityQuery before each probe series.
      */
     static boolean amazonString = false;
     boolean wifiStateChanged = false;
     /**
      * Monitor for the request handshake: updateConnectivity and the worker change msgCount while
      * holding it, and the worker waits on it.
      */
     Object performConnectivityQuery = new Object();
     /**
      * Counts probe requests; the worker compares it with its own lastMsgCount, so a request made
      * while the worker is busy makes the two differ and is served on the next pass.
      */
     long msgCount = 0;
     /**
      * True only when the SSID at the last broadcast equals ATT_WIFI; it selects the 60-second
      * wait instead of the 10-second one.
      */
     static boolean attConnected = false;
     /**
      * Limits the portal-connected broadcast to one until a successful probe or a new connected
      * network clears it.
      */
     static boolean captivePortalFound = false;
     /**
      * True only when the last broadcast was the dialog-dismissed action; while it holds, a portal
      * result makes the worker wait and probe again.
      */
     static boolean captivePortalAuthenticated = false;
     /**
      * Default probe address; the captivewifi.url system property overrides it.
      */
     static final String HTTP_FILE_FETCH_URL = "http://wifi-check.example/stub.html";
     static final String ATT_WIFI = "attwifi";
     ConnectivityManager connectivityManager;
     WifiManager wifiManager;
     ContentResolver contentResolver;
     ConnectivityQuery connectivityQuery;
     Context localContext;

     /**
      * The worker thread starts here and, as its run loop has no exit, stays alive blocking until
      * updateConnectivity posts a request.
      */
     public CaptiveWifiService(Context context) {
	Log.i(TAG, "CaptiveWifiService starting!");
	connectivityManager =
	    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	connectivityQuery = new ConnectivityQuery();
	connectivityQuery.start();
	IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	filter.addAction("android.net.wifi.CAPTIVE_PORTAL_DIALOG_DISMISSED");
	context.registerReceiver(new ConnectivityStateReceiver(), filter);
	contentResolver = context.getContentResolver();
	localContext = context;
    }

    public static String getSystemServiceName() {
        return SERVICE;
    }

    /**
     * Nothing is sent until the activity manager reports the system ready, so results found
     * earlier are dropped, not queued. Only "connected" and "authenticated" map to intents; any
     * other value is logged, and a null status would throw.
     */
    private void sendCaptivePortalBroadcast(String status) {

	if(ActivityManagerNative.isSystemReady()) {
	    if(status.equals("connected")) {
		Intent intent = new Intent("android.net.wifi.CAPTIVE_PORTAL_CONNECTED");
		localContext.sendBroadcast(intent);
	    }
	    else if(status.equals("authenticated")) {
		Intent intent = new Intent("android.net.wifi.CAPTIVE_PORTAL_AUTHENTICATED");
		localContext.sendBroadcast(intent);
	    }
	    else
		Log.i(TAG, "Incorrect status string sent!");
	}
    }

    /**
     * Each call adds one pending request and wakes the worker if it is waiting. Example: two calls
     * during a probe leave msgCount two above lastMsgCount, and the worker runs one more series
     * for both.
     */
    private void updateConnectivity() {

	if(DEBUG_CAPTIVE) {
	    Log.d(TAG, "updateConnectivity()");
	}
	synchronized(performConnectivityQuery) {
	    msgCount = msgCount + 1;
	    if(DEBUG_CAPTIVE)
		Log.d(TAG, "P4: msgCount = " + msgCount);

	    performConnectivityQuery.notify();
	}
    }

    /**
     * Worker thread: waits for a request, probes until success, a portal result or the retry
     * limit, and after a portal result with a dismissed dialog waits and requests another probe
     * itself.
     */
    private class ConnectivityQuery extends Thread {
	/**
	 * retryCount reaches 11 only after eleven failed fetches and their 3-second sleeps, so the
	 * twelfth failure ends the series unless a new request has come in.
	 */
	static final int RETRY_COUNT = 10;
	static final int WAIT_TIME = 3000;
	/**
	 * Waits after a portal result once the dialog was dismissed: 10 seconds, or 60 seconds on the
	 * ATT_WIFI network.
	 */
	static final int REDIRECT_WAIT_TIME = 10000;
	static final int ATT_REDIRECT_WAIT_TIME = 60000;

	public void run() {
	    long lastMsgCount = msgCount;
	    int httpStatus = HTTP_FAIL;
	    int retryCount = 0;
	    while(true) {

		try {

		    // Waits only when no request arrived since the last one taken, which covers spurious
		    // wakeups and notifies sent while busy; adopting the current count collapses all
		    // pending requests into one series.
		    synchronized(performConnectivityQuery) {
			if (msgCount == lastMsgCount) {
	    
			    if(DEBUG_CAPTIVE)
				Log.d(TAG, "P1: msgCount = " + msgCount + " and lastMsgCount = " + lastMsgCount);
			    performConnectivityQuery.wait(); 
			}
			lastMsgCount = msgCount;
		    }

		    if(DEBUG_CAPTIVE) {
			Log.d(TAG, "in ConnectivityQuery!");
		    }

		    // Reset per series so a success from an earlier series cannot skip the fetch below.
		    amazonString = false;
		    httpStatus = HTTP_FAIL;
		    retryCount = 0;
		    while(true) {
	   
			if(!amazonString) {

			    httpStatus = performHttpFileFetch();
			    // The limit is checked only after a non-successful fetch; before giving up, a
			    // request that came in during the retries restarts the count instead of being
			    // dropped.
			    if((httpStatus != HTTP_SUCCESS) && (retryCount > RETRY_COUNT)) {
				if(DEBUG_CAPTIVE) {
				    Log.d(TAG, "ConnectivityQuery: Breaking out of loop after check, count = " + retryCount);
				}
				synchronized(performConnectivityQuery) {
				    if (msgCount == lastMsgCount) {
					if(DEBUG_CAPTIVE)
					    Log.d(TAG, "P2: msgCount = " + msgCount + " and lastMsgCount = " + lastMsgCount);
					break;
				    }
				    else { // A new request arrived while retrying
					if(DEBUG_CAPTIVE)
					    Log.d(TAG, "P3: msgCount = " + msgCount + " and lastMsgCount = " + lastMsgCount);
					retryCount = 0;
					lastMsgCount = msgCount;
				    }
				}
			    }
			    else if(DEBUG_CAPTIVE) {
				Log.d(TAG, "ConnectivityQuery: Not yet breaking out of loop as count = " + retryCount);
			    }

			    if(httpStatus == HTTP_SUCCESS) {
				if(DEBUG_CAPTIVE)
				    Log.d(TAG, "ConnectivityQuery: Breaking out of loop mid");
				synchronized(performConnectivityQuery) {
				    // Keeps requests that came in during this series: msgCount becomes the number
				    // still pending and lastMsgCount 0. Example: 5 and 3 become 2 and 0, so the
				    // outer loop skips its wait and probes again.
				    msgCount = msgCount - lastMsgCount;
				    lastMsgCount = 0;
				    break;
				}
			    }
			    else if(httpStatus == HTTP_FAIL) {
				// An interrupted sleep ends the series with HTTP_FAIL, and the thread goes back to
				// waiting for a request.
				retryCount++;
				   
				try {
				    if(DEBUG_CAPTIVE)
					Log.d(TAG, "ConnectivityQuery: Going to sleep for 3 seconds");
				    Thread.sleep(WAIT_TIME);
				    if(DEBUG_CAPTIVE)
					Log.d(TAG, "ConnectivityQuery: Coming out of sleep");
				} catch (InterruptedException e) {
				    Log.i(TAG, "Thread: interrupted");
				    if(DEBUG_CAPTIVE)
					Log.d(TAG, "ConnectivityQuery: Interrupted");
				    e.printStackTrace();
				    break;
				}
			    }
			    else {
				break; // Redirected to a captive portal
			    }
			}
			else {
			    break; //Break out of loop
			}
		    } //end while
		    //Now come out of the second while loop
		    if(DEBUG_CAPTIVE)
			Log.d(TAG, "ConnectivityQuery: Coming out check loop and the previous status was = " + httpStatus);
		    // After a success or an abandoned failure the thread goes straight back to waiting;
		    // only a portal result is handled here.
		    if(httpStatus == HTTP_REDIRECT) {
			try {
			    // The timed wait ends early if a request notifies the lock; if none came, msgCount
			    // is bumped so the outer loop probes at once. This repeats each wait period while
			    // the flag stays set and the portal keeps being found; without the flag the worker
			    // waits for the next broadcast.
			    if(captivePortalAuthenticated) {
				synchronized(performConnectivityQuery) {
				    if(!attConnected) {
					if(DEBUG_CAPTIVE)
					    Log.d(TAG, "ConnectivityQuery: Going to conditional wait for 20 seconds");
					performConnectivityQuery.wait(REDIRECT_WAIT_TIME);
				    }
				    else {
					if(DEBUG_CAPTIVE)
					    Log.d(TAG, "ConnectivityQuery: Going to conditional wait for 60 seconds");
					performConnectivityQuery.wait(ATT_REDIRECT_WAIT_TIME);
				    }
				    if(lastMsgCount == msgCount) {
					msgCount = msgCount + 1;
				    }
				}
			    }
			    else {
				if(DEBUG_CAPTIVE) {
				    Log.d(TAG, "ConnectivityQuery: Breaking out of loop since captive portal!");
				}
			    }
			} catch (InterruptedException e) {
			    Log.i(TAG, "Thread: interrupted");
			    if(DEBUG_CAPTIVE)
				Log.d(TAG, "ConnectivityQuery: Interrupted");
			    e.printStackTrace();
			}
		    }
		}
		catch (InterruptedException e) {
			//This catches a stray interrupt
		    continue;
		}
	    } // end of while(true)
	}
    }

    /**
     * Classifies the connection by content: the body is saved to a file, read back and searched
     * for a fixed marker. With the marker it reports the Wi-Fi condition, broadcasts authenticated
     * and returns HTTP_SUCCESS; without it, the network counts as a captive portal and
     * HTTP_REDIRECT is returned; any URL or I/O error, timeouts included, returns HTTP_FAIL.
     */
    int performHttpFileFetch() {
	if(DEBUG_CAPTIVE)
	    Log.d(TAG, "performHttpFileFetch new!");

	String str = null;
	InputStream inStream = null;
	URL url = null;
	HttpURLConnection connection = null;
	BufferedInputStream in = null;
	FileOutputStream out = null;
	BufferedReader reader = null;
	int result;
	int status = 0;
	try {
	    url = new URL(System.getProperty("captivewifi.url", HTTP_FILE_FETCH_URL));
	    connection = (HttpURLConnection) url.openConnection();
	    // Bounds connecting and each read at 5 seconds, so a dead network ends in IOException
	    // instead of stalling the worker.
	    connection.setConnectTimeout(5000);
	    connection.setReadTimeout(5000);
	    // The status code is only logged; error statuses surface as IOException from
	    // getInputStream, and everything else is judged by the body.
	    status = connection.getResponseCode();
	    if(DEBUG_CAPTIVE)
		Log.d(TAG, "The result of changed HTTP query = " + status);
	    if(DEBUG_CAPTIVE)
		Log.d(TAG, "The HTTP query suceeded, now downloading the file!");
	    
	    inStream = connection.getInputStream();
	    in = new BufferedInputStream(inStream);
	    // Under the captivewifi.data property path, or the system data directory; each probe
	    // overwrites the file.
	    File localFile = new File(System.getProperty("captivewifi.data", Environment.getDataDirectory().getPath()), "data/temp.txt");
	    out = new FileOutputStream(localFile);
	    int ch = 0;
	    while((ch = in.read()) != -1) {
		out.write(ch);
	    }
   
	    // Closed here so the file is complete before it is read back; the finally block closes
	    // them again quietly.
	    out.close();
	    in.close();
	    inStream.close();

	    StringBuffer buffer = new StringBuffer();
	    reader = new BufferedReader(new FileReader(localFile));
	    String temp;
	    // Lines are appended without their line breaks, so the marker search runs over the whole
	    // body as one string.
	    while(true) {
		temp = reader.readLine();
		if(temp == null)
		    break;
		if(DEBUG_CAPTIVE)
		    Log.d(TAG, "Meta Line = " + temp);
		buffer.append(temp);
	    }
	    str = buffer.toString();
	    reader.close();
	    // Any body lacking the marker, an empty one included, is treated as a captive portal.
	    if (str == null || !str.contains("81ce4465-7167-4dcb-835b-dcc9e44c112a")) { //Authentication failure, local network
		if(DEBUG_CAPTIVE)
		    Log.d(TAG,"Authentication failed, local network, no internet and str = " + str);
		Log.i(TAG, "Connected to a captive portal");
		amazonString = false; 
		// Broadcast once per portal; a successful probe or the receiver seeing a new connected
		// network clears the flag.
		if(!captivePortalFound) {
		    if(DEBUG_CAPTIVE)
			Log.i(TAG,"Sending the captive portal broadcast");
		    sendCaptivePortalBroadcast("connected");
		    captivePortalFound = true;
		}
		result = HTTP_REDIRECT;
	    }
	    else { //Authentication suceeded
		if(DEBUG_CAPTIVE)
		    Log.d(TAG,"Authentication suceeded!");
		// Unlike the connected broadcast, the authenticated broadcast and this report go out on
		// every successful probe.
		connectivityManager.reportInetCondition(ConnectivityManager.TYPE_WIFI,
							70);
		amazonString = true;
		Log.i(TAG, "Connected to Internet");
		captivePortalFound = false;
		sendCaptivePortalBroadcast("authenticated");

		result = HTTP_SUCCESS;
	    }
    	}
	catch(MalformedURLException e) {
	    // A bad captivewifi.url value lands here and counts as a failed fetch, so the worker keeps
	    // retrying the same address.
	    if(DEBUG_CAPTIVE)
		Log.d(TAG, "WifiConnected = false from Malformed URL, reporting 0 wifi");
	    Log.i(TAG, "Malformed URL Exception");
	    result = HTTP_FAIL;
	}
	catch(IOException e) {
	    
	    if(DEBUG_CAPTIVE)
		Log.d(TAG, "IOException, calling updateConnectivity, reporting 0 wifi and status = "+status);
	    Log.i(TAG, "IO Exception");
	    result = HTTP_FAIL;
	}
	finally {
	    // Runs on every path; connection is null only when the URL could not be built or opened.
	    IoUtils.closeQuietly(out);
	    IoUtils.closeQuietly(in);
	    IoUtils.closeQuietly(inStream);
	    IoUtils.closeQuietly(reader);
	    if(connection != null)
		connection.disconnect();
	}
	
	return result;
    }

    /**
     * Runs for every connectivity change and dialog dismissal, rewriting the static flags the
     * worker reads and deciding whether to request a probe.
     */
    private class ConnectivityStateReceiver extends BroadcastReceiver {
	
        @Override
        public void onReceive(Context context, Intent intent) {
	    
	    if(DEBUG_CAPTIVE) {
		Log.d(TAG, "ConnectivityStateReceiver called by: "+intent.getAction());
	    }
	    // Both flags are reset per broadcast, so a dismissal counts only until the next
	    // connectivity broadcast replaces it.
	    attConnected = false;
	    captivePortalAuthenticated = false;
	    if(intent.getAction().equals("android.net.wifi.CAPTIVE_PORTAL_DIALOG_DISMISSED"))
		captivePortalAuthenticated = true;
	    else
		captivePortalAuthenticated = false;

	    NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
	    
	    /*********************Part to find out if att wifi is true ******************/

	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    if(DEBUG_CAPTIVE)
		Log.d(TAG, "checking for WifiInfo");
	    // attConnected stays false when the connection info or its SSID is missing; the SSID must
	    // match ATT_WIFI exactly.
	    if(wifiInfo != null) {
		String ssid = wifiInfo.getSSID();
		if(ssid != null) {
		    if(ssid.equals(ATT_WIFI))
			attConnected = true;
		    else
			attConnected = false;
		}
		else {
		    if(DEBUG_CAPTIVE)
			Log.d(TAG, "SSID is null");
		}
	    }
	    else {
		if(DEBUG_CAPTIVE)
		    Log.d(TAG, "WifiInfo is null");
	    }
	    if(DEBUG_CAPTIVE)
		Log.d(TAG, "checking for WifiInfo - over");

	    // A connected network clears captivePortalFound so a portal on it gets a fresh broadcast,
	    // then requests a probe; a disconnected one requests nothing.
	    if(networkInfo != null) {
		if(DEBUG_CAPTIVE)
		    Log.d(TAG, "NetworkInfo is not NULL");
		if (networkInfo.isConnected()) {
		    if(DEBUG_CAPTIVE)
			Log.d(TAG, "Calling performHttpFileFetch from Connectivity state changed!");
		    Log.i(TAG, "Connectivity action change network");
		    captivePortalFound = false;
		    updateConnectivity();
		}
		else {
		    if(DEBUG_CAPTIVE)
			Log.d(TAG, "not connected to outside and neither wifi state changed, false alarm");
		    Log.i(TAG, "Connectivity action change network");
		}
	    }
	    else {
		// Without network info, only the dialog-dismissed action requests a probe.
		if(captivePortalAuthenticated) { 
		    if(DEBUG_CAPTIVE)
			Log.d(TAG, "Calling performHttpFileFetch from Connectivity state due to dialog dismissed!");
		    Log.i(TAG, "Connectivity action captive portal authenticated");
		    updateConnectivity();
		}
		else {
		    if(DEBUG_CAPTIVE)
			Log.d(TAG, "neither networkInfo nor captivePortalAuthenticated");
		}
	    }
	}
    }
}

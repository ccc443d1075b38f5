package com.amazon.bueller.netmonapi;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.List;

/**
 * Allows applications to query the state of the internet.
 * 
 * To initiate a check, call {@link #checkConnectivity}.
 * The check may display an error message if the internet is unreachable, unless
 * the caller is in the foreground or passes {@link NagBehavior#SUPPRESS} to that method.
 * 
 * If the caller wishes to receive a specific intent exactly once, they can call
 * {@link #getCurrentConnectivity}, optionally passing in that specific intent to be broadcast
 * when the result of that check is available. 
 */
public class NetMon {
	
    private static final String PREF_INTERNET_UP = "com.amazon.tv.networkmonitor.INTERNET_UP";
    private static final String ACTION_CONNECTIVITY_CHECK = "com.amazon.tv.networkmonitor.CONNECTIVITY_CHECK";
    private static final String ACTION_CONNECTIVITY_LOST = "com.amazon.tv.networkmonitor.CONNECTIVITY_LOST";
    private static final String EXTRA_ON_SUCCESS = "ON_SUCCESS";
    private static final String EXTRA_ON_FAILURE = "ON_FAILURE";
    private static final String EXTRA_FORCE_UI = "com.amazon.tv.networkmonitor.FORCE_UI";
    private static final String EXTRA_FAILURE_TIMEOUT = "FAIL_TIMEOUT";

    /** Broadcast when the internet connection is down. */
    public static final String ACTION_INTERNET_DOWN = "com.amazon.tv.networkmonitor.INTERNET_DOWN";

    /** Broadcast when the internet connection is up. */
    public static final String ACTION_INTERNET_UP = "com.amazon.tv.networkmonitor.INTERNET_UP";

    /** Used to determine what action to take when the internet connection is lost. */
    public enum NagBehavior {
        /** Report the lost connection without forcing the notice UI. */
        NORMAL,
        /** Report the lost connection and force the notice UI. */
        SHOW_ALWAYS,
        /** Don't display notice to the user; only run a connectivity check. */
        SUPPRESS
    }

    /** Represents the current state of the device's connection to the internet. */
    public static enum ConnectionState {
        UNKNOWN,
        DISCONNECTED,
        CONNECTED
    }

    /**
     * Checks the internet connection, and acts according to the nag behavior parameter.
     * If the caller is in the foreground, the check is always suppressed.
     * @param ctx Context.
     * @param nagBehavior How to handle this check failing if the internet connection is down.
     */
    public static void checkConnectivity(Context ctx, NagBehavior nagBehavior) {
    	
        if (isRunningInForeground(ctx)) {
        	nagBehavior = NagBehavior.SUPPRESS;
        }
        
        switch (nagBehavior) {
		case NORMAL:
	        {
	            Intent intent = new Intent(ACTION_CONNECTIVITY_LOST);
	            intent.putExtra(EXTRA_FORCE_UI, false);
	            ctx.sendBroadcast(intent);
	        }
			break;
		case SHOW_ALWAYS:
	        {
	            Intent intent = new Intent(ACTION_CONNECTIVITY_LOST);
	            intent.putExtra(EXTRA_FORCE_UI, true);
	            ctx.sendBroadcast(intent);
	        }
			break;
		case SUPPRESS:
			getCurrentConnectivity(ctx, null, null, -1);
			break;		
		} 	
    }

    private static boolean isRunningInForeground(Context ctx) {
    	
        boolean isForeground = false;
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        
        @SuppressWarnings("deprecation")
		List<ActivityManager.RunningTaskInfo> forgroundTaskInfo = manager.getRunningTasks(1);
    	
        if (!forgroundTaskInfo.isEmpty()) {
            String foregroundPackage = forgroundTaskInfo.get(0).topActivity.getPackageName();
            isForeground = foregroundPackage.equalsIgnoreCase(ctx.getPackageName());
        }
        
        return isForeground;
    }

    /**
     * Checks whether the internet is up, optionally sending a Pending intent upon completion.
     * @param ctx Context.
     * @param whenInternetIsUp Pending intent to fire when the internet is up.
     * @param whenInternetIsDown Pending intent to fire when the internet is down.
     * @param maxPingWaitMillis Number of milliseconds to wait before considering the check to have failed.
     */
    public static void getCurrentConnectivity(Context ctx,
    		PendingIntent whenInternetIsUp,
    		PendingIntent whenInternetIsDown,
    		long maxPingWaitMillis ) {
    	
        Intent intent = new Intent(ACTION_CONNECTIVITY_CHECK);
                
        intent.putExtra(EXTRA_ON_SUCCESS, whenInternetIsUp);
        intent.putExtra(EXTRA_ON_FAILURE, whenInternetIsDown);
        
        if (maxPingWaitMillis > 0) {
		    intent.putExtra(EXTRA_FAILURE_TIMEOUT, maxPingWaitMillis);
		}
        
        ctx.sendBroadcast(intent);
    }

    /**
     * Returns the last known state of the internet connection.
     * @param ctx Context.
     * @return the most recently known state of the internet connection.
     */
    @SuppressWarnings("deprecation")
	public static ConnectionState getLastKnownConnectionState(Context ctx) {
    	
        int setting = Settings.System.getInt(ctx.getContentResolver(), 
        		PREF_INTERNET_UP, -1);
        
        ConnectionState state;
        
        if (setting == 0) {
        	state = ConnectionState.DISCONNECTED;
        } else if (setting == 1) {
        	state = ConnectionState.CONNECTED;
        } else {
        	state = ConnectionState.UNKNOWN;
        }
        
        return state;
    }
}

/*
 * Listens for locker broadcasts. After a finished sync or an app insert, it asks
 * GameCircleIntentService to rebuild its package cache from every locker game. The update,
 * removal, clear and bulk-update actions are matched but leave the cache as it is.
 */
package com.amazon.gamecircle.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LockerSyncBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "LockerSyncBroadcastReceiver";
    private static final String LOCKER_BULK_UPDATE = "com.amazon.mas.client.locker.APP_BULK_UPDATE";
    private static final String LOCKER_APP_INSERT = "com.amazon.mas.client.locker.APP_INSERT";
    private static final String LOCKER_APP_UPDATE = "com.amazon.mas.client.locker.APP_UPDATE";
    private static final String LOCKER_APP_REMOVED = "com.amazon.mas.client.locker.APP_REMOVED";
    private static final String LOCKER_CLEARED = "com.amazon.mas.client.locker.CLEARED";
    private static final String LOCKER_SYNC_COMPLETE = "com.amazon.mas.client.locker.service.lockersync.LOCKER_SYNC_COMPLETE";

    
    public LockerSyncBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// A null intent is ignored, and an action outside the six listed constants falls through
		// with no effect.
		if (intent != null) {
			
			String action = intent.getAction();
			
			if (LOCKER_SYNC_COMPLETE.equals(action)) {
				refreshPackagesFromLocker(context);
			} else if (LOCKER_APP_INSERT.equals(action)) {
				refreshPackagesFromLocker(context);
			} else if (LOCKER_APP_UPDATE.equals(action)) {
				//do nothing
			} else if (LOCKER_APP_REMOVED.equals(action)) {
				//do nothing
			} else if (LOCKER_CLEARED.equals(action)) {
				//do nothing
			} else if (LOCKER_BULK_UPDATE.equals(action)) {
			    //do nothing
			}
			
		}
		
	}
	
	/**
	 * Starts the service with ACTION_UPDATE_PACKAGE_INFO and no extras, which makes it query all
	 * locker games rather than a single package.
	 */
	private void refreshPackagesFromLocker(Context context) {
		Log.d(TAG, "received LOCKER_SYNC_COMPLETE broadcast");
		
        Intent intent = new Intent(context, GameCircleIntentService.class);
        intent.setAction(GameCircleIntentService.ACTION_UPDATE_PACKAGE_INFO);
        context.startService(intent);
	}

}

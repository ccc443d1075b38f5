/*
 * Reacts to a user-deregistration broadcast by asking GameCircleIntentService to clear its caches.
 */
package com.amazon.gamecircle.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UserDeregisteredBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "UserDeregisteredBroadcastReceiver";

	public UserDeregisteredBroadcastReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "received USER_DEREGISTRATION_ACTION broadcast");
		
		// No scope extra is set, so the service falls back to SCOPE_ALL and clears every cache of
		// the client.
		Intent serviceIntent = new Intent(context, GameCircleIntentService.class);
		serviceIntent.setAction(GameCircleIntentService.ACTION_CLEAR_CACHE);
		context.startService(serviceIntent);
	}

}

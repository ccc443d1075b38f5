/*
 * Reacts to a profile-modified broadcast by starting GameCircleIntentService with the clear-cache
 * action and SCOPE_PROFILE, so only the client's profile cache is emptied.
 */
package com.amazon.gamecircle.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileModifiedReceiver extends BroadcastReceiver {
	
	public ProfileModifiedReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, GameCircleIntentService.class);
		serviceIntent.setAction(GameCircleIntentService.ACTION_CLEAR_CACHE);
		serviceIntent.putExtra(GameCircleIntentService.EXTRA_SCOPE, GameCircleIntentService.SCOPE_PROFILE);
		context.startService(serviceIntent);
	}

}

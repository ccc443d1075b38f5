/*
 * Background worker that keeps a GameCircleClient's game-package cache in step with the locker.
 * onHandleIntent picks a handler by action. A full refresh queries every locker game, while a
 * single update looks one game up by asin or package name. Both feed fetchAndCacheGameIds, which
 * builds a package-name-to-asin map for updatePackageInfoCache. A clear-cache action empties the
 * profile cache or all caches, depending on scope.
 */
package com.amazon.gamecircle.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.GameCircleLogger;
import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.napkin.LockerContentProviderClient;
import com.amazon.gamecircle.napkin.LockerContentProviderClient.LockerRow;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GameCircleIntentService extends IntentService {

    private static final String NAME = "GCIntentService";
    private static final String TAG = "GameCircleIntentService";

	public static final String EXTRA_GAME_ID = "gameId";
	public static final String EXTRA_SCOPE = "scope";
	public static final String EXTRA_ASIN = "asin";
	public static final String EXTRA_ASINS = "asins";
	public static final String EXTRA_PACKAGE_NAME = "packageName";
	public static final int SCOPE_ALL = 0;
	public static final int SCOPE_PROFILE = 1;
	
	public static final String ACTION_UPDATE_PACKAGE_INFO = "com.amazon.gamecircle.action.UPDATE_PACKAGE_INFO";
	public static final String ACTION_GET_PACKAGE_INFO = "com.amazon.gamecircle.action.GET_PACKAGE_INFO";
	public static final String ACTION_CLEAR_CACHE = "com.amazon.gamecircle.action.CLEAR_CACHE";
    public static final String ACTION_PREFETCH_PACKAGES = "com.amazon.gamecircle.action.PREFETCH_PACKAGES";
	
	/**
	 * Assigned at the start of each onHandleIntent before any handler runs; clearCache relies on
	 * that order.
	 */
	private GameCircleClient gcClient;
	
	public GameCircleIntentService() {
		super(NAME);
	}
	
	/**
	 * IntentService runs this on its worker thread one intent at a time, so handlers may block on
	 * the content provider. An unrecognised action only fetches the client and returns.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.getAction() == null) {
			return;
		}
		
		GameCircleLogger.trace("onHandleIntent; action=%s", intent.getAction());
		
		gcClient = GameCircleProvider.getModule(getApplicationContext()).getGameCircleClient();
		
		if (ACTION_UPDATE_PACKAGE_INFO.equals(intent.getAction())) {
			updateAllInstalledPackages();
		} else if (ACTION_GET_PACKAGE_INFO.equals(intent.getAction())) {
			updatePackage(intent.getExtras());
		} else if (ACTION_CLEAR_CACHE.equals(intent.getAction())) {
			clearCache(intent.getExtras());
        } else if (ACTION_PREFETCH_PACKAGES.equals(intent.getAction())) {
        	// prefetch requests are accepted but need no handling
        }
		
	}
	
	/**
	 * Missing extras or a missing scope mean SCOPE_ALL; any scope other than SCOPE_PROFILE, such
	 * as 5, also clears all caches.
	 */
	private void clearCache(Bundle extras) {
		int scope = SCOPE_ALL;
		if (extras != null) {
			scope = extras.getInt(EXTRA_SCOPE, SCOPE_ALL);
		}
		switch (scope) {
			case SCOPE_PROFILE:
				gcClient.clearProfileCache();
				Log.d(TAG, "cleared gamecircle profile cache");
				break;
			default:
				gcClient.clearAllCaches();
				Log.d(TAG, "cleared gamecircle cache");
				break;
		}
	}
	
	/**
	 * When both extras are present the asin wins and the package name is ignored.
	 */
	private void updatePackage(Bundle extras) {
		if (extras == null) {
			return;
		}
		String asin = extras.getString(EXTRA_ASIN);
		String packageName = extras.getString(EXTRA_PACKAGE_NAME);
		if (TextUtils.isEmpty(asin) && TextUtils.isEmpty(packageName)) {
			return;
		}
		
		List<LockerRow> lockerGames;
		if (!TextUtils.isEmpty(asin)) {
		    // The lookup returns null when nothing matches, so this singleton list can hold null;
		    // fetchAndCacheGameIds skips such entries.
		    lockerGames = Collections.singletonList(LockerContentProviderClient.queryByAsin(this, asin));
		} else {
		    lockerGames = Collections.singletonList(LockerContentProviderClient.queryByPackageName(this, packageName));
		}
		fetchAndCacheGameIds(lockerGames);
	}
	
	private void updateAllInstalledPackages() {
	    List<LockerRow> lockerGames = LockerContentProviderClient.queryAllGames(this);
	    fetchAndCacheGameIds(lockerGames);
	}
	
    private void fetchAndCacheGameIds(List<LockerRow> lockerGames) {

	    Context context = getApplicationContext();
        GameCircleClient gameCircleClient = GameCircleProvider.getModule(context).getGameCircleClient();
        long time = System.currentTimeMillis();

        // Keyed by package name, so when two rows share a package the later row's asin overwrites
        // the earlier one.
        Map<String, String> packageNamesToAsins = new HashMap<String, String>();
        for (LockerRow lockerRow : lockerGames) {
            if (lockerRow != null) {
                packageNamesToAsins.put(lockerRow.packageName, lockerRow.asin);
            }
        }

        // When nothing was found the cache is left untouched and no timing is logged.
        if (!packageNamesToAsins.isEmpty()) {
            gameCircleClient.updatePackageInfoCache(packageNamesToAsins);
            
            long elapsed = System.currentTimeMillis() - time;
            Log.d(TAG, String.format(Locale.US, "finished caching gameIds; time=%dms", elapsed));
        }
        
	}

	
}

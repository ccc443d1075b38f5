/*
 * Keeps one process-wide holder that reads typed settings through the PlatformSetting* factories
 * and memoizes each result per key in a type-specific map. The first getInstance call points the
 * settings cache at a Context and waits for its initial sync before any value is read. Every
 * getter is synchronized on the holder, so lookups and cache writes are serialized. Results are
 * not memoized while running in unit tests, so tests see a fresh lookup each time.
 */
package com.amazon.identity.platform.setting;

import android.content.Context;

import com.amazon.identity.auth.device.utils.MAPLog;
import com.amazon.identity.auth.device.utils.UnitTestUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/***
 *
 * Cache wrapper for DCP settings
 */


public final class PlatformSettingHolder
{
	private static final String TAG = PlatformSettingHolder.class.getName();
	/**
	 * Created by the first getInstance call; only that call's context reaches init, and contexts
	 * passed later are ignored.
	 */
	private static PlatformSettingHolder sTheOnlyInstance = null;


	/**
	 * Together with the synchronized init, it makes setContext and waitForInitialSync run at most
	 * once per holder.
	 */
	private final AtomicBoolean mInit = new AtomicBoolean(false);
	/**
	 * Each map is keyed by setting key alone, and entries are never removed here, so the default
	 * passed on the first lookup of a key decides any fallback result for all later calls with
	 * that key.
	 */
	private final HashMap<String, String> mSettingStringCache = new HashMap<String, String>();
	private final HashMap<String, Boolean> mSettingBooleanCache = new HashMap<String, Boolean>();
	private final HashMap<String, Long> mSettingLongCache = new HashMap<String, Long>();
	private final HashMap<String, Integer> mSettingIntegerCache = new HashMap<String, Integer>();

	private PlatformSettingHolder(final Context context)
	{
		init(context);
	}

	private synchronized void init(final Context context)
	{
		if (!mInit.getAndSet(true))
		{
			MAPLog.i(TAG, "Initializing the Platform Settings.");

			// The context is set before waiting on the sync. Because getInstance is synchronized,
			// other threads asking for the holder wait until this returns.
			PlatformSettingsCache.getInstance().setContext(context);
			PlatformSettingsCache.getInstance().waitForInitialSync();
		}
	}

	public static synchronized PlatformSettingHolder getInstance(final Context context)
	{
		if (sTheOnlyInstance == null)
		{
			sTheOnlyInstance = new PlatformSettingHolder(context);
		}
		return sTheOnlyInstance;
	}

	public synchronized String getSettingString(final String key,
												final String defaultValue)
	{
		String res = mSettingStringCache.get(key);
		// A null value is stored but still reads as a miss, so a null string is looked up again on
		// every call. Example: getSettingString("k", "a") with the fallback reader caches "a", and
		// a later getSettingString("k", "b") returns "a".
		if (res == null)
		{
			res = PlatformSettingString.getInstance(key, defaultValue).getValue();

			// values are not cached while running in unit tests
			if (!UnitTestUtils.isRunningInUnitTest())
			{
				mSettingStringCache.put(key, res);
			}
		}
		return res;
	}

	/**
	 * Reads through on every call and neither checks nor fills the cache, so it can see values the
	 * cached getter keeps stale.
	 */
	public synchronized String getSettingStringUncached(final String key,
														final String defaultValue)
	{
		return PlatformSettingString.getInstance(key, defaultValue).getValue();
	}

	public enum PlatformSettingsNamespace { DeviceGlobal, AppLocal, Default }

	public synchronized String getSettingString(final PlatformSettingsNamespace nameSpace,
												final String key,
												final String defaultValue)
	{
		// Example: DeviceGlobal with key "foo" gives "DeviceGlobal:foo", stored in the same string
		// map as keys without a namespace.
		final String keyCombined = nameSpace.name() + ":" + key;

		String res = mSettingStringCache.get(keyCombined);
		if (res == null)
		{
			res = PlatformSettingString.getInstance(nameSpace, key, defaultValue).getValue();

			// values are not cached while running in unit tests
			if (!UnitTestUtils.isRunningInUnitTest())
			{
				mSettingStringCache.put(keyCombined, res);
			}
		}

		return res;
	}

	public synchronized boolean getSettingBoolean(final String key,
												  final boolean defaultValue)
	{
		Boolean res = mSettingBooleanCache.get(key);
		if (res == null)
		{
			res = PlatformSettingBoolean.getInstance(key, defaultValue).getValue();
			// values are not cached while running in unit tests
			if (!UnitTestUtils.isRunningInUnitTest())
			{
				mSettingBooleanCache.put(key, res);
			}
		}
		// Unboxing here cannot throw, because res either came from the map or from a primitive
		// boolean getValue.
		return res;
	}

	public synchronized long getSettingLong(final String key,
											final long defaultValue)
	{
		Long res = mSettingLongCache.get(key);
		if (res == null)
		{
			res = PlatformSettingLong.getInstance(key, defaultValue).getValue();
			// values are not cached while running in unit tests
			if (!UnitTestUtils.isRunningInUnitTest())
			{
				mSettingLongCache.put(key, res);
			}
		}
		return res;
	}

	public synchronized int getSettingInteger(final String key,
											  final int defaultValue)
	{
		Integer res = mSettingIntegerCache.get(key);
		if (res == null)
		{
			res = PlatformSettingInteger.getInstance(key, defaultValue).getValue();
			// values are not cached while running in unit tests
			if (!UnitTestUtils.isRunningInUnitTest())
			{
				mSettingIntegerCache.put(key, res);
			}
		}
		return res;
	}
}

/*
 * Exposes one process-wide settings cache that forwards listener registration, context setup and
 * the initial-sync wait to the DCP SettingsCache when that class loads. Otherwise it uses a
 * version whose methods do nothing. PlatformSettingHolder calls setContext and then
 * waitForInitialSync on this instance before it reads any setting.
 */
package com.amazon.identity.platform.setting;

import android.content.Context;

import com.amazon.dcp.settings.SettingsCache;
import com.amazon.identity.auth.device.utils.ReflectionHelper;

public abstract class PlatformSettingsCache
{
	/**
	 * Chosen once under the class lock in getInstance; the chosen kind is kept for all later
	 * calls.
	 */
	private static PlatformSettingsCache sSettingsCacheInstance = null;

	public static synchronized PlatformSettingsCache getInstance()
	{
		if (sSettingsCacheInstance == null)
		{
			sSettingsCacheInstance = new ReflectionHelper().isClassAvailable("com.amazon.dcp.settings.SettingsCache") ?
					new DCPSettingsCache() : new FakeSettingsCache();
		}
		return sSettingsCacheInstance;
	}

	public abstract void addListener(final IListener listener);
	public abstract void setContext(final Context context);
	public abstract void waitForInitialSync();

	public static final class FakeSettingsCache extends PlatformSettingsCache
	{
		/**
		 * Every method here is empty, so with no DCP the holder's sync wait returns at once and
		 * listeners are never called.
		 */
		private FakeSettingsCache()
		{
		}

		@Override
		public void addListener(final IListener listener)
		{
		}

		@Override
		public void setContext(final Context applicationContext)
		{
		}

		@Override
		public void waitForInitialSync()
		{
		}
	}

	public static final class DCPSettingsCache extends PlatformSettingsCache
	{
		/**
		 * Bound to the DCP SettingsCache instance when this object is built, and used only for
		 * listener registration.
		 */
		private final SettingsCache mSettingsCache = SettingsCache.getInstance();

		private DCPSettingsCache()
		{
		}

		@Override
		public void addListener(final IListener listener)
		{
			// Wraps the caller's listener in DCP's listener type, so each DCP cache update calls
			// onCacheUpdated on it.
			mSettingsCache.addListener(new SettingsCache.IListener()
			{
				@Override
				public void onCacheUpdated()
				{
					listener.onCacheUpdated();
				}
			});
		}

		@Override
		public void setContext(final Context applicationContext)
		{
			SettingsCache.setContext(applicationContext);
		}

		@Override
		public void waitForInitialSync()
		{
			SettingsCache.waitForInitialSync();
		}
	}

	public interface IListener
	{
		void onCacheUpdated();
	}
}

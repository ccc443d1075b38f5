/*
 * Gives callers a boolean setting by key, choosing at run time between a reader backed by the DCP
 * SettingBoolean class and a fallback that only hands back the caller's default. The check for the
 * DCP class runs on the first getInstance call, and its result is kept in a static field shared by
 * all later calls. Each getInstance call still builds a new reader object.
 */
package com.amazon.identity.platform.setting;

import com.amazon.dcp.settings.SettingBoolean;
import com.amazon.identity.auth.device.utils.MAPLog;
import com.amazon.identity.auth.device.utils.ReflectionHelper;

abstract class PlatformSettingBoolean
{
	// Once it's resolved, there is no going back from false to true
	private static volatile Boolean sIsDCPAvailable = null;

	public static PlatformSettingBoolean getInstance(final String key,
													 final boolean defaultValue)
	{
		// Null means the check has not run yet; once stored, later calls skip the reflection
		// lookup, though threads making the first call together can each run it.
		if (sIsDCPAvailable == null)
		{
			sIsDCPAvailable = new ReflectionHelper().isClassAvailable("com.amazon.dcp.settings.SettingBoolean");
		}

		return sIsDCPAvailable ? new DCPSettingBoolean(key, defaultValue) : new FakeSettingBoolean(key, defaultValue);
	}

	public abstract String getKey();
	public abstract boolean getValue();

	public static final class FakeSettingBoolean extends PlatformSettingBoolean
	{
		private final String mKey;
		private final boolean mValue;

		private FakeSettingBoolean(final String key,
								   final boolean defaultValue)
		{
			mKey = key;
			mValue = defaultValue;
		}

		public String getKey() { return mKey; }
		/**
		 * Ignores any stored setting and returns the default given at construction.
		 */
		public boolean getValue() {	return mValue; }
	}

	public static final class DCPSettingBoolean extends PlatformSettingBoolean
	{
		private static final String TAG = DCPSettingBoolean.class.getName();
		private final SettingBoolean mSettingBoolean;
		private final boolean mDefaultValue;

		private DCPSettingBoolean(final String key,
								  final boolean defaultValue)
		{
			mSettingBoolean = new SettingBoolean(key, defaultValue);
			mDefaultValue = defaultValue;
		}

		public String getKey() { return mSettingBoolean.getKey(); }

		public boolean getValue()
		{
			// Starting from the default means an exception from the DCP read leaves the default as
			// the result, rather than failing the caller.
			boolean value = mDefaultValue;

			try
			{
				value = mSettingBoolean.getValue();
			}
			catch (Exception e)
			{
				MAPLog.e(TAG, "DCP Settings throws exceptions. Returning default value.", e);
			}

			return value;
		}
	}
}

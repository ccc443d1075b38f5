/*
 * Gives callers an integer setting by key, using a reader backed by the DCP SettingInteger class
 * when that class can be loaded, and otherwise a fallback that returns the caller's default. The
 * class check runs once, on the first getInstance call, and its result is shared through a static
 * field. A new reader object is built on every getInstance call.
 */
package com.amazon.identity.platform.setting;

import com.amazon.dcp.settings.SettingInteger;
import com.amazon.identity.auth.device.utils.MAPLog;
import com.amazon.identity.auth.device.utils.ReflectionHelper;

abstract class PlatformSettingInteger
{
	// Once it's resolved, there is no going back from false to true
	private static volatile Boolean sIsDCPAvailable = null;

	public static PlatformSettingInteger getInstance(final String key,
													 final int defaultValue)
	{
		// Null marks an unresolved check; after the first stored result, later calls skip
		// reflection.
		if (sIsDCPAvailable == null)
		{
			sIsDCPAvailable = new ReflectionHelper().isClassAvailable("com.amazon.dcp.settings.SettingInteger");
		}

		return sIsDCPAvailable ? new DCPSettingInteger(key, defaultValue) : new FakeSettingInteger(key, defaultValue);
	}

	public abstract String getKey();
	public abstract int getValue();

	public static final class FakeSettingInteger extends PlatformSettingInteger
	{
		private final String mKey;
		private final int mValue;

		private FakeSettingInteger(final String key,
								   final int defaultValue)
		{
			mKey = key;
			mValue = defaultValue;
		}

		public String getKey() { return mKey; }
		/**
		 * Returns the constructor's default unchanged, whatever the key.
		 */
		public int getValue() {	return mValue; }
	}

	public static final class DCPSettingInteger extends PlatformSettingInteger
	{
		private static final String TAG = DCPSettingInteger.class.getName();
		private final SettingInteger mSettingInteger;
		private final int mDefaultValue;

		private DCPSettingInteger(final String key,
								   final int defaultValue)
		{
			mSettingInteger = new SettingInteger(key, defaultValue);
			mDefaultValue = defaultValue;
		}

		public String getKey() { return mSettingInteger.getKey(); }

		public int getValue()
		{
			// The default is the value returned when the DCP read throws, because the catch block
			// leaves this variable as it is.
			int value = mDefaultValue;

			try
			{
				value = mSettingInteger.getValue();
			}
			catch (Exception e)
			{
				MAPLog.e(TAG, "DCP Settings throws exceptions. Returning default value.", e);
			}

			return value;
		}
	}
}

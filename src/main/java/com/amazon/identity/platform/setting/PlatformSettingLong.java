/*
 * Gives callers a long setting by key, choosing between a reader backed by the DCP SettingLong
 * class and a fallback that returns the default given. Whether the DCP class loads is checked on
 * the first getInstance call and stored in a static field for later calls. Each call returns a
 * newly built reader.
 */
package com.amazon.identity.platform.setting;

import com.amazon.dcp.settings.SettingLong;
import com.amazon.identity.auth.device.utils.MAPLog;
import com.amazon.identity.auth.device.utils.ReflectionHelper;

abstract class PlatformSettingLong
{
	// Once it's resolved, there is no going back from false to true
	private static volatile Boolean sIsDCPAvailable = null;

	public static PlatformSettingLong getInstance(final String key,
												  final long defaultValue)
	{
		if (sIsDCPAvailable == null)
		{
			// Runs only while the flag is still null; the result is reused from then on.
			sIsDCPAvailable = new ReflectionHelper().isClassAvailable("com.amazon.dcp.settings.SettingLong");
		}

		return sIsDCPAvailable ? new DCPSettingLong(key, defaultValue) : new FakeSettingLong(key, defaultValue);
	}

	public abstract String getKey();
	public abstract long getValue();

	public static final class FakeSettingLong extends PlatformSettingLong
	{
		private final String mKey;
		private final long mValue;

		/**
		 * The boxed Long parameter receives the primitive from getInstance by autoboxing and is
		 * unboxed into mValue.
		 */
		private FakeSettingLong(final String key,
								final Long defaultValue)
		{
			mKey = key;
			mValue = defaultValue;
		}

		public String getKey() { return mKey; }
		public long getValue() {return mValue; }
	}

	public static final class DCPSettingLong extends PlatformSettingLong
	{
		private static final String TAG = DCPSettingLong.class.getName();
		private final SettingLong mSettingLong;
		private final long mDefaultValue;

		private DCPSettingLong(final String key,
							   final long defaultValue)
		{
			mSettingLong = new SettingLong(key, defaultValue);
			mDefaultValue = defaultValue;
		}

		public String getKey() { return mSettingLong.getKey(); }

		public long getValue()
		{
			// Holds the default until the DCP read succeeds, so a thrown exception yields the
			// default.
			long value = mDefaultValue;

			try
			{
				value = mSettingLong.getValue();
			}
			catch (Exception e)
			{
				MAPLog.e(TAG, "DCP Settings throws exceptions. Returning default value.", e);
			}

			return value;
		}
	}
}

/*
 * Reads string settings by key, optionally within a namespace, through the DCP SettingString class
 * when that class loads, and otherwise through a fallback that returns the default. The factory
 * with two parameters passes a null namespace to the one with three parameters, which then picks
 * the constructor without a namespace. The namespace enum from PlatformSettingHolder is mapped to
 * the DCP SettingsNamespace enum. The fallback ignores the namespace entirely.
 */
package com.amazon.identity.platform.setting;

import android.text.TextUtils;

import com.amazon.dcp.settings.SettingString;
import com.amazon.dcp.settings.SettingsNamespace;
import com.amazon.identity.auth.device.utils.MAPLog;
import com.amazon.identity.auth.device.utils.ReflectionHelper;

/***
 * SS interop class
 */

abstract class PlatformSettingString
{
	// Once it's resolved, there is no going back from false to true
	private static volatile Boolean sIsDCPAvailable = null;

	public static PlatformSettingString getInstance(final String key,
													final String defaultValue)
	{
		// A null namespace selects the DCP constructor without a namespace.
		return getInstance(null, key, defaultValue);
	}

	public static PlatformSettingString getInstance(final PlatformSettingHolder.PlatformSettingsNamespace nameSpace,
													final String key,
													final String defaultValue)
	{

		if (sIsDCPAvailable == null)
		{
			sIsDCPAvailable = new ReflectionHelper().isClassAvailable("com.amazon.dcp.settings.SettingString");
		}

		// With DCP present, a null namespace builds the plain reader and any other value builds
		// the namespaced one; without DCP the namespace is dropped.
		return sIsDCPAvailable ? (nameSpace == null) ? new DCPSettingString(key, defaultValue) :
				new DCPSettingString(nameSpace, key, defaultValue) :
				new FakeSettingString(key, defaultValue);
	}

	public abstract String getKey();
	public abstract String getValue();

	public static final class FakeSettingString extends PlatformSettingString
	{
		private final String mKey;
		private final String mValue;

		private FakeSettingString(final String key,
								  final String defaultValue)
		{
			mKey = key;
			mValue = defaultValue;
		}

		public String getKey() { return mKey; }
		public String getValue() { return mValue; }
	}

	public static final class DCPSettingString extends PlatformSettingString
	{
		private static final String TAG = DCPSettingString.class.getName();
		private final SettingString mSettingString;
		private final String mKey;
		private final String mDefaultValue;

		private DCPSettingString(final String key,
								 final String defaultValue)
		{
			mSettingString = new SettingString(key, defaultValue);
			mDefaultValue = defaultValue;
			mKey = key;
		}

		private DCPSettingString(final PlatformSettingHolder.PlatformSettingsNamespace nameSpace,
								 final String key,
								 final String defaultValue)
		{
			mSettingString = new SettingString(getSettingsNamespace(nameSpace), key, defaultValue);
			mDefaultValue = defaultValue;
			mKey = key;
		}

		public String getKey() { return mSettingString.getKey(); }

		/**
		 * Only an exception falls back to the default; a null or empty string returned by DCP is
		 * passed back as it is.
		 */
		public String getValue()
		{
			String value = mDefaultValue;

			try
			{
				value = mSettingString.getValue();

				if (TextUtils.isEmpty(value))
				{
					final String message = "DCP returned null or empty string for key: " + mKey;
				}
			}
			catch (Exception e)
			{
				MAPLog.e(TAG, "DCP Settings throws exceptions. Returning default value.", e);
			}

			return value;
		}

		public static SettingsNamespace getSettingsNamespace(final PlatformSettingHolder.PlatformSettingsNamespace nameSpace)
		{
			// DeviceGlobal and AppLocal map to their DCP counterparts, and any other input,
			// including Default or null, maps to SettingsNamespace.Default.
			return (nameSpace == PlatformSettingHolder.PlatformSettingsNamespace.DeviceGlobal) ?
					SettingsNamespace.DeviceGlobal : (nameSpace == PlatformSettingHolder.PlatformSettingsNamespace.AppLocal)
					? SettingsNamespace.AppLocal : SettingsNamespace.Default;
		}
	}
}

/* Stand-in for the device settings library's long setting; see SettingsCache. */
package com.amazon.dcp.settings;

public class SettingLong {
    private final String mKey;
    private final long mDefaultValue;

    public SettingLong(String key, long defaultValue) {
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public String getKey() {
        return mKey;
    }

    /** Throws NumberFormatException if the stored value is no number. */
    public long getValue() {
        String value = SettingsCache.read(mKey);
        return value == null ? mDefaultValue : Long.parseLong(value.trim());
    }
}

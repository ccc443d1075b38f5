/* Stand-in for the device settings library's integer setting; see SettingsCache. */
package com.amazon.dcp.settings;

public class SettingInteger {
    private final String mKey;
    private final int mDefaultValue;

    public SettingInteger(String key, int defaultValue) {
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public String getKey() {
        return mKey;
    }

    /** Throws NumberFormatException if the stored value is no number. */
    public int getValue() {
        String value = SettingsCache.read(mKey);
        return value == null ? mDefaultValue : Integer.parseInt(value.trim());
    }
}

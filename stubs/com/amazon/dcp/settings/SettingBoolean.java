/* Stand-in for the device settings library's boolean setting; see SettingsCache. */
package com.amazon.dcp.settings;

public class SettingBoolean {
    private final String mKey;
    private final boolean mDefaultValue;

    public SettingBoolean(String key, boolean defaultValue) {
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public String getKey() {
        return mKey;
    }

    public boolean getValue() {
        String value = SettingsCache.read(mKey);
        return value == null ? mDefaultValue : Boolean.parseBoolean(value) || "1".equals(value);
    }
}

/* Stand-in for the device settings library's string setting; see SettingsCache. */
package com.amazon.dcp.settings;

public class SettingString {
    private final String mKey;
    private final String mDefaultValue;

    public SettingString(String key, String defaultValue) {
        this(SettingsNamespace.Default, key, defaultValue);
    }

    public SettingString(SettingsNamespace namespace, String key, String defaultValue) {
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        String value = SettingsCache.read(mKey);
        return value == null ? mDefaultValue : value;
    }
}

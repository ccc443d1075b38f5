/* Stand-in for the device settings library's string list setting (comma separated); see SettingsCache. */
package com.amazon.dcp.settings;

import java.util.ArrayList;
import java.util.List;

public class SettingStringList {
    private final String mKey;
    private final List<String> mDefaultValue;

    public SettingStringList(SettingsNamespace namespace, String key, List<String> defaultValue) {
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public List<String> getValue() {
        String value = SettingsCache.read(mKey);
        if (value == null) {
            return mDefaultValue;
        }
        List<String> list = new ArrayList<String>();
        for (String item : value.split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }
}

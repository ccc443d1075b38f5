package com.amazon.tv.util;

import android.content.Context;
import android.provider.Settings;

/**
 * This class manages demo mode info for TVLauncher.
 */
public class TvDemoManager {
    static final String TAG = TvDemoManager.class.getSimpleName();

    /**
     * Secure setting that controls whether the store associate settings UI is shown on demo units.
     */
    public static final String TV_DEMO_MODE_STORE_ASSOCIATE_SETTINGS_ENABLED_NAME
            = "tv_retail_demo_mode_store_associate_settings_visibility";
    /**
     * Values to use with tv_retail_demo_mode_store_associate_settings_visibility
     *
     * This is the default value, so the store associate UI stays hidden when the setting is absent.
     */
    public static final int TV_DEMO_MODE_STORE_ASSOCIATE_SETTINGS_DISABLED = 0;
    /**
     * When enabled, the store associate settings UI is shown.
     */
    public static final int TV_DEMO_MODE_STORE_ASSOCIATE_SETTINGS_ENABLED = 1;

    private static final String TV_DEMO_MODE_SETTING_NAME = "tv_retail_demo_mode";
    private static final int TV_DEMO_MODE_SETTING_ON = 1;
    private static final int TV_DEMO_MODE_SETTING_OFF = 0;

    /**
     * @return true if the demo mode setting is on for this environment
     *
     * @param context context
     */
    public static boolean isDemo(final Context context) {
        // A missing setting reads as off, and only exactly 1 counts as on. Any other stored value,
        // such as 2, gives false.
        int demoModeSettingValue = Settings.Secure.getInt(context.getContentResolver(),
                TV_DEMO_MODE_SETTING_NAME, TV_DEMO_MODE_SETTING_OFF);
        return (demoModeSettingValue == TV_DEMO_MODE_SETTING_ON);
    }

    /**
     * Determine if store associate settings should be shown.
     *
     * @param context context
     */
    public static boolean areStoreAssociateSettingsEnabled(final Context context) {
        // The default 0 matches DISABLED, so an absent setting hides the UI. Only exactly 1
        // enables it.
        int demoModeStoreAssociateSettingValue = Settings.Secure.getInt(context.getContentResolver(),
                TV_DEMO_MODE_STORE_ASSOCIATE_SETTINGS_ENABLED_NAME, 0);
        return (demoModeStoreAssociateSettingValue ==
                TV_DEMO_MODE_STORE_ASSOCIATE_SETTINGS_ENABLED);
    }
}

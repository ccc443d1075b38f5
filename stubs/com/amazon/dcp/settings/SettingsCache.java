/*
 * Stand-in for the device settings library's cache. The device's settings are read from Android's
 * Settings.Global through the context given to setContext; the namespace is not told apart.
 * Listeners hear of each change of Settings.Global.
 */
package com.amazon.dcp.settings;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SettingsCache {
    public interface IListener {
        void onCacheUpdated();
    }

    private static final SettingsCache INSTANCE = new SettingsCache();
    private static volatile Context sContext;

    private final List<IListener> mListeners = new CopyOnWriteArrayList<IListener>();

    public static SettingsCache getInstance() {
        return INSTANCE;
    }

    public void addListener(IListener listener) {
        mListeners.add(listener);
    }

    public static void setContext(Context context) {
        sContext = context;
        context.getContentResolver().registerContentObserver(Settings.Global.CONTENT_URI, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        for (IListener listener : INSTANCE.mListeners) {
                            listener.onCacheUpdated();
                        }
                    }
                });
    }

    /** Settings.Global is read directly, so there is nothing to wait for. */
    public static void waitForInitialSync() {
    }

    static String read(String key) {
        Context context = sContext;
        return context == null ? null : Settings.Global.getString(context.getContentResolver(), key);
    }
}

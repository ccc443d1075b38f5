/*
 * Gives subclasses typed get and set helpers over one SharedPreferences object, which init must
 * supply before use. Each helper locks on that object, and each setter calls onValueChanged after
 * applying its change. Before init, getters return the given default and setters do nothing; only
 * getBoolean and getString log an error.
 */
package com.amazon.tv.util;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * Base class for settings stored in SharedPreferences.
 */
public abstract class SettingsBase {
    private static final String TAG = SettingsBase.class.getSimpleName();

    /**
     * Also the lock for every helper, so replacing it through init changes which object callers
     * synchronize on.
     */
    protected SharedPreferences mPrefs;

    /**
     * Initialize the helper.
     * @param prefs SharedPreferences collection to store the values read within.
     */
    protected void init(final SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Override to perform an action when values get saved.
     * @param key The key of the value that was saved.
     */
    protected void onValueChanged(final String key) {}

    protected boolean getBoolean(final String key, boolean defaultValue) {
        if (mPrefs == null) {
            Log.e(TAG, "getBoolean: missing mPrefs; was init() never called?");
        } else {
            synchronized (mPrefs) {
                defaultValue = mPrefs.getBoolean(key, defaultValue);
            }
        }
        // Holds the stored value, or the caller's default when the key is absent or init was not
        // called.
        return defaultValue;
    }

    protected void setBoolean(final String key, final boolean value) {
        if (mPrefs != null) {
            synchronized (mPrefs) {
                // apply updates the in-memory value at once and writes to disk asynchronously, so
                // a following get already sees the new value.
                mPrefs.edit().putBoolean(key, value).apply();
                // Called while still holding the lock, so an override that reads settings sees the
                // new value.
                onValueChanged(key);
            }
        }
    }

    protected int getInt(final String key, int defaultValue) {
        // Unlike getBoolean, a missing init is not logged here, and the default is returned
        // silently.
        if (mPrefs != null) {
            synchronized (mPrefs) {
                defaultValue = mPrefs.getInt(key, defaultValue);
            }
        }
        return defaultValue;
    }

    protected void setInt(final String key, final int value) {
        if (mPrefs != null) {
            synchronized (mPrefs) {
                mPrefs.edit().putInt(key, value).apply();
                onValueChanged(key);
            }
        }
    }

    protected String getString(final String key, String defaultValue) {
        if (mPrefs == null) {
            Log.e(TAG, "getString: missing mPrefs; was init() never called?");
        } else {
            synchronized (mPrefs) {
                defaultValue = mPrefs.getString(key, defaultValue);
            }
        }
        return defaultValue;
    }

    protected void setString(final String key, final String value) {
        if (mPrefs != null) {
            synchronized (mPrefs) {
                mPrefs.edit().putString(key, value).apply();
                onValueChanged(key);
            }
        }
    }

    protected float getFloat(final String key, float defaultValue) {
        if (mPrefs != null) {
            synchronized (mPrefs) {
                defaultValue = mPrefs.getFloat(key, defaultValue);
            }
        }
        return defaultValue;
    }

    protected void setFloat(final String key, final float value) {
        if (mPrefs != null) {
            synchronized (mPrefs) {
                mPrefs.edit().putFloat(key, value).apply();
                onValueChanged(key);
            }
        }
    }
}

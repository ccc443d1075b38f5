package com.amazon.acos.util;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Configuration of the platform services: KEY=VALUE lines read from a file. Callers lock the
 * shared instance while they load their file and read their keys.
 */
public final class ServiceConfigHelper {
    private static final String TAG = "ServiceConfigHelper";
    private static final ServiceConfigHelper INSTANCE = new ServiceConfigHelper();

    private final Properties mProperties = new Properties();

    private ServiceConfigHelper() {
    }

    public static ServiceConfigHelper getInstance() {
        return INSTANCE;
    }

    /** Replaces the loaded keys by those of the file; false if it can't be read. */
    public boolean loadConfig(String path) {
        mProperties.clear();
        try (InputStream in = new FileInputStream(path)) {
            mProperties.load(in);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "cannot read config " + path);
            return false;
        }
    }

    public String getProperty(String key) {
        return mProperties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}

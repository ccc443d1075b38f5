package com.amazon.tv;

import java.util.HashMap;
import java.util.Map;

/**
 * Animation timings of the TV library, by name, as its views' owners register them (for example
 * {@code com.amazon.bueller.launcher.util.AnimValuesUI#init}). A timing never registered is 0 ms:
 * the views change at once.
 */
public final class LauncherLibrarySettings {
    private static final LauncherLibrarySettings INSTANCE = new LauncherLibrarySettings();

    private final Map<String, Integer> mAnimInts = new HashMap<String, Integer>();
    private final Map<String, Float> mAnimPixels = new HashMap<String, Float>();

    private LauncherLibrarySettings() {
    }

    public static LauncherLibrarySettings getInstance() {
        return INSTANCE;
    }

    public synchronized void addAnimInt(String name, int value) {
        mAnimInts.put(name, value);
    }

    public synchronized void addAnimPixel(String name, float value) {
        mAnimPixels.put(name, value);
    }

    public synchronized int getAnimInt(String name) {
        Integer value = mAnimInts.get(name);
        return value == null ? 0 : value;
    }
}

package com.amazon.tv;

/**
 * Animation timings of the TV library, by name. Nothing in this program sets one, so each is
 * 0 ms: the views change at once.
 */
public final class LauncherLibrarySettings {
    private static final LauncherLibrarySettings INSTANCE = new LauncherLibrarySettings();

    private LauncherLibrarySettings() {
    }

    public static LauncherLibrarySettings getInstance() {
        return INSTANCE;
    }

    public int getAnimInt(String name) {
        return 0;
    }
}

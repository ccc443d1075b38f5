/*
 * Holds a thread-safe map from package name to game ID that any holder of the context can read or
 * fill.
 */
package com.amazon.gamecircle.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameCircleContext {
    public final Map<String, String> gameIdCache = new ConcurrentHashMap<String, String>();

    /**
     * Returns true once any entry exists for the package, whatever the stored value.
     */
    public boolean isGameCircleEnabled(final String packageName) {
        return gameIdCache.containsKey(packageName);
    }
}

package com.amazon.gamecircle.client.registration;

import java.util.Map;

/**
 * PackageNameToGameIdResolverCallback is the callback used to
 * return a map of package names to game IDs.
 */
public interface PackageNameToGameIdResolverCallback {

    /**
     * Return a map of package names to game IDs.
     *
     * @param success  True if the resolve was successful
     * @param packageNameToGameIdMap  A map of package names to game IDs.
     */
    void resolved(boolean success, Map<String,String> packageNameToGameIdMap);
}

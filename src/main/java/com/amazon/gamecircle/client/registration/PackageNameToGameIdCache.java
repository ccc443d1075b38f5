package com.amazon.gamecircle.client.registration;

import java.util.Map;

/**
 * The PackageNameToGameIdCache is used to associate game package names to game IDs.
 */
public interface PackageNameToGameIdCache {

    /**
     * Associate gamePackageNames to game IDs.
     *
     * @param gameIdsByPackageName  A map associating game package name with game id.
     */
    void cacheGameIds(Map<String,String> gameIdsByPackageName);

    /**
     * Return a valid, non-idle entry, for the given gamePackageName.
     *
     * @param gamePackageName  The game package name.
     * @return The game Id.
     */
    String getGameId(String gamePackageName);

}

package com.amazon.gamecircle.client.profiles;

/**
 * Interface class to manage caching of a player profile. The cache can be cleared.
 */

public interface PlayerProfileCache {

    /**
     * Returns the player profile or null if not present in local cache.
     * @return Profile Current profile (or null if not exist) 
     */
    public Profile getPlayerProfile();

    /**
     * Caches a player profile locally.
     * @param profile Profile to cache
     */
    public void cachePlayerProfile(final Profile profile);

    /**
     * Clears all cache contents
     */
    public void clearCacheContents();
}

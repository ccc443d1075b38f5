/*
 * Keeps cache data in four HashMaps, one per kind of lookup, with each value wrapped together with
 * the time it was stored. Reads turn the stored wrapper into a GameCircleCache.CacheEntry keyed by
 * the lookup argument, or an absent entry when nothing is stored. Entries never expire; they stay
 * until clear or an explicit remove. The maps are plain HashMaps with no synchronization here, so
 * concurrent callers must coordinate themselves.
 */
package com.amazon.gamecircle.client.cache;

import com.amazon.gamecircle.client.model.GameCirclePackageInfo;
import com.amazon.gamecircle.client.model.GameCircleSupport;

import java.util.HashMap;

/***
 * Very simple cache with no limit on total amount of cached data.
 */
public class GameCircleInMemoryCache implements GameCircleCache {

    /**
     * Pairs a value with its storage time. The key lives only in the map and is re-attached when a
     * CacheEntry is built.
     */
    private static class InMemoryCacheEntry<T> {
        public final T value;
        public final long timestamp;  // same as updatedAt

        public InMemoryCacheEntry(final T value, final long timeOfUpdate) {
            this.value = value;
            timestamp = timeOfUpdate;
        }
    }

    /**
     * Response bodies keyed by response id.
     */
    private final HashMap<String, InMemoryCacheEntry<String>> responseCache;
    /**
     * The same GameCirclePackageInfo object is indexed two ways, by ASIN here and by package name
     * below, and both get one shared timestamp.
     */
    private final HashMap<String, InMemoryCacheEntry<GameCirclePackageInfo>> asinToPackageInfoCache;
    private final HashMap<String, InMemoryCacheEntry<GameCirclePackageInfo>> packageNameToPackageInfoCache;
    /**
     * Per-game support flag keyed by game id.
     */
    private final HashMap<String, InMemoryCacheEntry<GameCircleSupport>> gameCircleSupportCache;

    public GameCircleInMemoryCache() {
        responseCache = new HashMap<String, InMemoryCacheEntry<String>>();
        asinToPackageInfoCache = new HashMap<String, InMemoryCacheEntry<GameCirclePackageInfo>>();
        packageNameToPackageInfoCache = new HashMap<String, InMemoryCacheEntry<GameCirclePackageInfo>>();
        gameCircleSupportCache = new HashMap<String, InMemoryCacheEntry<GameCircleSupport>>();
    }

    @Override
    public void clear() {
        responseCache.clear();
        asinToPackageInfoCache.clear();
        packageNameToPackageInfoCache.clear();
        gameCircleSupportCache.clear();
    }

    @Override
    public CacheEntry<String> getResponse(final String id) {
        final InMemoryCacheEntry<String> cachedResponse = responseCache.get(id);
        // Builds a fresh CacheEntry on each call. An id that was never put, or has since been
        // removed, gives an absent entry.
        return (cachedResponse != null)
                    ? new CacheEntry<String>(id, cachedResponse.value, cachedResponse.timestamp)
                    : CacheEntry.<String> absent();
    }

    @Override
    public void putResponse(final String id, final String value) {
        // Replaces any earlier body for the id and resets its timestamp to now.
        responseCache.put(id, new InMemoryCacheEntry<String>(value, System.currentTimeMillis()));
    }

    @Override
    public void removeResponse(final String id) {
        responseCache.remove(id);
    }

    @Override
    public CacheEntry<GameCirclePackageInfo> getPackageInfoForAsin(final String asin) {
        final InMemoryCacheEntry<GameCirclePackageInfo> cachedEntry = asinToPackageInfoCache.get(asin);
        return (cachedEntry == null)
            ? CacheEntry.<GameCirclePackageInfo> absent()
            : new CacheEntry<GameCirclePackageInfo>(asin, cachedEntry.value, cachedEntry.timestamp);
    }

    @Override
    public CacheEntry<GameCirclePackageInfo> getPackageInfoForPackageName(final String packageName) {
        final InMemoryCacheEntry<GameCirclePackageInfo> cachedEntry = packageNameToPackageInfoCache.get(packageName);
        return (cachedEntry == null)
            ? CacheEntry.<GameCirclePackageInfo> absent()
            : new CacheEntry<GameCirclePackageInfo>(packageName, cachedEntry.value, cachedEntry.timestamp);
    }

    @Override
    public void putPackageInfo(final GameCirclePackageInfo packageInfo) {
        // A single timestamp is taken so both index entries report the same updatedAt.
        final long now = System.currentTimeMillis();
        // A null packageInfo throws NullPointerException on this field read. An entry stored under
        // an earlier ASIN for the same package stays in asinToPackageInfoCache until clear.
        asinToPackageInfoCache.put(packageInfo.asin, new InMemoryCacheEntry<GameCirclePackageInfo>(packageInfo, now));
        packageNameToPackageInfoCache.put(packageInfo.packageName, new InMemoryCacheEntry<GameCirclePackageInfo>(packageInfo, now));
    }

    @Override
    public CacheEntry<GameCircleSupport> isGamecircleEnabled(final String gameId) {
        final InMemoryCacheEntry<GameCircleSupport> cachedEntry = gameCircleSupportCache.get(gameId);
        return (cachedEntry == null)
            ? CacheEntry.<GameCircleSupport> absent()
            : new CacheEntry<GameCircleSupport>(gameId, cachedEntry.value, cachedEntry.timestamp);
    }

    @Override
    public void setGameCircleEnabled(final String gameId, final boolean exists) {
        // Stored as the YES/NO enum so reads hand back GameCircleSupport rather than a boolean.
        final GameCircleSupport support = (exists) ? GameCircleSupport.YES : GameCircleSupport.NO;
        gameCircleSupportCache.put(gameId, new InMemoryCacheEntry<GameCircleSupport>(support, System.currentTimeMillis()));
    }
}

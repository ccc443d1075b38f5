/*
 * Contract for caching three kinds of data: response bodies, package info looked up by ASIN or
 * package name, and per-game GameCircle support flags. Lookups return a CacheEntry rather than
 * null, so callers test isPresent and can judge freshness from updatedAt.
 */
package com.amazon.gamecircle.client.cache;

import com.amazon.gamecircle.client.model.GameCirclePackageInfo;
import com.amazon.gamecircle.client.model.GameCircleSupport;

public interface GameCircleCache {

    /**
     * A present entry carries its key, value and update time in milliseconds. An absent one has a
     * null key and value and an updatedAt of 0.
     */
    public class CacheEntry<T> {
        public final boolean isPresent;
        public final String key;
        public final T value;
        public final long updatedAt;

        public CacheEntry(final String key, final T value, final long timeOfUpdate) {
            isPresent = true;
            this.key = key;
            this.value = value;
            updatedAt = timeOfUpdate;
        }

        private CacheEntry() {
            isPresent = false;
            key = null;
            value = null;
            updatedAt = 0;
        }

        /**
         * Builds a new absent entry on each call; because the no-argument constructor is private,
         * this is the only way to get one.
         */
        public static <T> CacheEntry<T> absent() {
            return new CacheEntry<>();
        }
    }

    public void clear();

    public CacheEntry<String> getResponse(final String id);

    public void putResponse(final String id, final String value);

    public void removeResponse(final String id);

    public CacheEntry<GameCirclePackageInfo> getPackageInfoForAsin(final String asin);

    public CacheEntry<GameCirclePackageInfo> getPackageInfoForPackageName(final String packageName);

    public void putPackageInfo(final GameCirclePackageInfo packageInfo);

    public CacheEntry<GameCircleSupport> isGamecircleEnabled(final String gameId);

    public void setGameCircleEnabled(final String gameId, final boolean exists);

}

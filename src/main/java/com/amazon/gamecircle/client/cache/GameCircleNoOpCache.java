/*
 * Satisfies GameCircleCache while storing nothing: writes, removals and clear do nothing, and
 * every lookup returns an absent entry. Callers that check isPresent therefore always go on to
 * fetch fresh data.
 */
package com.amazon.gamecircle.client.cache;

import com.amazon.gamecircle.client.model.GameCirclePackageInfo;
import com.amazon.gamecircle.client.model.GameCircleSupport;

/***
 * Can be used to bypass cache persistence.
 */
public class GameCircleNoOpCache implements GameCircleCache {

    @Override
    public void clear() {
        // do nothing
    }

    /**
     * Declared with the raw CacheEntry type. The entry returned still has isPresent false.
     */
    @Override
    public CacheEntry getResponse(String id) {
        return CacheEntry.absent();
    }

    @Override
    public void putResponse(String id, String value) {
        // do nothing
    }

    @Override
    public void removeResponse(String id) {
        // do nothing
    }

    @Override
    public CacheEntry<GameCirclePackageInfo> getPackageInfoForAsin(String asin) {
        return CacheEntry.absent();
    }

    @Override
    public CacheEntry<GameCirclePackageInfo> getPackageInfoForPackageName(String id) {
        // Returns a new absent entry for any argument, including null.
        return CacheEntry.absent();
    }

    @Override
    public void putPackageInfo(GameCirclePackageInfo packageInfo) {
        // do nothing
    }

    @Override
    public CacheEntry<GameCircleSupport> isGamecircleEnabled(String gameId) {
        return CacheEntry.absent();
    }

    @Override
    public void setGameCircleEnabled(String gameId, boolean exists) {
        // do nothing
    }
}

/*
 * Immutable triple of asin, package name and game id, all set in the constructor, and toString
 * prints each field, showing a null one as null.
 */
package com.amazon.gamecircle.client.model;

public class GameCirclePackageInfo {
    public final String asin;
    public final String packageName;
    public final String gameId;

    public GameCirclePackageInfo(String asin, String packageName, String gameId) {
        this.asin = asin;
        this.packageName = packageName;
        this.gameId = gameId;
    }

    @Override
    public String toString() {
        return "GameCirclePackageInfo [asin=" + asin + ", packageName=" + packageName + ", gameId=" + gameId + "]";
    }
}

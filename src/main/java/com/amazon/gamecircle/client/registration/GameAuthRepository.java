package com.amazon.gamecircle.client.registration;

/**
 * A GameAuthRepository provides access to cache game IDs.
 */
public interface GameAuthRepository {
    /**
     * Get a game Id entry associated with a game package name and signature.
     *
     * The entry will contain the gameId and the last update time of this entry if the gameId is
     * found in the cache.
     * Otherwise the entry will contain a null gameId and the update time will be zero.
     *
     * @param gamePackageName The game package name.
     * @param gameSignature The game signature.
     * @return A GameIdEntry that contain the game Id and the update time
     */
    GameIdEntry getGameId(String gamePackageName, String gameSignature);

    /**
     * Sets the game Id associated with a game package name and signature.
     * The update time will also be recorded in the cache.
     *
     * @param gamePackageName The game package name.
     * @param gameSignature The game signature.
     * @param gameId The game id.
     */
    void setGameId(String gamePackageName, String gameSignature, String gameId);

    /**
     * Get gameid and game features associated with a game package name and signature.
     *
     * @param gamePackageName Game's package name
     * @param gameSignature Game's signature
     * @return GameIdAndFeaturesEntry Entry with game id and features
     */
    GameIdAndFeaturesEntry getGameCircleFeatures(String gamePackageName, String gameSignature);

    /**
     * Caches the gameidandfeatures entry
     *
     * @param gamePackageName Game's package name
     * @param gameSignature Game's signature
     * @param gameIdAndFeaturesEntry The GameIdAndFeatures entry that has to be cached
     */
    void setGameCircleFeatures(String gamePackageName,
                               String gameSignature,
                               GameIdAndFeaturesEntry gameIdAndFeaturesEntry);
}

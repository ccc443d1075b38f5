package com.amazon.gamecircle.client.registration;

import com.amazon.gamecircle.client.constants.AuthorizeResult;

/**
 * An authorizer determines whether or not a specific game package and
 * signature is authorized by Cortana.
 */
public interface GameAuthorizer {
    /**
     * Determine whether or not a game, specified by package and signature,
     * is authorized by Cortana.
     *
     * @param gamePackageName  The game package.
     * @param gameSignature  The game signature.
     * @return  The authorization result (see {@link AuthorizeResult} for valid return values).
     */
    AuthorizeResult isGameAuthorized(String gamePackageName, String gameSignature);

    /**
     * Retrieve the game ID for the given game package name and signature.
     * If the id is not found, null will be returned.
     *
     * @param gamePackageName  The game package.
     * @param gameSignature  The game signature.
     *
     * @return A game id, or null if not found.
     */
    String getGameId(String gamePackageName, String gameSignature);

    /**
     * Get Game Circle features from the gateway associated with a game package name and signature.
     *
     * @param gamePackageName Game's package name
     * @param gameSignature Game's signature
     * @return gameid and game features Entry with game id and features
     */
    GameIdAndFeaturesEntry getGameCircleFeatures(String gamePackageName, String gameSignature);
}

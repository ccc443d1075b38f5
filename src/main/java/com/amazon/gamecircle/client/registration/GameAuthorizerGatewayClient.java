package com.amazon.gamecircle.client.registration;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.gateway.GatewayException;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The GameAuthorizerGatewayClient will query Cortana to determine
 * if a given package and signature is authorized and, if so, return the
 * associated game id.
 */
public interface GameAuthorizerGatewayClient {

    /**
     * Request the game ID given the package name and signature of the game.
     *
     * @param gamePackageName  The game package name.
     * @param gameSignature  The game signature.
     * @return The game ID.
     * @throws com.amazon.gamecircle.client.gateway.GatewayException  If the response from
     * the gateway could not be parsed.
     * @throws com.amazon.gamecircle.client.AuthorizationException  If an error occurs during
     * the signing of the outbound request.
     * @throws ConnectionException If the http send fails.
     */
    String isGameAuthorized(String gamePackageName, String gameSignature)
        throws GatewayException, AuthorizationException, ConnectionException;

    /**
     * Get Game Circle features from the gateway associated with a game package name and signature.
     *
     * @param gamePackageName Game's package name
     * @param gameSignature Game's signature
     * @throws com.amazon.gamecircle.client.gateway.GatewayException  If the response from
     * the gateway could not be parsed.
     * @throws com.amazon.gamecircle.client.AuthorizationException  If an error occurs during
     * the signing of the outbound request.
     * @throws ConnectionException If the http send fails.
     * @return GameIdAndFeaturesEntry Entry with game id and features
     */
    GameIdAndFeaturesEntry getGameCircleFeatures(String gamePackageName, String gameSignature)
        throws GatewayException, AuthorizationException, ConnectionException;

    /**
     * Request a map of package names to game IDs.  There is a
     * one-to-one mapping between package name and game ID.
     * If a name cannot be found it will be assigned to null.
     * If passed a null list throw an IllegalArgumentException.
     * If passed an empty list an empty map will be returned.
     *
     * @param packageNames  A list of package names.
     *
     * @return A map of package name to game id (or null).
     *
     * @throws com.amazon.gamecircle.client.gateway.GatewayException  If the response from
     * the gateway could not be parsed.
     * @throws com.amazon.gamecircle.client.AuthorizationException  If an error occurs
     * during the signing of the outbound request.
     * @throws ConnectionException If the http send fails.
     */
    Map<String,String> getGameIds(List<String> packageNames)
            throws GatewayException, AuthorizationException, ConnectionException;

    /**
     * Request a list package names given a game ID.  There is a
     * one-to-many mapping from a game ID to package names.
     * If no packages are found an empty set will be returned.
     * If passed a null or empty Id throw an IllegalArgumentException.
     *
     * @param gameId  The game ID string.
     *
     * @return A set of package names.
     *
     * @throws com.amazon.gamecircle.client.gateway.GatewayException  If the response from
     * the gateway could not be parsed.
     * @throws com.amazon.gamecircle.client.AuthorizationException  If an error occurs
     * during the signing of the outbound request.
     * @throws ConnectionException If the http send fails.
     */
    Set<String> getPackageNames(String gameId)
            throws GatewayException, AuthorizationException, ConnectionException;

    /**
     * Request a map of ASINs to game IDs.  There is a
     * one-to-one mapping between asin and game ID.
     * If passed a null list throw an IllegalArgumentException.
     * If passed an empty list an empty map will be returned.
     *
     * @param asins  A list of asins.
     *
     * @return A map of asin to game id.
     *
     * @throws com.amazon.gamecircle.client.gateway.GatewayException  If the response from
     *                                                                the gateway could not be parsed.
     * @throws com.amazon.gamecircle.client.AuthorizationException  If an error occurs
     *                                                              during the signing of the outbound request.
     * @throws ConnectionException  If the http send fails.
     */
    Map<String,String> getGameIdsForAsins(List<String> asins)
            throws GatewayException, AuthorizationException, ConnectionException;
}

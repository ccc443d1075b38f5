package com.amazon.gamecircle.client.gametime;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.gateway.GatewayException;

import java.util.List;
import java.util.Map;

public interface GameTimeWebServiceProxy {

    /**
     * Update game time information to the servers
     *
     *
     * @param packageNameToGameTimeMap the map of packageName to TimePlayedResponse objects to be updated
     * @throws GameTimeException         exception retrieved while trying to update the game time values
     * @return true if the time played was successfully updated for the calling player, false otherwise
     *
     * @throws com.amazon.gamecircle.client.AuthorizationException Authentication issue with the gateway
     * @throws com.amazon.gamecircle.client.gateway.GatewayException   Error processing the gateway request
     * @throws ConnectionException Network connection problem
     */
    boolean updateAllGameTimePlayed(final Map<String, TimePlayedResponse> packageNameToGameTimeMap) throws AuthorizationException, ConnectionException, GatewayException, GameTimeException;

    /**
     * Retrieve a specific playerIds' game time information from the servers
     * @param packageName the packageName of the application currently running
     * @param playerIds the list of playerIds for which we want to fetch game times for
     * @return the internal representation of a GameTime object containing the deserialized JSON response retrieved from the servers
     * @throws GameTimeException         exception retrieved while trying to retrieve the game time values
     * @throws ConnectionException      connection error while sending message to the server
     * @throws com.amazon.gamecircle.client.AuthorizationException Authentication issue with the gateway
     * @throws com.amazon.gamecircle.client.gateway.GatewayException   Error processing the gateway request
     */
    GetGameTimeResponseModel getGameTimePlayed(final String packageName, final List<String> playerIds) throws AuthorizationException, ConnectionException, GatewayException, GameTimeException;

    /**
     * Retrieve game time information by package names from the servers for a set of players.
     * @param packageNames the packageNames of the application currently running.
     * @param playerIds the list of playerIds for which we want to fetch game times for.
     * @return the internal representation of a GameTime object containing the deserialized JSON response retrieved from the servers
     * @throws GameTimeException         exception retrieved while trying to retrieve the game time values
     * @throws ConnectionException      connection error while sending message to the server
     * @throws com.amazon.gamecircle.client.AuthorizationException Authentication issue with the gateway
     * @throws com.amazon.gamecircle.client.gateway.GatewayException   Error processing the gateway request
     */
    GetGameTimeByPackageNamesResponseModel getGameTimePlayedForPackageNames(final List<String> packageNames, final List<String> playerIds) throws AuthorizationException, ConnectionException, GatewayException, GameTimeException;

}

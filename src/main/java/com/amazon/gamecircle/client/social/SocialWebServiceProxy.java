package com.amazon.gamecircle.client.social;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.gateway.GatewayException;

import java.util.List;

public interface SocialWebServiceProxy {

    /**
     * Get the Social profiles of a list of player Ids.
     *
     * @param playerIds the list of the player Ids to fetch social profiles for
     * @param shouldFilterIncoming true to filter out incoming friend requests
     * @return the response returned from the server
     * @throws ConnectionException if a network problem occurs while contacting the Social service.
     * @throws SocialException if an error occurs during the process of fetch the social profile from the server
     * @throws GatewayException if an unspecified error occurs contacting the Social service
     *
     */
    GetSocialProfilesByPlayerIdsResponseModel getSocialProfilesByPlayerIds(final List<String> playerIds,
            boolean shouldFilterIncoming) throws AuthorizationException, ConnectionException, GatewayException,
            SocialException;

    /**
     * Get the Social status of a list of player Ids.
     *
     * @param playerIds the list of the player Ids
     * @return the response returned from the server
     * @throws ConnectionException if a network problem occurs while contacting the Social service.
     * @throws SocialException if an error occurs during the process of fetching the social preferences from the server
     * @throws GatewayException if an unspecified error occurs contacting the Social service
     *
     */
    GetFriendshipStatesByPlayerIdsResponseModel getFriendshipStatesByPlayerIds(final List<String> playerIds)
            throws AuthorizationException, ConnectionException, GatewayException, SocialException;

    SendFriendRequestResponseModel sendFriendRequest(final String requestedPlayerId) throws AuthorizationException,
            ConnectionException, GatewayException, SocialException;

    void acceptFriendRequest(final String requestingPlayerId) throws AuthorizationException, ConnectionException,
            GatewayException, SocialException;

    void rejectFriendRequest(final String requestingPlayerId) throws AuthorizationException, ConnectionException,
            GatewayException, SocialException;

    GetMyFriendsResponseModel getMyFriends() throws AuthorizationException, ConnectionException, GatewayException,
            SocialException;

    GetFriendsOfPlayerResponseModel getFriendsOfPlayer(final String playerId) throws AuthorizationException, ConnectionException,
            GatewayException, SocialException;

    void updateSocialPreferences(final SocialPreferences socialPreferences) throws AuthorizationException,
            ConnectionException, GatewayException, SocialException;

    GetSocialPreferencesResponseModel getSocialPreferences(final String locale) throws AuthorizationException,
            ConnectionException, GatewayException, SocialException;

    GetPendingFriendRequestsResponseModel getPendingIncomingFriendRequests() throws AuthorizationException,
            ConnectionException, GatewayException, SocialException;

    GetPendingFriendRequestsResponseModel getPendingOutgoingFriendRequests() throws AuthorizationException,
            ConnectionException, GatewayException, SocialException;

    GetFacebookConnectionStatusResponseModel getFacebookConnectionStatus() throws AuthorizationException,
            ConnectionException, GatewayException, SocialException;

    void connectToFacebook() throws AuthorizationException, ConnectionException, GatewayException, SocialException;

    GetFriendsByAsinsResponseModel getFriendsByAsin(final String requestAsin, String locale) throws AuthorizationException,
            ConnectionException, GatewayException, SocialException;

    GetFriendsByAsinsResponseModel getFriendsByAsins(final String locale, List<String> asins) throws AuthorizationException,
            ConnectionException, GatewayException, SocialException;

    void syncAppOwnershipInfo() throws AuthorizationException, ConnectionException, GatewayException,
        SocialException;

    ForceFacebookDisconnectResponseModel forceFacebookDisconnect() throws AuthorizationException,
            ConnectionException, GatewayException, SocialException;

    GetGamesByPlayerIdResponseModel getGamesByPlayerId(final String playerId, String locale) throws AuthorizationException,
            ConnectionException, GatewayException, SocialException;

    void defriend(final String playerId) throws AuthorizationException,
            ConnectionException, GatewayException, SocialException;
}

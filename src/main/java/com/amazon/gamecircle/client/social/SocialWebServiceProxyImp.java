/*
 * Sends each social operation to the remote social service as an HTTP PUT against one base
 * endpoint and turns the reply into a typed response model. Most public methods follow the same
 * steps. They build a request model, usually seeded with getCurrentPlayerId() from the base proxy,
 * and serialize it with toJSON. They then call executePut with the endpoint plus a fixed path
 * suffix and pass the status code to checkForErrors. Methods that return a value then parse the
 * body into a JSONObject for the response model. Any JSONException, whether from serializing the
 * request or parsing the reply, is logged and rethrown as SocialException, as is any status other
 * than 200.
 */
package com.amazon.gamecircle.client.social;

import android.util.Log;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.BaseWebServiceProxy;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.auth.AuthMethodProvider;
import com.amazon.gamecircle.client.cache.CachePath;
import com.amazon.gamecircle.client.gateway.CachingGatewayHttpClient;
import com.amazon.gamecircle.client.gateway.GatewayClient;
import com.amazon.gamecircle.client.gateway.GatewayException;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;
import com.amazon.gamecircle.client.profiles.ProfileGatewayClient;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialWebServiceProxyImp extends BaseWebServiceProxy
        implements SocialWebServiceProxy {

    private static final String TAG = LogTagFactory.getTagForClass(SocialWebServiceProxyImp.class);
    /**
     * Each suffix begins with a slash and is joined to endpoint by plain string concatenation with
     * no separator handling, so a base ending in a slash would produce a double slash in the
     * request path.
     */
    private static final String GET_MY_FRIENDS_URL = "/getMyFriends";
    private static final String ACCEPT_FRIEND_REQUEST_URL = "/acceptFriendRequest";
    private static final String DEFRIEND_URL = "/defriend";
    private static final String GET_FRIENDS_OF_PLAYER_URL = "/getFriendsOfPlayer";
    private static final String GET_GAMES_BY_PLAYER_ID_URL = "/getGamesOwnedByPlayerId";
    private static final String GET_FACEBOOK_CONNECTION_STATUS_URL = "/getFacebookConnectionStatus";
    private static final String REJECT_FRIEND_REQUEST_URL = "/rejectFriendRequest";
    private static final String SEND_FRIEND_REQUEST_URL = "/sendFriendRequest";
    private static final String GET_SOCIAL_PROFILES_BY_PLAYERIDS_URL = "/getSocialProfilesByPlayerIds";
    private static final String GET_SOCIAL_PREFERENCES_URL = "/getSocialPreferences";
    private static final String UPDATE_SOCIAL_PREFERENCES_URL = "/updateSocialPreferences";
    private static final String GET_FRIENDSHIP_STATES_BY_PLAYER_IDS_URL = "/getFriendshipStatesByPlayerIds";
    private static final String GET_PENDING_INCOMING_FRIEND_REQUESTS_URL = "/getPendingIncomingFriendRequests";
    private static final String GET_PENDING_OUTGOING_FRIEND_REQUESTS_URL = "/getPendingOutgoingFriendRequests";
    private static final String GET_FRIENDS_BY_ASINS_URL = "/getFriendsByAsins";
    private static final String CONNECT_TO_FACEBOOK_URL = "/connectToFacebook";
    private static final String GET_FRIENDS_BY_ASIN_URL = "/getFriendsByAsin";
    private static final String SYNC_APP_OWNERSHIP_INFO_URL = "/syncAppOwnershipInfo";
    private static final String FORCE_FACEBOOK_DISCONNECT = "/forceFacebookDisconnect";
    /**
     * Shared prefix for every JSON failure log in this class; it mentions Put because every call
     * here goes through a PUT.
     */
    private static final String JSON_EXCEPTION = "JSON Exception occurred while executing Http Put request:";

    /**
     * Base of every request path, set once in the constructor; each method appends one of the
     * suffix constants to it.
     */
    private final String endpoint;

    /**
     * The auth provider, HTTP client and profile client are handed to the base proxy, which
     * performs the calls; this class keeps only the endpoint.
     */
    public SocialWebServiceProxyImp(String endpoint, AuthMethodProvider authMethodProvider,
                                    CachingGatewayHttpClient webRequestClient,
                                    ProfileGatewayClient profileClient) {

        super(authMethodProvider, webRequestClient, profileClient);
        this.endpoint = endpoint;
    }

	/*
	 * (non-Javadoc)
	 * @see
	 * com.amazon.gamecircle.client.social.SocialWebServiceProxy#acceptFriendRequest
	 * (String)
	 */

    @Override
    public final void acceptFriendRequest(String requestedPlayerId)
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {

        // Pairs the signed-in player, taken from the base proxy, with the player whose request is
        // being accepted.
        BaseWebRequestModel requestObject = new AcceptFriendRequestRequestModel(
                getCurrentPlayerId(), requestedPlayerId);
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + ACCEPT_FRIEND_REQUEST_URL, requestObject.toJSON());
            // The reply body is ignored for this void call; success is signalled only by
            // checkForErrors returning without throwing.
            checkForErrors(httpResponse.getStatusCode());

        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

	/*
	 * (non-Javadoc)
	 * @see
	 * com.amazon.gamecircle.client.social.SocialWebServiceProxy#getMyFriends()
	 */

    @Override
    public final GetMyFriendsResponseModel getMyFriends() throws AuthorizationException,
            ConnectionException, GatewayException, SocialException {

        BaseWebRequestModel requestObject = new GetMyFriendsRequestModel(getCurrentPlayerId());
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + GET_MY_FRIENDS_URL, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());
            // Parsing happens only after the 200 check, so error bodies never reach the model; a
            // body that is not a JSON object raises JSONException, which surfaces as
            // SocialException.
            return new GetMyFriendsResponseModel(new JSONObject(httpResponse.getContent()));

        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

    /**
     * Uses the caller's playerId rather than the signed-in player, and reuses the batch request
     * model and the batch endpoint with a single game id.
     */
    @Override
    public GetFriendsByAsinsResponseModel getFriendsByAsin(final String playerId, final String gameId)
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {
        // Wraps the one game id as an immutable one-element list so the batch request model can be
        // reused unchanged.
        List<String> gameIds = Collections.singletonList(gameId);
        BaseWebRequestModel requestObject = new GetFriendsByAsinsRequestModel(playerId,
                gameIds);

        // Cache key built from four segments. For player p1 and game g1 they are gamecircle, p1,
        // friends, g1, so each player and game pair gets its own entry.
        CachePath cachePath = new CachePath();
        cachePath.append("gamecircle");
        cachePath.append(playerId);
        cachePath.append("friends");
        cachePath.append(gameId);

        String path = cachePath.toString();
        try {
            // This is the only call in the class that goes through executePutWithCache, and it
            // passes the path built above as the key; getFriendsByAsins hits the same endpoint
            // without a cache path.
            GatewayClient.GatewayResponse httpResponse = executePutWithCache(this.endpoint + GET_FRIENDS_BY_ASINS_URL,
                    requestObject.toJSON(), path);
            checkForErrors(httpResponse.getStatusCode());
            return new GetFriendsByAsinsResponseModel(new JSONObject(httpResponse.getContent()));

        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

	/*
	 * (non-Javadoc)
	 * @see
	 * com.amazon.gamecircle.client.social.SocialWebServiceProxy#getPendingIncomingFriendRequests
	 * ()
	 */

    @Override
    public final GetPendingFriendRequestsResponseModel getPendingIncomingFriendRequests()
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {

        // Incoming and outgoing lookups share one helper and differ only in the path suffix passed
        // in.
        return getPendingFriendRequests(GET_PENDING_INCOMING_FRIEND_REQUESTS_URL);

    }

	/*
	 * (non-Javadoc)
	 * @see
	 * com.amazon.gamecircle.client.social.SocialWebServiceProxy#getPendingOutgoingFriendRequests
	 * ()
	 */

    @Override
    public final GetPendingFriendRequestsResponseModel getPendingOutgoingFriendRequests()
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {

        return getPendingFriendRequests(GET_PENDING_OUTGOING_FRIEND_REQUESTS_URL);
    }

    /**
     * Takes a path suffix, not a full URL, and appends it to endpoint; the request body is the
     * same for both directions and carries only the signed-in player.
     */
    private GetPendingFriendRequestsResponseModel getPendingFriendRequests(String url)
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {

        BaseWebRequestModel requestObject = new GetPendingFriendRequestsRequestModel(
                getCurrentPlayerId());
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(this.endpoint + url, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());
            return new GetPendingFriendRequestsResponseModel(new JSONObject(
                    httpResponse.getContent()));

        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

	/*
	 * (non-Javadoc)
	 * @see
	 * com.amazon.gamecircle.client.social.SocialWebServiceProxy#rejectFriendRequest
	 * (String)
	 */

    @Override
    public final void rejectFriendRequest(String targetPlayerId) throws AuthorizationException,
            ConnectionException, GatewayException, SocialException {

        // Signed-in player plus the player whose pending request is declined; nothing is returned,
        // so errors come only from checkForErrors or serialization.
        BaseWebRequestModel requestObject = new RejectFriendRequestRequestModel(
                getCurrentPlayerId(), targetPlayerId);

        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + REJECT_FRIEND_REQUEST_URL, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());
        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

	/*
	 * (non-Javadoc)
	 * @see
	 * com.amazon.gamecircle.client.social.SocialWebServiceProxy#sendFriendRequest(String)
	 */

    @Override
    public final SendFriendRequestResponseModel sendFriendRequest(String targetPlayerId)
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {

        // Unlike accept and reject, this call parses and returns the reply body.
        BaseWebRequestModel requestObject = new SendFriendRequestRequestModel(
                getCurrentPlayerId(), targetPlayerId);
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + SEND_FRIEND_REQUEST_URL, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());
            return new SendFriendRequestResponseModel(new JSONObject(httpResponse.getContent()));

        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

	/*
	 * (non-Javadoc)
	 * @see
	 * com.amazon.gamecircle.client.social.SocialWebServiceProxy#getSocialProfilesByPlayerIds()
	 */

    @Override
    public final GetSocialProfilesByPlayerIdsResponseModel getSocialProfilesByPlayerIds(
            List<String> players, boolean onlyIncludeFriends) throws AuthorizationException,
            ConnectionException, GatewayException, SocialException {

        // Only the signed-in player and the id list go into the request; onlyIncludeFriends is
        // never sent and is handed to the response model with the same list, so any filtering
        // happens while the reply is parsed.
        BaseWebRequestModel requestObject = new GetSocialProfilesByPlayerIdsRequestModel(
                getCurrentPlayerId(), players);

        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + GET_SOCIAL_PROFILES_BY_PLAYERIDS_URL, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());
            return new GetSocialProfilesByPlayerIdsResponseModel(new JSONObject(
                    httpResponse.getContent()), players,
                    onlyIncludeFriends);

        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

	/*
	 * (non-Javadoc)
	 * @see
	 * com.amazon.gamecircle.client.social.SocialWebServiceProxy#getSocialPreferences()
	 */

    @Override
    public final GetSocialPreferencesResponseModel getSocialPreferences(String playerId)
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {

        // Uses the caller-supplied playerId, not the signed-in player, and gives that same id to
        // the response model along with the reply.
        BaseWebRequestModel request = new GetSocialPreferencesRequestModel(playerId);
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(this.endpoint
                    + GET_SOCIAL_PREFERENCES_URL, request.toJSON());
            checkForErrors(httpResponse.getStatusCode());
            return new GetSocialPreferencesResponseModel(new JSONObject(
                    httpResponse.getContent()), playerId);
        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }

    }

	/*
	 * (non-Javadoc)
	 * @see
	 * com.amazon.gamecircle.client.social.SocialWebServiceProxy#updateSocialPreferences(
	 * com.amazon.gamecircle.client.social.SocialPreferences)
	 */

    @Override
    public final void updateSocialPreferences(SocialPreferences socialPreferences)
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {

        // The player id sent here comes from the preferences object, not from
        // getCurrentPlayerId().
        BaseWebRequestModel requestObject = new UpdateSocialPreferencesRequestModel(
                socialPreferences);
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + UPDATE_SOCIAL_PREFERENCES_URL, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());

        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

	/*
	 * (non-Javadoc)
	 * @see
	 * com.amazon.gamecircle.client.social.SocialWebServiceProxy#connectToFacebook()
	 */

    @Override
    public final void connectToFacebook() throws AuthorizationException, ConnectionException,
            GatewayException, SocialException {

        // Request carries only the signed-in player; the call returns nothing, so success means
        // only that no exception was thrown.
        BaseWebRequestModel requestObject = new ConnectToFacebookRequestModel(getCurrentPlayerId());
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + CONNECT_TO_FACEBOOK_URL, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());

        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

	/*
	 * (non-Javadoc)
	 * @see com.amazon.gamecircle.client.social.SocialWebServiceProxy#defriend(java.lang.String)
	 */

    @Override
    public final void defriend(String requestedPlayerId) throws AuthorizationException,
            ConnectionException, GatewayException, SocialException {

        // Signed-in player plus the player to remove; the reply body is not read.
        BaseWebRequestModel requestObject = new DefriendRequestRequestModel(getCurrentPlayerId(),
                requestedPlayerId);
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + DEFRIEND_URL, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());

        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

	/*
	 * (non-Javadoc)
	 * @see
	 * com.amazon.gamecircle.client.social.SocialWebServiceProxy#getFriendsOfPlayer(java.lang.String
	 * )
	 */

    @Override
    public final GetFriendsOfPlayerResponseModel getFriendsOfPlayer(String requestedPlayerId)
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {

        // Sends both the signed-in player and the player whose friends are asked for.
        BaseWebRequestModel requestObject = new GetFriendsOfPlayerRequestModel(
                getCurrentPlayerId(), requestedPlayerId);
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + GET_FRIENDS_OF_PLAYER_URL, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());
            return new GetFriendsOfPlayerResponseModel(new JSONObject(httpResponse.getContent()));

        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }

    }

    @Override
    public GetGamesByPlayerIdResponseModel getGamesByPlayerId(String playerId, String locale)
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {

        // Both ids come from the caller; the locale string is passed through as given, with no
        // defaulting here.
        BaseWebRequestModel requestObject = new GetGamesByPlayerIdRequestModel(playerId, locale);
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + GET_GAMES_BY_PLAYER_ID_URL, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());
            return new GetGamesByPlayerIdResponseModel(new JSONObject(httpResponse.getContent()));

        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

    @Override
    public GetFriendshipStatesByPlayerIdsResponseModel getFriendshipStatesByPlayerIds(
            List<String> ids) throws AuthorizationException, ConnectionException,
            GatewayException, SocialException {

        // The requested ids are sent with the signed-in player and are also passed to the response
        // model for use while parsing.
        BaseWebRequestModel requestObject = new GetFriendshipStatesByPlayerIdsRequestModel(
                getCurrentPlayerId(), ids);
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + GET_FRIENDSHIP_STATES_BY_PLAYER_IDS_URL, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());
            return new GetFriendshipStatesByPlayerIdsResponseModel(new JSONObject(
                    httpResponse.getContent()), ids);

        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

    @Override
    public GetFacebookConnectionStatusResponseModel getFacebookConnectionStatus()
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {

        // Sent with an empty body, no request model
        try {
            // An empty string goes out as the body, so no base JSON fields are sent on this call.
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + GET_FACEBOOK_CONNECTION_STATUS_URL, "");
            checkForErrors(httpResponse.getStatusCode());
            return new GetFacebookConnectionStatusResponseModel(new JSONObject(
                    httpResponse.getContent()));
        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

    @Override
    public GetFriendsByAsinsResponseModel getFriendsByAsins(String playerId, List<String> asins)
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {

        // Batch form: the caller's playerId and any number of game ids, sent without a cache path,
        // so repeated calls always go through executePut.
        BaseWebRequestModel requestObject = new GetFriendsByAsinsRequestModel(playerId, asins);
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + GET_FRIENDS_BY_ASINS_URL, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());
            return new GetFriendsByAsinsResponseModel(new JSONObject(httpResponse.getContent()));
        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

    @Override
    public void syncAppOwnershipInfo() throws AuthorizationException, ConnectionException,
            GatewayException, SocialException {

        // The request model takes no arguments, so the body holds only the base JSON fields and no
        // player id.
        BaseWebRequestModel requestObject = new SyncAppOwnershipInfoRequestModel();
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + SYNC_APP_OWNERSHIP_INFO_URL, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());
        } catch (JSONException e) {
            Log.e(TAG, JSON_EXCEPTION + e.toString());
            throw new SocialException(e);
        }
    }

    @Override
    public ForceFacebookDisconnectResponseModel forceFacebookDisconnect()
            throws AuthorizationException, ConnectionException, GatewayException, SocialException {
        // No player id is sent; unlike the other void-style actions this one parses and returns
        // the reply.
        BaseWebRequestModel requestObject = new ForceFacebookDisconnectRequestModel();
        try {
            GatewayClient.GatewayResponse httpResponse = executePut(
                    this.endpoint + FORCE_FACEBOOK_DISCONNECT, requestObject.toJSON());
            checkForErrors(httpResponse.getStatusCode());
        	return new ForceFacebookDisconnectResponseModel(new JSONObject(
                    httpResponse.getContent()));
        } catch (JSONException e) {
            // Logs with the throwable overload, so the stack trace goes to the log instead of only
            // the exception text.
            Log.e(TAG, JSON_EXCEPTION, e);
            throw new SocialException(e);
        }
    }

    /**
     * Only exactly 200 counts as success. Any other code, such as 201, 204 or a redirect, throws
     * SocialException. For example, 204 throws with the message "Social service returned http
     * status code: 204".
     */
    private void checkForErrors(int httpStatusCode) throws SocialException {
        // Locale.US keeps the %d output in ASCII digits whatever the device locale is.
        Log.i(TAG, String.format(Locale.US, "Checking statusCode [%d] of response from social service",
                httpStatusCode));
        switch (httpStatusCode) {
            case 200:
                Log.i(TAG, "Call to social service was successful");
                break;
            default:
                Log.i(TAG, "Call to social service was not successful");
                throw new SocialException(
                        "Social service returned http status code: " + httpStatusCode);
        }
    }
}

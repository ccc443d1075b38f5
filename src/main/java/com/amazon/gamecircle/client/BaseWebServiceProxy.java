/*
 * Base for service proxies that send authenticated PUT requests through a CachingGatewayHttpClient
 * and look up the signed-in player's ID through a ProfileGatewayClient. A subclass supplies an
 * endpoint and body, and executePut or executePutWithCache attaches the provider's current auth
 * method, runs the request, times it and logs the elapsed milliseconds at trace level. The three
 * collaborators are set once in the constructor and shared by every call.
 */
package com.amazon.gamecircle.client;

import com.amazon.gamecircle.client.auth.AuthMethodProvider;
import com.amazon.gamecircle.client.cache.GameCircleSqliteCache;
import com.amazon.gamecircle.client.gateway.CachingGatewayHttpClient;
import com.amazon.gamecircle.client.gateway.GatewayClient;
import com.amazon.gamecircle.client.gateway.GatewayException;
import com.amazon.gamecircle.client.gateway.GatewayHttpPut;
import com.amazon.gamecircle.client.profiles.GetDefaultProfileResponse;
import com.amazon.gamecircle.client.profiles.Profile;
import com.amazon.gamecircle.client.profiles.ProfileGatewayClient;
import com.amazon.gamecircle.client.profiles.ProfileGatewayException;

import java.util.Calendar;

/**
 * Contains core functionality that other proxy classes can inherit from
 */
public abstract class BaseWebServiceProxy {
    /**
     * Both lifetimes go to executeWithCache on cached PUTs: SOFT_TTL reuses the cache's
     * five-minute constant and TTL its one-day constant.
     */
    private static final long SOFT_TTL = GameCircleSqliteCache.FIVE_MIN_MILLIS;
    private static final long TTL = GameCircleSqliteCache.ONE_DAY_MILLIS;

    protected final ProfileGatewayClient profileClient;
    protected final CachingGatewayHttpClient gatewayClient;
    protected final AuthMethodProvider authMethodProvider;


    /**
     * The profileCache argument is stored as profileClient, and no argument is checked for null.
     */
    public BaseWebServiceProxy(AuthMethodProvider authMethodProvider, CachingGatewayHttpClient gatewayClient,
                               ProfileGatewayClient profileCache) {
        this.authMethodProvider = authMethodProvider;

        this.gatewayClient = gatewayClient;
        this.profileClient = profileCache;
    }

    /**
     * Same flow as executePut, but the request goes through executeWithCache under cacheKey with
     * the soft and hard lifetimes above.
     */
    protected GatewayClient.GatewayResponse executePutWithCache(String endpoint, String body,
                                                  String cacheKey) throws AuthorizationException, ConnectionException,
            GatewayException {
        // The body is formatted into the log only when DEBUG_LOGS_ENABLED is set, and otherwise
        // requestDebug does nothing.
        GameCircleLogger.requestDebug("Executing put; endpoint=%s, body=%s", endpoint, body);

        // The auth method is fetched again for each request, so every PUT uses whatever the
        // provider returns at that moment.
        GatewayHttpPut put = new GatewayHttpPut(endpoint, authMethodProvider.getAuthMethod());
        put.setBody(body);

        // Only the gateway call is timed, in wall-clock milliseconds; for example t1=1000 and
        // t2=1250 logs "took 250ms".
        long t1 = Calendar.getInstance().getTimeInMillis();
        GatewayClient.GatewayResponse response = gatewayClient.executeWithCache(put, cacheKey, SOFT_TTL, TTL);
        long t2 = Calendar.getInstance().getTimeInMillis();
        GameCircleLogger.trace("PUT to %s took %dms", endpoint, t2 - t1);
        return response;
    }

  /**
   * Uncached variant: the request goes straight to execute, and every declared exception reaches
   * the caller unchanged.
   */
  protected GatewayClient.GatewayResponse executePut(String endpoint, String body)
      throws AuthorizationException, ConnectionException, GatewayException {
    GameCircleLogger.requestDebug("Executing put; endpoint=%s, body=%s", endpoint, body);

    GatewayHttpPut put = new GatewayHttpPut(endpoint, authMethodProvider.getAuthMethod());
    put.setBody(body);

    long t1 = Calendar.getInstance().getTimeInMillis();
    GatewayClient.GatewayResponse response = gatewayClient.execute(put);
    long t2 = Calendar.getInstance().getTimeInMillis();
    GameCircleLogger.trace("PUT to %s took %dms", endpoint, t2 - t1);
    return response;
  }

    /**
     * Helper method that get's the current player ID from the local authenticated player's profile, if anyone is authenticated
     *
     * @return the current player ID
     * @throws AuthorizationException
     * @throws ConnectionException
     * @throws GatewayException
     */
    protected String getCurrentPlayerId() throws AuthorizationException,
            ConnectionException, GatewayException {
        // A ProfileGatewayException is rethrown as a GatewayException with a fixed message, while
        // authorization and connection exceptions pass through as thrown.
        try {
            final GetDefaultProfileResponse getDefaultProfileResponse = profileClient.getDefaultProfile();
            Profile profile = getDefaultProfileResponse.getProfile();

            return profile.getPlayerId();
        } catch (final ProfileGatewayException pge) {
            throw new GatewayException("Error retrieving the current PlayerId");
        }
    }
}

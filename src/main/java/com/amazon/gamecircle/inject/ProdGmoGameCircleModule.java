/*
 * Builds the full set of service clients once, in the constructor, and returns those same
 * instances from each getter. Every proxy shares one eight-thread pool, one in-memory cache and
 * one caching gateway HTTP client built over a single thread-safe HTTP client, so requests from
 * all features meet in the same pool and cache. Construction follows dependencies: the profile
 * client comes before the achievements, leaderboards, social and game-time proxies that take it.
 * The top-level client comes last because it takes all of them.
 */
package com.amazon.gamecircle.inject;

import android.content.Context;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.GameCircleClientImpl;
import com.amazon.gamecircle.client.HttpUtils;
import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.client.achievements.AchievementsWebServiceProxy;
import com.amazon.gamecircle.client.achievements.AchievementsWebServiceProxyImp;
import com.amazon.gamecircle.client.auth.AuthMethodProvider;
import com.amazon.gamecircle.client.cache.GameCircleCache;
import com.amazon.gamecircle.client.cache.GameCircleInMemoryCache;
import com.amazon.gamecircle.client.gametime.GameTimeWebServiceProxy;
import com.amazon.gamecircle.client.gametime.GameTimeWebServiceProxyImpl;
import com.amazon.gamecircle.client.gateway.CachingGatewayHttpClient;
import com.amazon.gamecircle.client.gateway.GatewayClient;
import com.amazon.gamecircle.client.leaderboards.LeaderboardsWebServiceProxy;
import com.amazon.gamecircle.client.leaderboards.LeaderboardsWebServiceProxyImp;
import com.amazon.gamecircle.client.profiles.ProfileGatewayClient;
import com.amazon.gamecircle.client.profiles.ProfileHttpGatewayClient;
import com.amazon.gamecircle.client.registration.GameAuthorizerGatewayClient;
import com.amazon.gamecircle.client.registration.GameAuthorizerHttpGatewayClient;
import com.amazon.gamecircle.client.social.SocialWebServiceProxy;
import com.amazon.gamecircle.client.social.SocialWebServiceProxyImp;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.MAPAccountManager;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpClient;

public class ProdGmoGameCircleModule implements GameCircleModule {
    private final ExecutorService executor;
    private final GameCircleCache cache;
    private final CachingGatewayHttpClient gatewayHttpClient;
    private final AuthMethodProvider authMethodProvider;
    private final ImageDownloader iconManager;
    
    private final GameAuthorizerGatewayClient registrationClient;
    private final ProfileGatewayClient profileClient;
    private final AchievementsWebServiceProxy achievementsClient;
    private final LeaderboardsWebServiceProxy leaderboardsClient;
    private final SocialWebServiceProxy socialClient;
    private final GameTimeWebServiceProxy gameTimeClient;
    private final GameCircleClientImpl gcClient;
    
    private static final String CORTANA_ENDPOINT = "https://cortana-gateway.amazon.com";
    private static final String ACHIEVEMENTS_ENDPOINT = "https://ags-ext.amazon.com/services/achievements";
    private static final String LEADERBOARDS_ENDPOINT = "https://ags-ext.amazon.com/services/leaderboards";
    private static final String SOCIAL_ENDPOINT = "https://ags-ext.amazon.com/services/social";
    private static final String GAMEDATA_ENDPOINT = "https://ags-ext.amazon.com/services/gamedata";

    public ProdGmoGameCircleModule(final Context context) {
        // Nothing is looked up at construction. Each call creates a new account manager, reads the
        // current primary account and builds a fresh authentication method for it, so a change of
        // primary account is seen by the next request.
        this.authMethodProvider = new AuthMethodProvider() {
            @Override
            public AuthenticationMethod getAuthMethod() {
                MAPAccountManager mapAcctMan = new MAPAccountManager(context);
                String acct = mapAcctMan.getPrimaryAccount();
                AuthenticationMethodFactory authFactory = new AuthenticationMethodFactory(context, acct);
                return authFactory.newAuthenticationMethod(AuthenticationType.ADPAuthenticator);
            }
        };
        // The gateway HTTP client and the top-level client share this pool, so at most eight of
        // their tasks run at once and any more wait in the pool's unbounded queue.
        this.executor = Executors.newFixedThreadPool(8);
        // The cache is held only in memory, so cached entries go when this module does. The same
        // cache object is given to the gateway client and the top-level client.
        this.cache = new GameCircleInMemoryCache();
        this.iconManager = new ImageDownloader();
        // Every proxy uses this client through gatewayHttpClient from the pool's threads, so it
        // has to handle concurrent calls.
        final HttpClient threadsafeHttpClient = HttpUtils.newThreadsafeHttpClient();
        this.gatewayHttpClient = new CachingGatewayHttpClient(threadsafeHttpClient, cache, executor);
        // This must stay ahead of the four proxies below, which read profileClient. Moving it
        // after them would not compile, because a final field would be read before it is assigned.
        this.profileClient = new ProfileHttpGatewayClient(GameCircleEndpoints.resolve(CORTANA_ENDPOINT), gatewayHttpClient, authMethodProvider);
        this.achievementsClient = new AchievementsWebServiceProxyImp(GameCircleEndpoints.resolve(ACHIEVEMENTS_ENDPOINT), authMethodProvider, gatewayHttpClient, profileClient);
        this.leaderboardsClient = new LeaderboardsWebServiceProxyImp(GameCircleEndpoints.resolve(LEADERBOARDS_ENDPOINT), authMethodProvider, gatewayHttpClient, profileClient);
        // The registration client uses the same base endpoint as the profile client, resolved a
        // second time.
        this.registrationClient = new GameAuthorizerHttpGatewayClient(GameCircleEndpoints.resolve(CORTANA_ENDPOINT), gatewayHttpClient, authMethodProvider);
        this.socialClient = new SocialWebServiceProxyImp(GameCircleEndpoints.resolve(SOCIAL_ENDPOINT), authMethodProvider, gatewayHttpClient, profileClient);
        this.gameTimeClient = new GameTimeWebServiceProxyImpl(GameCircleEndpoints.resolve(GAMEDATA_ENDPOINT), authMethodProvider, gatewayHttpClient, profileClient);
        // The top-level client is built last because it needs every proxy already assigned, along
        // with the shared executor and cache.
        this.gcClient = new GameCircleClientImpl(context, executor, profileClient, registrationClient, leaderboardsClient, achievementsClient, socialClient,
                gameTimeClient, cache);
}

    
    @Override
    public GameAuthorizerGatewayClient getGameAuthClient() {
        return registrationClient;
    }

    @Override
    public GatewayClient getGatewayClient() {
        // Hands out the caching client typed as GatewayClient, so callers share its cache and
        // executor with every proxy.
        return gatewayHttpClient;
    }

    @Override
    public AchievementsWebServiceProxy getAchievementsClient() {
        return achievementsClient;
    }

    @Override
    public AuthMethodProvider getAuthMethodProvider() {
        return authMethodProvider;
    }

    @Override
    public LeaderboardsWebServiceProxy getLeaderboardsClient() {
        return leaderboardsClient;
    }

    @Override
    public ProfileGatewayClient getProfileClient() {
        return profileClient;
    }

    @Override
    public GameCircleClient getGameCircleClient() {
        return gcClient;
    }

    @Override
    public SocialWebServiceProxy getSocialClient() {
        return socialClient;
    }

    @Override
    public GameTimeWebServiceProxy getGameTimeClient() {
        return gameTimeClient;
    }

	@Override
	public ImageDownloader getIconManager() {
		return iconManager;
	}

    @Override
    public Executor getExecutor() {
        // The pool is returned as a plain Executor, so callers of this method can submit work but,
        // without a cast, cannot shut the pool down.
        return executor;
    }

}

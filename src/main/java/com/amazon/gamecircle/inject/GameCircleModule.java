/*
 * Declares the set of service clients that one object hands out, so callers get the executor,
 * gateway, auth provider, per-feature proxies and top-level client from a single source. In the
 * two implementations here, each getter returns an instance built once in the constructor, so
 * every caller shares the same objects and state.
 */
package com.amazon.gamecircle.inject;

import com.amazon.gamecircle.client.GameCircleClient;
import com.amazon.gamecircle.client.ImageDownloader;
import com.amazon.gamecircle.client.achievements.AchievementsWebServiceProxy;
import com.amazon.gamecircle.client.auth.AuthMethodProvider;
import com.amazon.gamecircle.client.gametime.GameTimeWebServiceProxy;
import com.amazon.gamecircle.client.gateway.GatewayClient;
import com.amazon.gamecircle.client.leaderboards.LeaderboardsWebServiceProxy;
import com.amazon.gamecircle.client.profiles.ProfileGatewayClient;
import com.amazon.gamecircle.client.registration.GameAuthorizerGatewayClient;
import com.amazon.gamecircle.client.social.SocialWebServiceProxy;

import java.util.concurrent.Executor;

public interface GameCircleModule {

    /**
     * In both implementations this is a fixed pool of eight threads.
     */
    public Executor getExecutor();

    public GameAuthorizerGatewayClient getGameAuthClient();

    public GatewayClient getGatewayClient();

    public AuthMethodProvider getAuthMethodProvider();

    public AchievementsWebServiceProxy getAchievementsClient();

    public LeaderboardsWebServiceProxy getLeaderboardsClient();

    public ProfileGatewayClient getProfileClient();

    public GameCircleClient getGameCircleClient();

    public SocialWebServiceProxy getSocialClient();

    public GameTimeWebServiceProxy getGameTimeClient();

	public ImageDownloader getIconManager();
}

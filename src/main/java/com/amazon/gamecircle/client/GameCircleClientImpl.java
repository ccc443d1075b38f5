package com.amazon.gamecircle.client;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.gamecircle.client.achievements.AchievementsException;
import com.amazon.gamecircle.client.achievements.AchievementsWebServiceProxy;
import com.amazon.gamecircle.client.achievements.GetAchievementResponseModel;
import com.amazon.gamecircle.client.achievements.GetAchievementsResponseModel;
import com.amazon.gamecircle.client.cache.GameCircleCache;
import com.amazon.gamecircle.client.cache.GameCircleSqliteCache;
import com.amazon.gamecircle.client.constants.LeaderboardFilter;
import com.amazon.gamecircle.client.gametime.GameTimeWebServiceProxy;
import com.amazon.gamecircle.client.gametime.TimePlayedResponse;
import com.amazon.gamecircle.client.gateway.GatewayException;
import com.amazon.gamecircle.client.leaderboards.FriendRankElementModel;
import com.amazon.gamecircle.client.leaderboards.GetFriendsRankingForGameResponseModel;
import com.amazon.gamecircle.client.leaderboards.GetLeaderboardPercentilesResponseModel;
import com.amazon.gamecircle.client.leaderboards.GetLeaderboardRanksByPlayerIdsResponseModel;
import com.amazon.gamecircle.client.leaderboards.GetLeaderboardsForGameResponseModel;
import com.amazon.gamecircle.client.leaderboards.GetRanksResponseModel;
import com.amazon.gamecircle.client.leaderboards.LeaderboardData;
import com.amazon.gamecircle.client.leaderboards.LeaderboardModel;
import com.amazon.gamecircle.client.leaderboards.LeaderboardUtil;
import com.amazon.gamecircle.client.leaderboards.LeaderboardsException;
import com.amazon.gamecircle.client.leaderboards.LeaderboardsWebServiceProxy;
import com.amazon.gamecircle.client.leaderboards.RankModel;
import com.amazon.gamecircle.client.model.GameCirclePackageInfo;
import com.amazon.gamecircle.client.model.GameCircleSupport;
import com.amazon.gamecircle.client.profiles.GetDefaultProfileResponse;
import com.amazon.gamecircle.client.profiles.Profile;
import com.amazon.gamecircle.client.profiles.ProfileGatewayClient;
import com.amazon.gamecircle.client.profiles.ProfileGatewayException;
import com.amazon.gamecircle.client.registration.GameAuthorizerGatewayClient;
import com.amazon.gamecircle.client.social.GetFriendsByAsinsResponseModel;
import com.amazon.gamecircle.client.social.SocialWebServiceProxy;
import com.amazon.gamecircle.contentprovider.GameCircleContentProvider;
import com.amazon.gamecircle.model.Friend;
import com.amazon.gamecircle.model.FriendsLeaderboardComparison;
import com.amazon.gamecircle.model.Game;
import com.amazon.gamecircle.model.GameCircleFeatures;
import com.amazon.gamecircle.model.Player;
import com.amazon.gamecircle.napkin.LockerContentProviderClient;
import com.amazon.gamecircle.service.GameCircleIntentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * Default implementation of the {@link GameCircleClient} interface, providing an easy way for games
 * to retrieve results from the GameCircle web services.
 */
public class GameCircleClientImpl implements GameCircleClient {
    private static final String TAG = "GameCircleClient";

    private static enum OperationType {
        BLOCKING,
        NONBLOCKING
    };

    private static final int MAX_ATTEMPTS = 2;
    private static final long BACKOFF_MS = 150;
    private final Context context;
    private final ExecutorService executor;
    private final ProfileGatewayClient profileClient;
    private final GameCircleCache cache;
    private final GameAuthorizerGatewayClient registrationClient;
    private final LeaderboardsWebServiceProxy leaderboardClient;
    private final AchievementsWebServiceProxy achievementsClient;
    private final SocialWebServiceProxy socialClient;
    private final GameTimeWebServiceProxy gameTimeClient;

    public GameCircleClientImpl(Context context, ExecutorService executor,
                                ProfileGatewayClient profileClient, GameAuthorizerGatewayClient registrationClient,
                                LeaderboardsWebServiceProxy leaderboardClient, AchievementsWebServiceProxy achievementsClient,
                                SocialWebServiceProxy socialClient, GameTimeWebServiceProxy gameTimeClient,
                                GameCircleCache cache) {
        this.context = context;
        this.executor = executor;
        this.cache = cache;
        this.profileClient = profileClient;
        this.registrationClient = registrationClient;
        this.leaderboardClient = leaderboardClient;
        this.achievementsClient = achievementsClient;
        this.socialClient = socialClient;
        this.gameTimeClient = gameTimeClient;
    }

    private void backoff() {
        try {
            Thread.sleep(BACKOFF_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Checks whether the game corresponding to the ASIN supports GameCircle. This is a
     * non-blocking method, so it will return UNKNOWN if we do not have game circle support result
     * in GameCircleCache.
     *
     * @param asin ASIN for game in question
     * @return GameCircleSupport enum with whether or not game is enabled for GameCircle
     */
    @Nonnull
    @Override
    public GameCircleSupport checkGameCircleSupportForAsin(final String asin) {
        GameCircleSupport result =
                gcPackageInfoToGameCircleSupport(getPackageInfoForAsin(asin, OperationType.NONBLOCKING));
        GameCircleLogger.trace("checkGameCircleSupportForAsin; asin=%s, result=%s", asin,
                result.toString());
        return result;
    }

    /**
     * Clears all caches.
     */
    @Override
    public void clearAllCaches() {
        GameCircleContentProvider.clearMiniDetailsCache();
        cache.clear();
    }

    /**
     * Clears the player profile cache.
     */
    @Override
    public void clearProfileCache() {
        cache.removeResponse("/gamecircle/profiles/default");
    }

    /**
     * Instructs the GameClient to execute something in the background.
     *
     * @param callable The operation to execute.
     * @param <T>      Return type.
     * @return Future representing the operation.
     */
    @Override
    public <T> Future<T> executeInBackground(Callable<T> callable) {
        return executor.submit(callable);
    }

    private boolean gameHasAchievements(final String gameId) {
        final GetAchievementsResponseModel response = getAchievements(gameId);
        return response != null && !response.getAchievements().isEmpty();
    }

    private boolean gameHasLeaderboards(final String gameId) {
        boolean hasLeaderboards = false;
        final Player player = getPlayer();
        if (player != null) {
            final GetLeaderboardsForGameResponseModel response = getLeaderboards(gameId);
            if (response != null && response.getLeaderboardInfos().size() > 0) {
                hasLeaderboards = true;
            }
        }
        return hasLeaderboards;
    }

    private GameCircleSupport gcPackageInfoToGameCircleSupport(final GameCirclePackageInfo info) {
        GameCircleSupport support;
        if (info == null) {
            support = GameCircleSupport.UNKNOWN;
        } else if (info.gameId == null) {
            support = GameCircleSupport.NO;
        } else {
            GameCircleCache.CacheEntry<GameCircleSupport> result = cache.isGamecircleEnabled(info.gameId);
            long softTtl = System.currentTimeMillis() - GameCircleSqliteCache.ONE_DAY_MILLIS;
            if (!result.isPresent || result.updatedAt < softTtl) {
                executeInBackground(new Callable<Void>() {
                    @Override
                    public Void call() {
                        updateGameCircleSupportForGameId(info.gameId);
                        return null;
                    }
                });
            }
            support = !result.isPresent ? GameCircleSupport.UNKNOWN : result.value;
        }
        return support;
    }

    @Override
    public GetAchievementsResponseModel getAchievements(String gameId) {
        GetAchievementsResponseModel model = null;
        GameCircleLogger.trace("getAchievements; game-id=%s", gameId);

        if (!TextUtils.isEmpty(gameId)) {
            Exception last = null;
            for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
                try {
                    return achievementsClient.getAchievements(gameId);
                } catch (final AchievementsException e) {
                    return model;
                } catch (final GatewayException ge) {
                    Log.w(TAG, "failed to retrieve achievements for game", ge);
                    return model;
                } catch (final Exception e) {
                    last = e;
                    backoff();
                }
            }
            Log.w(TAG, "caught exception while retrieving achievements", last);
        } else {
            Log.w(TAG, "received null game-id");
        }
        return model;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public EnumSet<GameCircleFeatures> getFeaturesForGame(String gameId) {
        GameCircleLogger.trace("getFeaturesForGame; game-id=%s", gameId);
        EnumSet<GameCircleFeatures> supportedFeatures = EnumSet.noneOf(GameCircleFeatures.class);

        final Game game = getGameForGameIdParallel(gameId);

        if (game != null) {
            supportedFeatures.add(GameCircleFeatures.TIME_PLAYED);

            if (game.achievements != null && !game.achievements.isEmpty()) {
                supportedFeatures.add(GameCircleFeatures.ACHIEVEMENTS);
            }
            if (game.leaderboards != null && !game.leaderboards.isEmpty()) {
                supportedFeatures.add(GameCircleFeatures.LEADERBOARDS);
            }
        }
        return supportedFeatures;
    }

    @Override
    public List<String> getFriendIdsForGame(final String asin) {
        GameCircleLogger.trace("getFriendIdsForGame; asin=%s", asin);
        final Player player = getPlayer();
        List<String> list;
        if (player == null) {
            list = Collections.emptyList();
        } else {
            final String playerId = player.profile.getPlayerId();
            try {
                final List<String> asins = Collections.singletonList(asin);
                final GetFriendsByAsinsResponseModel response = socialClient.getFriendsByAsins(playerId, asins);
                if (response == null || response.getPlayersByAsinsMapping() == null ||
                        !response.getPlayersByAsinsMapping().containsKey(asin)) {
                    list = Collections.emptyList();
                } else {
                    list = Collections.unmodifiableList(response.getPlayersByAsinsMapping().get(asin));
                }
            } catch (final Exception e) {
                Log.w(TAG, "could not retrieve friends list", e);
                list = Collections.emptyList();
            }
        }
        return list;
    }

    /**
     * Return the list of friends that play the game supplied as an argument.
     *
     * @param asin ASIN of the game being queried
     * @return List of friends that play the specified game or {@link java.util.Collections#emptyList()} if none
     */
    @Override
    public List<Friend> getFriendsForAsin(final String asin) {
        GameCircleLogger.trace("getFriendsForAsin; asin=%s", asin);
        final List<Friend> friends = new ArrayList<Friend>();
        try {
            final List<String> friendIds = getFriendIdsForGame(asin);
            for (String friendId: friendIds) {
                final Profile p = profileClient.getAnotherProfile(friendId);
                if (p != null) {
                    friends.add(new Friend(p.getPlayerId(), p.getAlias(), p.getAvatarLocation().toString(), p.isHidden()));
                }
            }
        } catch (final Exception e) {
            Log.w(TAG, "could not retrieve friends list", e);
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(friends);
    }

    @Override
    public Game getGameForGameId(final String gameId) {
        GameCircleLogger.trace("getGameForGameId; game=id=%s", gameId);
        final Game game;
        if (TextUtils.isEmpty(gameId)) {
            Log.w(TAG, "received null game-id");
            game = null;
        } else {
            final List<LeaderboardData> leaderboards = new ArrayList<>();
            final List<GetAchievementResponseModel> achievements = new ArrayList<>();
            try {
                final GetLeaderboardsForGameResponseModel leaderboardsResponse = getLeaderboards(gameId);
                if (leaderboardsResponse != null) {
                    leaderboards.addAll(leaderboardsResponse.getLeaderboardData());
                }
            } catch (final Exception e) {
                Log.w(TAG, "could not retrieve leaderboards for game", e);
            }
            try {
                final GetAchievementsResponseModel achievementsResponse = getAchievements(gameId);
                if (achievementsResponse != null) {
                    achievements.addAll(achievementsResponse.getAchievements());
                }
            } catch (final Exception e) {
                Log.w(TAG, "could not retrieve achievements for game", e);
            }
            game = new Game(gameId, leaderboards, achievements);
        }
        return game;
    }

    @Override
    public Game getGameForGameIdParallel(final String gameId) {
        GameCircleLogger.trace("getGameForGameIdParallel; game-id=%s", gameId);
        final Game game;
        if (TextUtils.isEmpty(gameId)) {
            Log.w(TAG, "received null game-id");
            game = null;
        } else {
            final CountDownLatch latch = new CountDownLatch(2);

            final Future<List<LeaderboardData>> leaderboardFuture = executor.submit(new Callable<List<LeaderboardData>>() {
                @Override
                public List<LeaderboardData> call() throws Exception {
                    final List<LeaderboardData> result = new ArrayList<>();
                    try {
                        final GetLeaderboardsForGameResponseModel leaderboardsResponse = getLeaderboards(gameId);
                        if (leaderboardsResponse != null) {
                            result.addAll(leaderboardsResponse.getLeaderboardData());
                        }
                    } catch (final Exception e) {
                        Log.w(TAG, "could not retrieve leaderboards for game", e);
                    }
                    latch.countDown();
                    return result;
                }
            });
            final Future<List<GetAchievementResponseModel>> achievementsFuture = executor.submit(new Callable<List<GetAchievementResponseModel>>() {
                @Override
                public List<GetAchievementResponseModel> call() throws Exception {
                    final List<GetAchievementResponseModel> result = new ArrayList<>();
                    try {
                        final GetAchievementsResponseModel achievementsResponse = getAchievements(gameId);
                        if (achievementsResponse != null) {
                            result.addAll(achievementsResponse.getAchievements());
                        }
                    } catch (final Exception e) {
                        Log.w(TAG, "could not retrieve achievements for game", e);
                    }
                    latch.countDown();
                    return result;
                }
            });
            try {
                if (latch.await(2, TimeUnit.SECONDS)) {
                    return new Game(gameId, leaderboardFuture.get(), achievementsFuture.get());
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException | CancellationException ignored) {
                // Fall through: the requests are cancelled and no game is returned
            }
            leaderboardFuture.cancel(true);
            achievementsFuture.cancel(true);
            game = null;
        }
        return game;
    }

    /**
     * Retrieves the game ID for a particular asin, doing a non-blocking call.  If the game ID is
     * not present in the internal cache, a request for the package info is dispatched to
     * {@link GameCircleIntentService}.
     *
     * This is a convenience method around {@link #getPackageInfoForAsin}.
     *
     * @param asin ASIN for the game for which we want to retrieve the game ID
     * @return The game ID for the requested game, if present in the GameCircleClient's cache, null
     * otherwise.
     */
    @Override
    public String getGameIdForAsin(final String asin) {
        GameCircleLogger.trace("getGameIdforAsin; asin=%s", asin);
        final GameCirclePackageInfo info = getPackageInfoForAsin(asin, OperationType.NONBLOCKING);
        return info != null ? info.gameId : null;
    }

    /**
     * Retrieves the game ID for a particular asin, doing a blocking call.  This method is
     * different from {@link #getGameIdForAsin} because it is blocking, and it will return the
     * result of retrieving the game ID from the service if it is not present in the cache.  In
     * other words, if the game ID is present in the cache, it will return it.
     * Otherwise, it will do a synchronous request to obtain the game ID for the ASIN.
     *
     * @param asin - ASIN for the game for which we want to retrieve the game ID
     * @return The game ID for the requested game, or null if it could not be found.
     */
    @Override
    public String getGameIdForAsinBlocking(String asin) {
        GameCircleLogger.trace("getGameIdforAsinBlocking; asin=%s", asin);
        final GameCirclePackageInfo info = getPackageInfoForAsin(asin, OperationType.BLOCKING);
        return info != null ? info.gameId : null;
    }

    /**
     * Retrieves the game ID for a particular package name, doing a non-blocking call.  If the game ID is
     * not present in the internal cache, a request for the package info is dispatched to
     * {@link GameCircleIntentService}.
     *
     * This is a convenience method around {@link #getPackageInfoForPackageName}.
     *
     * @param packageName Package name for the game for which we want to retrieve the game ID.
     * @return The game ID for the requested game, if present in the GameCircleClient's cache, null
     * otherwise.
     */
    @Override
    public String getGameIdForPackageName(final String packageName) {
        GameCircleLogger.trace("getGameIdForPackageName; packageName=%s", packageName);
        final GameCirclePackageInfo info = getPackageInfoForPackageName(packageName, OperationType.NONBLOCKING);
        return info != null ? info.gameId : null;
    }

    /**
     * Retrieves the game ID for a particular package name, doing a blocking call.  This method is
     * different from {@link #getGameIdForPackageName} because it is blocking, and it will return the
     * result of retrieving the game ID from the service if it is not present in the cache.  In
     * other words, if the game ID is present in the cache, it will return it.
     * Otherwise, it will do a synchronous request to obtain the game ID for the package name.
     *
     * @param packageName - package name for the game for which we want to retrieve the game ID.
     * @return The game ID for the requested game, or null if it could not be found.
     */
    @Override
    public String getGameIdForPackageNameBlocking(final String packageName) {
        GameCircleLogger.trace("getGameIdForPackageNameBlocking; packageName=%s", packageName);
        final GameCirclePackageInfo info = getPackageInfoForPackageName(packageName, OperationType.BLOCKING);
        return info != null ? info.gameId : null;
    }

    private String getGameIdForPackageNameInternal(final String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            final List<String> packages = Collections.singletonList(packageName);
            Exception last = null;
            for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
                try {
                    final Map<String, String> packageNamesToGameIds = registrationClient.getGameIds(packages);
                    return packageNamesToGameIds.get(packageName);
                } catch (final GatewayException ge) {
                    Log.w(TAG, "could not retrieve game-id for package name", ge);
                    return null;
                } catch (final Exception e) {
                    last = e;
                    backoff();
                }
            }
            if (last != null) {
                Log.w(TAG, "caught exception while retrieving game-id", last);
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public GetLeaderboardPercentilesResponseModel getLeaderboardPercentileRanks(String gameId, String leaderboardId, LeaderboardFilter leaderboardFilter) {
        GameCircleLogger.trace("getLeaderboardPercentileRanks; game-id=%s, leaderboard-id=%s", gameId, leaderboardId);
        GetLeaderboardPercentilesResponseModel leaderboardPercentiles;
        try {
            leaderboardPercentiles = leaderboardClient.getLeaderboardPercentiles(gameId, leaderboardId, leaderboardFilter, true);
        } catch (final Exception e) {
            Log.w(TAG, "Could not retrieve leaderboard percentile ranks", e);
            leaderboardPercentiles = null;
        }

        return leaderboardPercentiles;
    }

    /**
     * Get the leaderboards for a particular game.
     */
    @Override
    public GetLeaderboardsForGameResponseModel getLeaderboards(String gameId) {
        GetLeaderboardsForGameResponseModel model = null;
        GameCircleLogger.trace("getLeaderboards; game-id=%s", gameId);

        if (!TextUtils.isEmpty(gameId)) {
            Exception last = null;
            for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
                try {
                    return leaderboardClient.getLeaderboards(gameId);
                } catch (final LeaderboardsException e) {
                    return model;
                } catch (final Exception e) {
                    last = e;
                    backoff();
                }
            }
            Log.w(TAG, "caught exception while retrieving leaderboards", last);
        } else {
            Log.w(TAG, "received null game-id");
        }
        return model;
    }

    private GameCirclePackageInfo getPackageInfoForAsin(final String asin, OperationType opType) {
        if (TextUtils.isEmpty(asin)) {
            throw new IllegalArgumentException("asin cannot be null");
        }

        GameCirclePackageInfo info = null;
        final long ttl = System.currentTimeMillis() - GameCircleSqliteCache.ONE_DAY_MILLIS;
        final GameCircleCache.CacheEntry<GameCirclePackageInfo> cacheEntry = cache.getPackageInfoForAsin(asin);
        if (cacheEntry.isPresent) {
            info = cacheEntry.value;
            if (cacheEntry.updatedAt < ttl) {
                executeInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        final LockerContentProviderClient.LockerRow row = LockerContentProviderClient.queryByAsin(context, asin);
                        if (row != null) {
                            final Map<String, String> pkg = Collections.singletonMap(row.packageName, row.asin);
                            updatePackageInfoCache(pkg);
                        }
                        return null;
                    }
                });
            }
            GameCircleLogger.trace(info.toString());
        } else {
            switch (opType) {
                case BLOCKING:
                    final LockerContentProviderClient.LockerRow row = LockerContentProviderClient.queryByAsin(context,
                            asin);
                    if (row != null) {
                        info = fetchAndCachePackageInfoForGame(row.packageName, row.asin);
                    }
                    break;
                case NONBLOCKING:
                    Intent intent = new Intent(context, GameCircleIntentService.class);
                    intent.setAction("com.amazon.gamecircle.action.GET_PACKAGE_INFO");
                    intent.putExtra("asin", asin);
                    GameCircleLogger.trace("about to dispatch intent=%s", intent);
                    context.startService(intent);
                    break;
            }
        }
        return info;
    }

    private GameCirclePackageInfo getPackageInfoForPackageName(final String packageName,
                                                               OperationType opType) {
        if (TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException("packageName cannot be null");
        }

        GameCirclePackageInfo info = null;
        final long ttl = System.currentTimeMillis() - GameCircleSqliteCache.ONE_DAY_MILLIS;
        final GameCircleCache.CacheEntry<GameCirclePackageInfo> cacheEntry =
                cache.getPackageInfoForPackageName(packageName);
        if (cacheEntry.isPresent) {
            info = cacheEntry.value;
            if (cacheEntry.updatedAt < ttl) {
                executeInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        final LockerContentProviderClient.LockerRow row =
                                LockerContentProviderClient.queryByPackageName(context, packageName);
                        if (row == null) {
                            fetchAndCachePackageInfoForGame(packageName, null);
                        } else {
                            fetchAndCachePackageInfoForGame(row.packageName, row.asin);
                        }
                        return null;
                    }
                });
            }
            GameCircleLogger.trace(info.toString());
        } else {
            switch (opType) {
                case BLOCKING:
                    final LockerContentProviderClient.LockerRow row =
                            LockerContentProviderClient.queryByPackageName(context, packageName);
                    if (row != null) {
                        info = fetchAndCachePackageInfoForGame(row.packageName, row.asin);
                    } else {
                        info = fetchAndCachePackageInfoForGame(packageName, null);
                    }
                    break;
                case NONBLOCKING:
                    Intent intent = new Intent(context, GameCircleIntentService.class);
                    intent.setAction("com.amazon.gamecircle.action.GET_PACKAGE_INFO");
                    intent.putExtra("packageName", packageName);
                    GameCircleLogger.trace("about to dispatch intent=%s", intent);
                    context.startService(intent);
                    break;
            }
        }
        return info;
    }

    /**
     * Retrieves the owner of this device.  This method blocks while we retrieve the default
     * profile from the GameCircle servers.
     *
     * @return The owner of this device, or null if no user could be found.
     * @see #getPlayerProfile(String)
     */
    @Override
    public Player getPlayer() {
        GameCircleLogger.trace("getPlayer");
        Player playerFromProfile = null;
        Exception last = null;
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            try {
                final GetDefaultProfileResponse profileResponse = profileClient.getDefaultProfile();
                final Profile profile = profileResponse.getProfile();
                boolean isNewProfile = profileResponse.isNewProfile();
                playerFromProfile = getPlayerFromProfile(profile, isNewProfile);
                break;
            } catch (final Exception e) {
                last = e;
                backoff();
            }
        }

        if (playerFromProfile == null) {
            Log.w(TAG, "could not retrieve player profile", last);
        }
        return playerFromProfile;
    }

    /**
     * Retrieves the Player looked up by their player ID.  Returns null if there is no Player for
     * the given ID.
     *
     * @param playerId The ID of the Player to look up.
     * @return The Player for that id, if one exists; null otherwise.
     * @see #getPlayerProfile(String)
     */
    @Override
    public Player getPlayer(String playerId) {
        GameCircleLogger.trace("getPlayer; playerId=%s", playerId);
        Profile profile = getPlayerProfile(playerId);
        return profile == null ? null : getPlayerFromProfile(profile, false);
    }

    private Player getPlayerFromProfile(Profile profile, boolean isNewProfile) {
        return new Player(profile, isNewProfile);
    }

    /**
     * Retrieve a profile for any player on GameCircle.  If the profile doesn't exist, this will
     * return null.
     *
     * @param playerId The ID of the player to look up.
     * @return the player profile, or null if the player profile couldn't be retrieved.
     * @see #getPlayer
     */
    @Override
    public Profile getPlayerProfile(final String playerId) {
        GameCircleLogger.trace("getPlayerProfile; playerId=%s", playerId);
        Profile profile = null;
        try {
            profile = profileClient.getAnotherProfile(playerId);
        } catch (final ProfileGatewayException e) {
            Log.w(TAG, "failed to retrieve profile: "+e.getMessage());
        } catch (final GatewayException e) {
            Log.w(TAG, "failed to retrieve profile: "+e.getMessage());
        } catch (final Exception e) {
            Log.w(TAG, "failed to retrieve profile", e);
        }
        return profile;
    }

    /**
     * Retrieves the currently logged in user's time played for the game supplied as an argument.
     *
     * @param packageName Game package name
     * @return The time played by the current player, or null if it could not be retrieved
     */
    @Override
    public TimePlayedResponse getTimePlayed(final String packageName) {
        GameCircleLogger.trace("getTimePlayed; packageName=%s", packageName);
        TimePlayedResponse response;
        if (TextUtils.isEmpty(packageName)) {
            response = null;
        } else {
            final Player p = getPlayer();
            if (p != null && p.profile != null && !TextUtils.isEmpty(p.profile.getPlayerId())) {
                final String playerId = p.profile.getPlayerId();
                final List<String> playerIds = Collections.singletonList(playerId);
                try {
                    final Map<String, TimePlayedResponse> gameTimeMap =
                            gameTimeClient.getGameTimePlayed(packageName, playerIds)
                                    .getPlayerIdToTimePlayedMap();
                    response = gameTimeMap.get(playerId);
                } catch (final Exception e) {
                    Log.w("Could not get time played", e);
                    response = null;
                }
            } else {
                response = null;
            }
        }
        return response;
    }

    /**
     * Returns the top leaderboard ranks (ranks from 1 to {@code count}) for a particular
     * leaderboard for a given game.
     *
     * @param gameId - Game ID of the game associated with the requested data
     * @param leaderboardId - Leaderboard ID for the specific leaderboard
     * @param filter - LeaderboardFilter enum specifying what type of leaderboard
     * @param count - the number of ranks (top scores) to return
     * @return List of RankModel instances with results for the specified query
     */
    @Override
    public List<RankModel> getTopLeaderboardScores(String gameId, String leaderboardId,
                                                   LeaderboardFilter filter,
                                                   int count) {
        GameCircleLogger.trace("getTopLeaderboardScores; game-id=%s, leaderboard-id=%s", gameId, leaderboardId);
        List<RankModel> ranks;
        try {
            final GetRanksResponseModel response =
                    leaderboardClient.getScores(gameId, leaderboardId,
                            filter, 1, count, false);
            ranks = response.getRanks();
        } catch (final Exception e) {
            Log.w(TAG, "Could not retrieve top leaderboard ranks", e);
            ranks = Collections.emptyList();
        }
        return ranks;
    }

    @Override
    public FriendsLeaderboardComparison getTopRankedLeaderboardForFriends(String asin) {
        GameCircleLogger.trace("getTopRankedLeaderboardForFriends; asin=%s", asin);
        final String gameId = getGameIdForAsinBlocking(asin);
        try {
            final GetLeaderboardsForGameResponseModel leaderboards =
                    leaderboardClient.getLeaderboards(gameId);
            if (leaderboards == null) {
                return null;
            }
            final LeaderboardData firstLeaderboard =
                    LeaderboardUtil.getTopLeaderboardData(leaderboards.getLeaderboardData());
            final GetFriendsRankingForGameResponseModel friendRankings =
                    leaderboardClient.getFriendsRankingForGame(gameId,
                            Collections.singletonList(firstLeaderboard.metadata.leaderboardId));
            if (friendRankings == null) {
                return null;
            }
            final List<FriendRankElementModel> friendRanks = friendRankings.getFriendRankList();
            boolean hasLeaderboardWithNoFriends = false;
            boolean hasBestRank = false;
            int bestRank = Integer.MAX_VALUE;
            int totalRanks = 0;
            String bestLeaderboardId = null;

            for (FriendRankElementModel rank : friendRanks) {
                if (rank.getPlayerRank() == 1 && rank.getNumRanks() == 1) { // Leaderboard with only me
                    hasLeaderboardWithNoFriends = true;
                } else if (rank.getPlayerRank() > 0 && rank.getNumRanks() > 1) { // Leaderboard where the player is ranked and there are friends.
                    if (rank.getPlayerRank() < bestRank) {
                        // Keep the best rank seen so far
                        hasBestRank = true;
                        bestRank = rank.getPlayerRank();
                        totalRanks = rank.getNumRanks();
                        bestLeaderboardId = rank.getLeaderboardId();
                    }
                }
            }

            if (hasBestRank) {
                LeaderboardModel l = null;
                for (LeaderboardModel leaderboard : leaderboards.getLeaderboardModels()) {
                    if (bestLeaderboardId.equals(leaderboard.getId())) {
                        l = leaderboard;
                        break;
                    }
                }

                if (l == null) {
                    // The best ranked leaderboard is not among the game's leaderboard models
                    return null;
                }

                // Get the friends you played with for the given ASIN
                final List<String> friends = getFriendIdsForGame(asin);

                // For the best ranked leaderboard, take the score of the top rank among your friends.
                GetLeaderboardRanksByPlayerIdsResponseModel friendLeaderboard = leaderboardClient.getLeaderboardRanksByPlayerIds(gameId, bestLeaderboardId, LeaderboardFilter.GLOBAL_ALL_TIME, friends);
                final List<RankModel> rankModel = friendLeaderboard.getRanks();
                final RankModel topRank = rankModel.get(0);

                return new FriendsLeaderboardComparison(l.getDisplayText(), bestRank, totalRanks, topRank.getScore());

            } else if (hasLeaderboardWithNoFriends) {

                // There are no friends present for any of the leaderboards: the player is #1 of 1
                bestRank = 1;
                totalRanks = 1;

                return new FriendsLeaderboardComparison("", bestRank, totalRanks, Integer.MAX_VALUE);
            } else {
                // No leaderboard where the player is ranked
                return null;
            }
        } catch (final Exception e) {
            Log.w(TAG, "could not retrieve ranks for players", e);
            return null;
        }
    }

    private GameCirclePackageInfo fetchAndCachePackageInfoForGame(final String packageName,
                                                                  final String asin) {
        final Map<String, String> queryParams =  Collections.singletonMap(packageName, asin);
        final List<GameCirclePackageInfo> packageInfoResult = updatePackageInfoCache(queryParams);
        return packageInfoResult.isEmpty() ? null : packageInfoResult.get(0);
    }

    /**
     * Retrieves the game IDs/GameCircle support for the games in a map of package name to ASINs.
     * @param packageNameToAsin A map of package names to ASINs. The package names identify the apks for the
     *                          games, while the ASINs are stored along with the retrieved data.
     * @return A list of {@link GameCirclePackageInfo} holding the ASIN, package name and game ID of
     * each game for which a result was retrieved.
     */
    @Override
    public List<GameCirclePackageInfo> updatePackageInfoCache(final Map<String, String> packageNameToAsin) {
        GameCircleLogger.trace("updatePackageInfoCache; map=%s", packageNameToAsin);
        // Retrieve the game IDs from the registration service
        final List<String> packageNames = new ArrayList<>(packageNameToAsin.keySet());
        Map<String, String> packageNameToGameId = null;
        Exception last = null;
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            try {
                packageNameToGameId = registrationClient.getGameIds(packageNames);
                break;
            } catch (final Exception e) {
                last = e;
            }
        }
        if (packageNameToGameId == null) {
            Log.w(TAG, "could not retrieve game-ids", last);
            packageNameToGameId = Collections.emptyMap();
        }

        // Process the results obtained from the registration service
        final LinkedList<GameCirclePackageInfo> fetchedPackageInfo =
                new LinkedList<GameCirclePackageInfo>();
        for (Map.Entry<String, String> gameIdResults: packageNameToGameId.entrySet()) {
            final String packageName = gameIdResults.getKey();
            final String asin = packageNameToAsin.get(packageName);
            final String gameId = gameIdResults.getValue();
            final GameCirclePackageInfo packageInfo =
                    new GameCirclePackageInfo(asin, packageName, gameId);
            cache.putPackageInfo(packageInfo);
            fetchedPackageInfo.add(packageInfo);

            // Check whether the game supports GameCircle
            if (gameId != null) {
                updateGameCircleSupportForGameId(gameId);
            }
        }

        return fetchedPackageInfo;
    }

    private boolean updateGameCircleSupportForGameId(String gameId) {
        boolean gameSupportsGameCircle = false;
        if (gameHasAchievements(gameId)) {
            gameSupportsGameCircle = true;
        } else if (gameHasLeaderboards(gameId)) {
            gameSupportsGameCircle = true;
        }
        cache.setGameCircleEnabled(gameId, gameSupportsGameCircle);
        return gameSupportsGameCircle;
    }
}

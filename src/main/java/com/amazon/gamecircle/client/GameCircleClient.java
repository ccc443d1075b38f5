/*
 * Declares the client operations for GameCircle data: game ID lookups by ASIN or package name,
 * leaderboards, achievements, time played, players, profiles, friends and feature support, plus
 * background execution and cache clearing. Methods marked CheckForNull may return null, so every
 * caller must check before use. Methods marked NonNull promise a non-null result.
 */
package com.amazon.gamecircle.client;

import com.amazon.gamecircle.client.achievements.GetAchievementsResponseModel;
import com.amazon.gamecircle.client.constants.LeaderboardFilter;
import com.amazon.gamecircle.client.gametime.TimePlayedResponse;
import com.amazon.gamecircle.client.leaderboards.GetLeaderboardPercentilesResponseModel;
import com.amazon.gamecircle.client.leaderboards.GetLeaderboardsForGameResponseModel;
import com.amazon.gamecircle.client.leaderboards.RankModel;
import com.amazon.gamecircle.client.model.GameCirclePackageInfo;
import com.amazon.gamecircle.client.model.GameCircleSupport;
import com.amazon.gamecircle.client.profiles.Profile;
import com.amazon.gamecircle.model.Friend;
import com.amazon.gamecircle.model.FriendsLeaderboardComparison;
import com.amazon.gamecircle.model.Game;
import com.amazon.gamecircle.model.GameCircleFeatures;
import com.amazon.gamecircle.model.Player;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface GameCircleClient {

    /**
     * Each ID lookup comes in a plain and a Blocking form, and both forms carry the nullable
     * contract.
     */
    @CheckForNull
    String getGameIdForAsin(String asin);

    @CheckForNull
    String getGameIdForAsinBlocking(String asin);

    @CheckForNull
    String getGameIdForPackageName(final String packageName);

    @CheckForNull
    String getGameIdForPackageNameBlocking(final String packageName);

    /**
     * The result is nullable, so callers must handle null and not only an empty list.
     */
    @CheckForNull
    List<RankModel> getTopLeaderboardScores(String gameId, String leaderboardId,
                                            LeaderboardFilter filter, int maxScores);

    /**
     * This method has no nullness annotation, unlike most methods here, so callers cannot rely on
     * getting a non-null list.
     */
    List<GameCirclePackageInfo> updatePackageInfoCache(Map<String, String> packageNameToAsinMap);

    @CheckForNull
    TimePlayedResponse getTimePlayed(String gameId);

    @CheckForNull
    Game getGameForGameId(String gameId);

    /**
     * Carries the same nullable contract as getGameForGameId.
     */
    @CheckForNull
    Game getGameForGameIdParallel(String gameId);

    @CheckForNull
    GetLeaderboardsForGameResponseModel getLeaderboards(String gameId);

    @CheckForNull
    GetLeaderboardPercentilesResponseModel getLeaderboardPercentileRanks(String gameId,
                                                                         String leaderboardId, LeaderboardFilter filter);

    /**
     * One overload takes no player ID and the other takes an explicit playerId, and both may
     * return null.
     */
    @CheckForNull
    Player getPlayer();

    @CheckForNull
    Player getPlayer(String playerId);

    @CheckForNull
    Profile getPlayerProfile(String playerId);

    /**
     * Callers may use this result without a null check.
     */
    @NonNull
    GameCircleSupport checkGameCircleSupportForAsin(String asin);

    /**
     * This method and the two after it return non-null collections, so missing data has to show up
     * as an empty list or set.
     */
    @NonNull
    List<Friend> getFriendsForAsin(String asin);

    @NonNull
    List<String> getFriendIdsForGame(String gameId);

    @NonNull
    EnumSet<GameCircleFeatures> getFeaturesForGame(String gameId);

    /**
     * May return null, so callers must check before reading the comparison.
     */
    @CheckForNull
    FriendsLeaderboardComparison getTopRankedLeaderboardForFriends(String gameId);

    @CheckForNull
    GetAchievementsResponseModel getAchievements(String gameId);

    <T> Future<T> executeInBackground(Callable<T> c);

    /**
     * Clear the in-memory profile cache
     */
    void clearProfileCache();

    /**
     * Clear all in-memory and persistent caches
     */
    void clearAllCaches();
}

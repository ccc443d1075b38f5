package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.constants.LeaderboardFilter;

import java.util.List;

/**
 * Provides a common cache interface which can be implemented for different 
 * devices.
 */
public interface LeaderboardsCache {
    
    /**
     * Add a GetRanksResponseModel into the cache.
     * @param gameId The game identifier.
     * @param leaderboardId The ID of the leaderboard to get the scores for.
     * @param playerId The ID of the player to get the scores for.
     * @param scope The scope to retrieve the scores with.
     * @param ranksResponse The GetRanksResponseModel to add to the cache.
     * @param startRank The starting position from which scores should be returned.
     * @param numScores The number of scores to be requested.
     * @param friendsEnabled Whether or not to return a list of friends' scores.
     */
    void cacheScoresForGame(final String gameId,
                            final String leaderboardId,
                            final String playerId,
                            final LeaderboardFilter scope,
                            final GetRanksResponseModel ranksResponse,
                            final int startRank,
                            final int numScores,
                            final boolean friendsEnabled);

    /**
     * Add a GetLeaderboardPercentilesResponseModel.
     * @param gameId The game identifier.
     * @param leaderboardId The ID of the leaderboard to get the percentiles for.
     * @param playerId The ID of the player to get the percentile for.
     * @param scope The scope to retrieve the percentiles with.
     * @param percentilesResponse The GetLeaderboardPercentilesResponseModel to add to the cache.
     */
    void cachePercentiles(final String gameId,
                          final String leaderboardId,
                          final String playerId,
                          final LeaderboardFilter scope,
                          final GetLeaderboardPercentilesResponseModel percentilesResponse);
    
    /**
     * Add a GetLeaderboardRanksByPlayerIdsResponseModel.
     * @param gameId The game id.
     * @param leaderboardId The id of the leaderboard the scores will belong to.
     * @param scope The filter used to obtain the leaderboard ranks.
     * @param playerIds The list of player ids that were used to obtain the leaderboard ranks.
     * @param leaderboardRanksByPlayerIds The leaderboard ranks that belongs to the specified game.
     */
    void cacheLeaderboardRanksByPlayerIds(final String gameId,
                                          final String leaderboardId,
                                          final LeaderboardFilter scope,
                                          final List<String> playerIds,
                                          final GetLeaderboardRanksByPlayerIdsResponseModel leaderboardRanksByPlayerIds);
    
    /**
     * @param gameId The game id.
     * @param leaderboardId The id of the leaderboard used to obtain the icon URLs.
     * @param leaderboardIconUrls the leaderboard icon URLs belonging to the specified game and leaderboard id.
     */
    void cacheLeaderboardIconUrls(final String gameId,
                                  final String leaderboardId,
                                  final GetLeaderboardIconUrlsResponseModel leaderboardIconUrls);
    
    /**
     * Add friends' rankings to the cache.
     * @param gameId The game id.
     * @param playerId The id of the player whose friends' scores are cached.
     * @param weeklyFriendsRanking A list of friends' scores.
     */
    void cacheFriendsRankingForGame(final String gameId,
                                    final String playerId,
                                    final GetFriendsRankingForGameResponseModel weeklyFriendsRanking);
    
    /**
     * Add leaderboard info to the cache.
     * @param gameId The game id.
     * @param leaderboardId The id of the leaderboard.
     * @param leaderboardInfoResponse The leaderboard model.
     */
    void cacheLeaderboardInfo(final String gameId,
                              final String leaderboardId,
                              final GetLeaderboardInfoResponseModel leaderboardInfoResponse);
    
    /**
     * @param gameId The game id.
     * @param playerId The player id.
     * @param response The leaderboard response.
     */
    void cacheLeaderboards(final String gameId,
                           final String playerId,
                           final GetLeaderboardsForGameResponseModel response);
    
    /**
     * @param firstPlaces A list of the last response values.
     * @param gameId The game id.
     * @param leaderboardIdList The list of leaderboard Ids.
     * @param numRanks The requested number of ranks for each leaderboard.
     */
    void cacheBatchFirstLeaderboardRanks(final String gameId,
                                         final List<String> leaderboardIdList,
                                         final int numRanks,
                                         final BatchGetFirstLeaderboardRanksResponseModel firstPlaces);
    
    /**
     * Cache the local player's score for the specified leaderboard.
     * @param gameId The game id.
     * @param leaderboardId The leaderboard id.
     * @param scope The filter used to obtain the players score.
     * @param playerId The player id.
     * @param localPlayerScore The players score.
     */
    void cacheLocalPlayerScore(final String gameId,
                               final String leaderboardId,
                               final String playerId,
                               final LeaderboardFilter scope,
                               final GetScoreResponseModel localPlayerScore);
    
    /**
     * Cache the local player's percentile for the specified leaderboard.
     * @param gameId The game id.
     * @param leaderboardId The leaderboard id.
     * @param scope The filter used to obtain the players percentile.
     * @param playerId The player id.
     * @param localPlayerPercentile The players percentile.
     */
    void cacheLocalPlayerPercentile(final String gameId,
                                    final String leaderboardId,
                                    final String playerId,
                                    final LeaderboardFilter scope,
                                    final GetPlayerPercentileResponseModel localPlayerPercentile);
    
    /**
     * Deletes all the cached data for a given game and player.
     * @param gameId The game Id.
     * @param playerId The player Id.
     */
    void deleteLeaderboards(final String gameId,
                            final String playerId);
    
    /**
     * Clears all of the cached data.
     */
    void clear();
    
    /**
     * @param gameId The game identifier.
     * @param leaderboardId The ID of the leaderboard to get the scores for.
     * @param playerId The ID of the player to get the scores for.
     * @param scope The scope to retrieve the scores with.
     * @param startRank The starting position from which scores should be returned.
     * @param numScores The number of scores to retrieve.
     * @param friendsEnabled Whether or not to return a list of friends scores.
     * @return The cached scores, or null if the information wasn't present in
     * the cache.
     */
    GetRanksResponseModel getScores(final String gameId,
                                    final String leaderboardId,
                                    final String playerId,
                                    final LeaderboardFilter scope,
                                    final int startRank,
                                    final int numScores,
                                    final boolean friendsEnabled);
    
    /**
     * @param gameId The game identifier.
     * @param leaderboardId The ID of the leaderboard to get the percentiles for.
     * @param playerId The ID of the player to get the percentiles for.
     * @param scope The scope to retrieve the percentiles with.
     * @return The cached percentiles, or null if the information wasn't present in
     * the cache.
     */
    GetLeaderboardPercentilesResponseModel getPercentiles(final String gameId,
                                                          final String leaderboardId,
                                                          final String playerId,
                                                          final LeaderboardFilter scope);
    
    /**
     * @param gameId The game id.
     * @param leaderboardId The leaderboard id.
     * @param scope The filter used to obtain the ranks
     * @param playerIds The player ids associated with the specified leaderboard id, this
     * is due to players ids could be composed of only your friends as well.
     * @return The leaderboard ranks for the given leaderboard and player ids that was
     * previously cached.
     */
    GetLeaderboardRanksByPlayerIdsResponseModel getLeaderboardRanksByPlayerIds(final String gameId,
                                                                               final String leaderboardId,
                                                                               final LeaderboardFilter scope,
                                                                               final List<String> playerIds);
    /**
     * @param gameId The game id.
     * @param leaderboardId The leaderboard id.
     * @return The leaderboard icon URLs for the specified leaderboard id that was previously cached.
     */
    GetLeaderboardIconUrlsResponseModel getLeaderboardIconUrls(final String gameId,
                                                          final String leaderboardId);
    
    /**
     * @param gameId The game id.
     * @param playerId The player id whose friends' scores were cached.
     * @param playerIdList The list of player ids.
     * @return A cached list of friends' scores.
     */
    GetFriendsRankingForGameResponseModel getFriendsRankingForGame(final String gameId,
                                                                   final String playerId,
                                                                   final List<String> playerIdList);
    
    /**
     * @param gameId The game id.
     * @param leaderboardId The leaderboard id that identifies the model.
     * @return The cached leaderboard model.
     */
    GetLeaderboardInfoResponseModel getLeaderboardInfo(final String gameId,
                                                       final String leaderboardId);
    
    /**
     * @param gameId The game id.
     * @param playerId The player id.
     * @return A cached array of leaderboard models relevant to the specified player.
     */
    GetLeaderboardsForGameResponseModel getLeaderboards(final String gameId,
                                                        final String playerId);
    
    /**
     * @param gameId The game id.
     * @param leaderboardId The leaderboard id.
     * @param playerId The player id.
     * @param scope The filter used to obtain the cached score.
     * @return The cached score associated with the specified game, leaderboard,
     * and player.
     */
    GetScoreResponseModel getLocalPlayerScore(final String gameId,
                                              final String leaderboardId,
                                              final String playerId,
                                              final LeaderboardFilter scope);
    
    /**
     * @param gameId The game id.
     * @param leaderboardId The leaderboard id.
     * @param playerId The player id.
     * @param scope The filter used to obtain the cached percentile.
     * @return The cached percentile associated with the specified game, leaderboard,
     * and player.
     */
    GetPlayerPercentileResponseModel getLocalPlayerPercentile(final String gameId,
                                                                final String leaderboardId,
                                                                final String playerId,
                                                                final LeaderboardFilter scope);

    /**
     * Update the last known player's score submission value for the specified leaderboard.
     * @param gameId The game id.
     * @param leaderboardId The leaderboard id.
     * @param playerId The player id whose score value will be updated.
     * @param score The new score value.
     */
    void updateCachedScoreSubmission(final String gameId,
                                     final String leaderboardId,
                                     final String playerId,
                                     final long score);
    
    /**
     * Obtain the largest score submission for the specified leaderboard.
     * @param gameId The game id.
     * @param leaderboardId The leaderboard id.
     * @param playerId The player id whose score value will be retrieved.
     * @return The cached score submission value.
     */
    Long getHighestScoreSubmission(final String gameId,
                                   final String leaderboardId,
                                   final String playerId);
}

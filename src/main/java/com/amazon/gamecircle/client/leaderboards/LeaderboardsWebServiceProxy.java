package com.amazon.gamecircle.client.leaderboards;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.DataValidationException;
import com.amazon.gamecircle.client.constants.LeaderboardFilter;
import com.amazon.gamecircle.client.gateway.GatewayException;

import java.util.List;

/**
 * Provides access to the leaderboards web services endpoint.
 */
public interface LeaderboardsWebServiceProxy {

    GetLeaderboardsForGameResponseModel getLeaderboards(String gameId) throws ConnectionException,
            AuthorizationException, LeaderboardsException, GatewayException, DataValidationException;

    GetLeaderboardsForGameResponseModel getLeaderboardsForPlayer(String gameId, String playerId)
            throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException, DataValidationException;

    /**
     * Obtain all the leaderboards from the specified list of leaderboard ids for the specified game.
     *
     * @param leaderboardIdList the leaderboard ids used to retrieve their respective information
     * @param numRanks the number of ranks requested per leaderboard
     * @return A list of leaderboard information objects representing the first rank of each leaderboard.
     * @throws AuthorizationException
     * @throws ConnectionException
     * @throws GatewayException
     * @throws LeaderboardsException
     * @throws DataValidationException
     */
    BatchGetFirstLeaderboardRanksResponseModel batchGetFirstLeaderboardRanks(List<String> leaderboardIdList, int numRanks)
            throws AuthorizationException, ConnectionException, GatewayException, LeaderboardsException, DataValidationException;

    /**
     * Return the leaderboard information/data for the given leaderboard.
     * @param leaderboardId
     * @param playerId
     * @return the leaderboard data
     * @throws GatewayException 
     * @throws AuthorizationException 
     * @throws LeaderboardsException 
     */
    GetLeaderboardInfoResponseModel getLeaderboardInfo(String leaderboardId, String playerId)
            throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException, DataValidationException;

    /**
     * Get leaderboard ranks for the specified players.
     * @param playerId The player's id for whom the leaderboard ranks are requested.
     * @param leaderboardId The leaderboard's id for which the rank is to be retrieved.
     * @param filter The filter used to determine which kind of players to include in the search.
     * @param playerIdList The player's id who's part of the search list if filter is of type friends or friendsWithMe.
     * @return A list of leaderboard rank for the specified player, leaderboard id, and filter.
     * @throws ConnectionException 
     * @throws GatewayException 
     * @throws AuthorizationException 
     * @throws LeaderboardsException 
     */
    GetLeaderboardRanksByPlayerIdsResponseModel getLeaderboardRanksByPlayerIds(final String playerId,
                                                                               final String leaderboardId,
                                                                               final LeaderboardFilter filter,
                                                                               final List<String> playerIdList)
            throws AuthorizationException, ConnectionException, GatewayException, LeaderboardsException, DataValidationException;

    /**
     * @param playerId The player's id for whom the query is for.
     * @param leaderboardId The leaderboard's id for which to obtain all the icon URLs from.
     * @return A response object which contains the URL information for the specified leaderboard.
     * @throws ConnectionException
     * @throws AuthorizationException
     * @throws LeaderboardsException
     * @throws GatewayException
     */
    GetLeaderboardIconUrlsResponseModel getLeaderboardIconUrls(String playerId, String leaderboardId)
            throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException, DataValidationException;

    /**
     * Submit score for local player with default sort order.
     *
     * @param playerId Id of the player submitting the score
     * @param leaderboardId Id for leaderboard to be used for submitted score
     * @param score Value of submitted score
     * @return the submission result
     * @throws GatewayException
     * @throws AuthorizationException
     * @throws ConnectionException
     * @throws LeaderboardsException
     */
    SubmitScoreResponseModel submitScore(String playerId, String leaderboardId, Long score)
            throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException;

    /**
     * Submit score for local player with specified sort order.
     *
     * @param playerId Id of the player submitting the score
     * @param leaderboardId Id for leaderboard to be used for submitted score
     * @param sortOrder Sort order of the leaderboard
     * @param score Value of submitted score
     * @return the submission result
     * @throws GatewayException
     * @throws AuthorizationException
     * @throws ConnectionException
     * @throws LeaderboardsException
     */
    SubmitScoreResponseModel submitScore(String playerId, String leaderboardId, String sortOrder, Long score)
            throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException;

    /**
     * Gets the rankings of a player's friends.
     *
     * @param playerId The player's id used to obtain their friends' ranks.
     * @param playerIdList The list of player ids.
     * @throws AuthorizationException
     * @throws ConnectionException
     * @throws GatewayException
     * @throws LeaderboardsException
     * @throws DataValidationException
     */
    public GetFriendsRankingForGameResponseModel getFriendsRankingForGame(final String playerId,
                                                                          final List<String> playerIdList)
            throws AuthorizationException, ConnectionException, GatewayException, LeaderboardsException, DataValidationException;

    /**
     * Get player's local score on the specified leaderboard.
     *
     * @param playerId Id of the player
     * @param leaderboardId Id for leaderboard containing desired score
     * @param filter Specific type of players evaluated in determination of rank
     * @return the player's score
     * @throws com.amazon.gamecircle.client.ConnectionException if network connection is unable to reach server
     * @throws GatewayException
     * @throws AuthorizationException if request is unauthorized
     * @throws LeaderboardsException if server throws unplanned exception
     */
    GetScoreResponseModel getLocalPlayerScore(String playerId, String leaderboardId, LeaderboardFilter filter)
            throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException, DataValidationException;

    /**
     * Get player's local percentile on the specified leaderboard.
     *
     * @param playerId Id of the player
     * @param leaderboardId Id for leaderboard containing desired percentile
     * @param filter Specific type of players evaluated in determination of rank
     * @return the player's percentile
     * @throws com.amazon.gamecircle.client.ConnectionException if network connection is unable to reach server
     * @throws GatewayException
     * @throws AuthorizationException if request is unauthorized
     * @throws LeaderboardsException if server throws unplanned exception
     */
    GetPlayerPercentileResponseModel getLocalPlayerPercentile(String playerId, String leaderboardId, LeaderboardFilter filter)
            throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException, DataValidationException;

    /**
     * Return a range of scores starting with the specified rank on the
     * specified leaderboard.
     *
     * @param playerId Id of the player
     * @param leaderboardId Leaderboard from which scores are returned
     * @param filter Specific type of players evaluated in determination of rank
     * @param startRank First score rank to be returned
     * @param numRanks Maximum number of ranks to return
     * @param playerRank When true, first score rank is relative to player rank
     * @return requested scores
     * @throws com.amazon.gamecircle.client.ConnectionException if network connection is unable to reach server
     * @throws GatewayException problem with the gateway.
     * @throws AuthorizationException if request is unauthorized
     * @throws LeaderboardsException if server throws unplanned exception
     */
    GetRanksResponseModel getScores(String playerId, String leaderboardId, LeaderboardFilter filter, int startRank,
                                  int numRanks, boolean playerRank)
            throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException, DataValidationException;

    /**
     * Return the percentile rankings on the specified leaderboard.
     *
     * @param playerId Id of the player
     * @param leaderboardId Leaderboard from which percentiles are returned
     * @param filter Specific type of players evaluated in determination of rank
     * @param playerRank When true, rankings are relative to player rank
     * @return requested percentiles
     * @throws com.amazon.gamecircle.client.ConnectionException if network connection is unable to reach server
     * @throws GatewayException problem with the gateway.
     * @throws AuthorizationException if request is unauthorized
     * @throws LeaderboardsException if server throws unplanned exception
     */
    public GetLeaderboardPercentilesResponseModel getLeaderboardPercentiles(final String playerId,
            final String leaderboardId, final LeaderboardFilter filter, final boolean playerRank)
            throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException, DataValidationException;
}

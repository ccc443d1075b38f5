package com.amazon.gamecircle.client.achievements;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.DataValidationException;
import com.amazon.gamecircle.client.gateway.GatewayException;

import java.util.List;
import java.util.Map;

/**
 * Achievements ServicesWebServicesProxy
 */
public interface AchievementsWebServiceProxy {

    /**
     * Retrieves achievements for a particular user in a specific game.
     *
     * @param gameId A string for a specific game for the current user s/he is requesting the achievements.
     * @return {@link GetAchievementsResponseModel} A class mapping to the json structure
     * returned by the service.
     * @throws GatewayException        Exception thrown when you call an endpoint on the gateway that is not valid.
     * @throws ConnectionException     Exception thrown on connectivity issues.
     * @throws DataValidationException Data return from the server failed to match the expected format.
     * @throws AuthorizationException  Exception thrown on authorization failure with the gateway.
     * @throws AchievementsException   Invalid achievement request.
     */
    GetAchievementsResponseModel getAchievements(String gameId) throws ConnectionException, AuthorizationException,
            AchievementsException, GatewayException, DataValidationException;

    /**
     * Retrieves an achievement for a particular user in a specific game.
     *
     * @param gameId        A string for a specific game for the current user s/he is requesting the achievement.
     * @param achievementId A string for a specific achievement to get for the current user.
     * @return {@link GetAchievementResponseModel} A class mapping to the json structure
     * returned by the service.
     * @throws GatewayException        Exception thrown when you call an endpoint on the gateway that is not valid.
     * @throws ConnectionException     Exception thrown on connectivity issues.
     * @throws DataValidationException Data return from the server failed to match the expected format.
     * @throws AuthorizationException  Exception thrown on authorization failure with the gateway.
     * @throws AchievementsException   Invalid achievement request.
     */
    GetAchievementResponseModel getAchievement(String gameId, String achievementId) throws ConnectionException,
            AuthorizationException, AchievementsException, GatewayException, DataValidationException;

    /**
     * Retrieves the achievements of a particular user in a specific game.
     *
     * @param gameId   A string for a specific game for the requested user.
     * @param playerId A String specifying a player (resolves user ID or calling player).
     * @return {@link GetAchievementsResponseModel} A class mapping to the json structure
     * returned by the service.
     * @throws GatewayException        Exception thrown when you call an endpoint on the gateway that is not valid.
     * @throws ConnectionException     Exception thrown on connectivity issues.
     * @throws DataValidationException Data return from the server failed to match the expected format.
     * @throws AuthorizationException  Exception thrown on authorization failure with the gateway.
     * @throws AchievementsException   Invalid achievement request.
     */
    GetAchievementsResponseModel getAchievementsForPlayer(String gameId, String playerId) throws ConnectionException,
            AuthorizationException, AchievementsException, GatewayException, DataValidationException;

    /**
     * Retrieves a specific achievement of a particular user in a specific game.
     *
     * @param gameId        A string for a specific game for the requested user.
     * @param achievementId A string for a specific achievement to get for the requested user.
     * @param playerId      A String specifying a player (resolves user ID or calling player).
     * @return {@link GetAchievementResponseModel} A class mapping to the json structure
     * returned by the service.
     * @throws GatewayException        Exception thrown when you call an endpoint on the gateway that is not valid.
     * @throws ConnectionException     Exception thrown on connectivity issues.
     * @throws AuthorizationException  Exception thrown on authorization failure with the gateway.
     * @throws AchievementsException   Invalid achievement request.
     * @throws DataValidationException Data return from the server failed to match the expected format.
     */
    GetAchievementResponseModel getAchievementForPlayer(String gameId, String achievementId, String playerId)
            throws ConnectionException, AuthorizationException, AchievementsException, GatewayException,
            DataValidationException;

    /**
     * Resets all the achievements for the current user for a particular game.
     *
     * @param gameId A string for a specific game for the current user s/he is requesting the achievements.
     * @throws GatewayException       Exception thrown when you call an endpoint on the gateway that is not valid.
     * @throws ConnectionException    Exception thrown on connectivity issues.
     * @throws AuthorizationException Exception thrown on authorization failure with the gateway.
     * @throws AchievementsException  Invalid request.
     */
    void resetAchievements(String gameId) throws ConnectionException, AuthorizationException,
            AchievementsException, GatewayException;

    /**
     * Reset an achievement within a game for the current user.
     *
     * @param gameId        A string for a specific game for the current user s/he is resetting the achievements.
     * @param achievementId The id string for the specific achievement to reset.
     * @throws GatewayException       Exception thrown when you call an endpoint on the gateway that is not valid.
     * @throws ConnectionException    Exception thrown on connectivity issues.
     * @throws AuthorizationException Exception thrown on authorization failure with the gateway.
     * @throws AchievementsException  Invalid request.
     */
    void resetAchievement(String gameId, String achievementId) throws ConnectionException, AuthorizationException,
            AchievementsException, GatewayException;

    /**
     * Updates the progress of a specific achievement.
     *
     * @param gameId        The id string for the game with the achievement.
     * @param achievementId The id string for a specific achievement to update progress for.
     * @param progress      A float for the progress to update the achievement to
     * @return The UpdateProgressResponseModel for the pending result
     * @throws GatewayException       Exception thrown when you call an endpoint on the gateway that is not valid.
     * @throws ConnectionException    Exception thrown on connectivity issues.
     * @throws AuthorizationException Exception thrown on authorization failure with the gateway.
     * @throws AchievementsException  Invalid request.
     */
    UpdateProgressResponseModel updateProgress(String gameId, String achievementId, float progress)
            throws ConnectionException,
            AuthorizationException, AchievementsException, GatewayException;

    /**
     * Updates the progress of a specific achievement.
     *
     * @param playerId      A String specifying a player (resolves user ID or calling player).
     * @param gameId        The id string for the game with the achievement.
     * @param achievementId The id string for a specific achievement to update progress for.
     * @param progress      A float for the progress to update the achievement to
     * @return The UpdateProgressResponseModel for the pending result
     * @throws GatewayException       Exception thrown when you call an endpoint on the gateway that is not valid.
     * @throws ConnectionException    Exception thrown on connectivity issues.
     * @throws AuthorizationException Exception thrown on authorization failure with the gateway.
     * @throws AchievementsException  Invalid request.
     */
    UpdateProgressResponseModel updateProgress(String playerId, String gameId, String achievementId,
            float progress) throws ConnectionException, AuthorizationException, AchievementsException, GatewayException;

    /**
     * Gets Achievements data for a list of players
     *
     * @param playerIds a non-null list of player IDs of the achievements and players to return.
     * @param gameIds   A list of Game Id of the achievements and players to return.
     * @return a non-null {@link BatchGetAchievementsResponseModel}
     * @throws GatewayException       Exception thrown when you call an endpoint on the gateway that is not valid.
     * @throws ConnectionException    Exception thrown on connectivity issues.
     * @throws AuthorizationException Exception thrown on authorization failure with the gateway.
     * @throws AchievementsException  Invalid request.
     */
    BatchGetAchievementsResponseModel batchGetAchievements(List<String> playerIds, List<String> gameIds)
            throws ConnectionException, AuthorizationException, AchievementsException, GatewayException;

    /**
     * Gets Achievements progress for a list of players
     *
     * @param playerIds a non-null list of player IDs
     * @param gameIds   A list of Game Id of the achievements and players to return.
     * @return a non-null {@link GetAchievementsProgressResponseModel}
     * @throws GatewayException        Exception thrown when you call an endpoint on the gateway that is not valid.
     * @throws ConnectionException     Exception thrown on connectivity issues.
     * @throws AuthorizationException  Exception thrown on authorization failure with the gateway.
     * @throws AchievementsException   Invalid request.
     * @throws DataValidationException Data return from the server failed to match the expected format.
     */
    GetAchievementsProgressResponseModel getAchievementsProgress(List<String> playerIds, List<String> gameIds)
            throws ConnectionException, AuthorizationException, AchievementsException, GatewayException,
            DataValidationException;

    /**
     * Gets achievements progress for the player
     *
     * @param playerId resolved player Id (resolves user ID or calling player).
     * @param gameIds  a list of Game Ids of the achievement progress to get
     * @return a Map containing achievement progress for the requested games and player
     * @throws GatewayException        Exception thrown when you call an endpoint on the gateway that is not valid.
     * @throws ConnectionException     Exception thrown on connectivity issues.
     * @throws AuthorizationException  Exception thrown on authorization failure with the gateway.
     * @throws AchievementsException   Invalid request.
     * @throws DataValidationException Data return from the server failed to match the expected format.
     */
    Map<String, AchievementsProgress> getAchievementsProgress(String playerId, List<String> gameIds)
            throws ConnectionException, AuthorizationException, AchievementsException, GatewayException,
            DataValidationException;
}

package com.amazon.gamecircle.client.achievements;

import android.util.Log;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.BaseWebServiceProxy;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.DataValidationException;
import com.amazon.gamecircle.client.GameCircleLogger;
import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.auth.AuthMethodProvider;
import com.amazon.gamecircle.client.cache.CachePath;
import com.amazon.gamecircle.client.gateway.CachingGatewayHttpClient;
import com.amazon.gamecircle.client.gateway.GatewayException;
import com.amazon.gamecircle.client.profiles.ProfileGatewayClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Achievements Services Distributed Operations to Proxy and Cache
 */
public class AchievementsWebServiceProxyImp extends BaseWebServiceProxy implements AchievementsWebServiceProxy {
    /**
     * Tag to be used for logging.
     */
    private static final String TAG = LogTagFactory.getTagForClass(AchievementsWebServiceProxyImp.class);

    /**
     * URL information for GetAchievements API
     */
    private static final String GET_ACHIEVEMENTS_URL = "/getAchievements";
    /**
     * URL information for GetAchievement API
     */
    private static final String GET_ACHIEVEMENT_URL = "/getAchievement";
    /**
     * URL information for ResetAchievements API
     */
    private static final String RESET_ACHIEVEMENTS_URL = "/resetAchievements";
    /**
     * URL information for UpdateProgress API
     */
    private static final String UPDATE_PROGRESS_URL = "/updateAchievementProgress";
    /**
     * URL information for ResetAchievement API
     */
    private static final String RESET_ACHIEVEMENT_URL = "/resetAchievement";

    private static final String BATCH_GET_ACHIEVEMENTS_URL = "/batchGetAchievements";
    private static final String GET_ACHIEVEMENTS_PROGRESS_URL = "/getAchievementsProgress";

    /**
     * The end point string for the service.
     */
    private final String endpoint;

    /**
     * <p>
     * Purpose: Constructor. Creates an instance of the AchievementsWebServiceProxy class.
     * </p>
     */
    public AchievementsWebServiceProxyImp(final String endpoint, final AuthMethodProvider authMethodProvider,
            final CachingGatewayHttpClient gatewayHttpClient, final ProfileGatewayClient profileClient) {

        super(authMethodProvider, gatewayHttpClient, profileClient);
        this.endpoint = endpoint;
    }

    @Override
    public GetAchievementsResponseModel getAchievements(final String gameId) throws ConnectionException,
            AuthorizationException,
            AchievementsException, GatewayException, DataValidationException {
        return getAchievementsForPlayer(gameId, getCurrentPlayerId());
    }

    @Override
    public GetAchievementResponseModel getAchievement(final String gameId,
            final String achievementId) throws ConnectionException, AuthorizationException,
            AchievementsException, GatewayException, DataValidationException {
        return getAchievementForPlayer(gameId, achievementId, getCurrentPlayerId());
    }

    @Override
    public final void resetAchievements(final String gameId) throws ConnectionException, AuthorizationException,
            AchievementsException, GatewayException {
        final ResetAchievementsRequestModel requestObject = new ResetAchievementsRequestModel(gameId,
                getCurrentPlayerId());
        try {
            final String endPoint = this.endpoint + RESET_ACHIEVEMENTS_URL;
            final String httpResponse = this.executePut(endPoint, requestObject.toJSON()).getContent();
            this.validateResponse(httpResponse);
        } catch (JSONException e) {
            throw new AchievementsException(e);
        }
    }

    @Override
    public final void resetAchievement(final String gameId,
            final String achievementId) throws ConnectionException, AuthorizationException,
            AchievementsException, GatewayException {
        final ResetAchievementRequestModel requestObject = new ResetAchievementRequestModel(gameId, achievementId,
                getCurrentPlayerId());

        try {
            final String endPoint = this.endpoint + RESET_ACHIEVEMENT_URL;
            final String httpResponse = this.executePut(endPoint, requestObject.toJSON()).getContent();
            this.validateResponse(httpResponse);
        } catch (JSONException e) {
            throw new AchievementsException(e);
        }
    }

    @Override
    public UpdateProgressResponseModel updateProgress(final String gameId, final String achievementId,
            final float progress) throws ConnectionException,
            AuthorizationException, AchievementsException, GatewayException {
        return updateProgress(this.getCurrentPlayerId(), gameId, achievementId, progress);
    }

    @Override
    public UpdateProgressResponseModel updateProgress(final String playerId, final String gameId,
            final String achievementId,
            final float progress) throws ConnectionException, AuthorizationException, AchievementsException,
            GatewayException {
        final UpdateProgressRequestModel requestObject = new UpdateProgressRequestModel(gameId, achievementId, playerId,
                progress);

        try {
            final String endPoint = this.endpoint + UPDATE_PROGRESS_URL;
            final String httpResponse = this.executePut(endPoint, requestObject.toJSON()).getContent();
            final JSONObject achievementObject = this.validateResponse(httpResponse);

            return new UpdateProgressResponseModel(achievementObject, requestObject);
        } catch (JSONException e) {
            throw new AchievementsException(e);
        }
    }

    @Override
    public GetAchievementsProgressResponseModel getAchievementsProgress(final List<String> playerIds,
            final List<String> gameIds) throws
            ConnectionException, AuthorizationException, AchievementsException, GatewayException,
            DataValidationException {
        final GetAchievementsProgressRequestModel requestObject = new GetAchievementsProgressRequestModel(playerIds,
                gameIds);

        try {
            final String endPoint = this.endpoint + GET_ACHIEVEMENTS_PROGRESS_URL;
            final String httpResponse = this.executePut(endPoint, requestObject.toJSON()).getContent();
            final JSONObject achievementsObject = new JSONObject(httpResponse);

            return new GetAchievementsProgressResponseModel(achievementsObject);
        } catch (JSONException e) {
            throw new AchievementsException(e);
        }
    }

    /**
     * Parses and validates the data returned from a request to the service.
     *
     * @param httpResponse Response from the server.
     * @return JSONObject The JSONObject of the response
     * @throws JSONException          Thrown parsing JSON data.
     * @throws AchievementsException Service returned an error response. Inspect the message for details.
     */
    public JSONObject validateResponse(final String httpResponse) throws JSONException, AchievementsException {
        final JSONObject jsonResponse = new JSONObject(httpResponse);

        // Get the result codes for the request and determine if we were successful.
        final JSONObject codes = jsonResponse.getJSONObject(AchievementsJSONKeys.RESULT_CODES);
        final String resultCode = codes.getString(AchievementsJSONKeys.RESULT_CODE);
        if (!resultCode.equals(AchievementsJSONKeys.OK)) {
            final String errorCode = codes.getString(AchievementsJSONKeys.ERROR_CODE);
            Log.i(TAG,
                    "Error returned from service with " + AchievementsJSONKeys.ERROR_CODE + ": " + errorCode + " amd "
                            + AchievementsJSONKeys.RESULT_CODE + ": " + resultCode);
            throw new AchievementsException(errorCode);
        }

        return jsonResponse;
    }

    /**
     * Parses and validates the data returned from the batchGetAchievements to the service.
     *
     * @param httpResponse Response from the server for the batchGetAchievements call
     * @return JSONObject The JSONObject of the response
     * @throws JSONException          Thrown parsing JSON data.
     * @throws AchievementsException Service returned an error response. Inspect the message for details.
     */
    public JSONObject validateBatchResponse(final String httpResponse) throws JSONException, AchievementsException {
        final JSONObject jsonResponse = new JSONObject(httpResponse);
        final JSONObject gameIdMap = jsonResponse.getJSONObject(AchievementsJSONKeys.BATCH_ACHIEVEMENTS_MAP);
        if (gameIdMap == null) {
            throw new AchievementsException(
                    "Received a null map of gameIds for achievements from service");
        }
        final Iterator<?> gameIdKeys = gameIdMap.keys();
        if (gameIdKeys == null) {
            throw new AchievementsException("Received an invalid list of achievements from service");
        }

        while (gameIdKeys.hasNext()) {
            final String gameId = (String) gameIdKeys.next();
            final JSONObject gameIdItem = gameIdMap.getJSONObject(gameId);
            if (gameIdItem == null) {
                throw new AchievementsException(
                        "Received a null map of achievement for gameId [" + gameId + "] from service");
            }
            // validate the results of this game
            this.validateResponse(gameIdItem.toString());
        }
        return jsonResponse;
    }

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
     * @throws AchievementsException   Service returned an error response. Inspect the message for details.
     */
    @Override
    public GetAchievementsResponseModel getAchievementsForPlayer(final String gameId, final String playerId) throws
            ConnectionException, AuthorizationException, AchievementsException, GatewayException,
            DataValidationException {
        final GetAchievementsRequestModel requestObject = new GetAchievementsRequestModel(gameId, playerId);

        CachePath achievementsPath = new CachePath();
        achievementsPath
                .append("gamecircle")
                .append(playerId)
                .append("games")
                .append(gameId)
                .append("achievements")
                .append("all");

        try {
            final String endPoint = this.endpoint + GET_ACHIEVEMENTS_URL;
            final String httpResponse;
            // only the current player's achievements go through the cache
            if (this.getCurrentPlayerId().equals(playerId)) {
                httpResponse = this.executePutWithCache(endPoint, requestObject.toJSON(), achievementsPath.toString())
                        .getContent();
            } else {
                httpResponse = this.executePut(endPoint, requestObject.toJSON()).getContent();
            }
            GameCircleLogger.requestDebug("response=%s", httpResponse);
            final JSONObject achievementsObject = this.validateResponse(httpResponse);

            return new GetAchievementsResponseModel(achievementsObject);
        } catch (JSONException e) {
            throw new AchievementsException(e);
        }
    }

    /**
     * Retrieves an achievement for a particular user in a specific game.
     *
     * @param gameId        A string for a specific game for the requested user.
     * @param achievementId A string for a specific achievement to get for the requested user.
     * @param playerId      A String specifying a player (resolves user ID or calling player).
     * @return {@link GetAchievementResponseModel} A class mapping to the json structure
     * returned by the service.
     * @throws GatewayException       Exception thrown when you call an endpoint on the gateway that is not valid.
     * @throws ConnectionException    Exception thrown on connectivity issues.
     * @throws AuthorizationException Exception thrown on authorization failure with the gateway.
     * @throws AchievementsException  Service returned an error response. Inspect the message for details.
     */
    @Override
    public GetAchievementResponseModel getAchievementForPlayer(final String gameId, final String achievementId,
            final String playerId)
            throws ConnectionException, AuthorizationException, AchievementsException, GatewayException {
        final GetAchievementRequestModel requestObject = new GetAchievementRequestModel(gameId, achievementId,
                playerId);

        try {
            final String endPoint = this.endpoint + GET_ACHIEVEMENT_URL;
            final String httpResponse = this.executePut(endPoint, requestObject.toJSON()).getContent();
            final JSONObject achievementObject = this.validateResponse(httpResponse);
            return new GetAchievementResponseModel(achievementObject);
        } catch (JSONException e) {
            throw new AchievementsException(e);
        }
    }

    @Override
    public BatchGetAchievementsResponseModel batchGetAchievements(final List<String> playerIds,
            final List<String> gameIds)
            throws ConnectionException, AuthorizationException, AchievementsException, GatewayException {
        final BatchGetAchievementsRequestModel requestObject = new BatchGetAchievementsRequestModel(playerIds, gameIds);
        try {
            final String endPoint = this.endpoint + BATCH_GET_ACHIEVEMENTS_URL;
            final String httpResponse = this.executePut(endPoint, requestObject.toJSON()).getContent();
            final JSONObject batchResponseObject = this.validateBatchResponse(httpResponse);

            return new BatchGetAchievementsResponseModel(batchResponseObject);
        } catch (JSONException e) {
            throw new AchievementsException(e);
        }
    }

    @Override
    public Map<String, AchievementsProgress> getAchievementsProgress(String playerId, List<String> gameIds)
            throws ConnectionException, AuthorizationException, AchievementsException, GatewayException,
            DataValidationException {
        List<String> currentPlayer = Collections.singletonList(playerId);
        final GetAchievementsProgressResponseModel response = getAchievementsProgress(currentPlayer, gameIds);
        final Map<String, AchievementsProgress> progressByGameId = new HashMap<String, AchievementsProgress>();
        for (Map.Entry<String, Map<String, AchievementsProgress>> game : response.getAchievementsProgress().entrySet()) {
            progressByGameId.put(game.getKey(), game.getValue().get(playerId));
        }
        return progressByGameId;
    }
}

/*
 * Wraps the leaderboards web service for the current client: each public method builds a request
 * model, serializes it with toJSON(), sends it as a PUT to endpoint plus a fixed path, and turns
 * the reply into a response model. Most requests take the signed-in player's id from the inherited
 * getCurrentPlayerId(), and every request goes through the inherited executePut or
 * executePutWithCache. Score pages, percentiles and the current player's leaderboard list use the
 * cached variant, keyed by a CachePath. validateResponse is the one shared check that every reply
 * passes before a model is built, and the only instance state is the endpoint fixed at
 * construction.
 */
package com.amazon.gamecircle.client.leaderboards;

import android.util.Log;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.BaseWebServiceProxy;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.auth.AuthMethodProvider;
import com.amazon.gamecircle.client.cache.CachePath;
import com.amazon.gamecircle.client.constants.LeaderboardFilter;
import com.amazon.gamecircle.client.gateway.CachingGatewayHttpClient;
import com.amazon.gamecircle.client.gateway.GatewayException;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;
import com.amazon.gamecircle.client.profiles.ProfileGatewayClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leaderboards proxy implementation.
 */
public class LeaderboardsWebServiceProxyImp extends BaseWebServiceProxy implements LeaderboardsWebServiceProxy {
	/**
	 * Log tag prefix
	 */
	private static final String TAG = LogTagFactory.getTagForClass(LeaderboardsWebServiceProxyImp.class);
	/**
	 * Endpoint for submitting a score URL.
	 */
	private static final String SUBMIT_SCORE_URL = "/submitScore";
	/**
	 * Endpoint for retrieving the local player's high score URL.
	 */
	private static final String GET_SCORE_URL = "/getHighScore";
	/**
	 * Endpoint for retrieving player ranks URL.
	 */
	private static final String GET_RANKS_URL = "/getLeaderboardRanks";
	/**
	 * Endpoint for getting leaderboards for a game URL.
	 */
	private static final String GET_LEADERBOARDS_URL = "/getLeaderboardsForGame";
	/**
	 * Endpoint for getting leaderboard info URL.
	 */
	private static final String GET_LEADERBOARD_INFO_URL = "/getLeaderboardInfo";
	/**
	 * Endpoint for getting icon URLs for leaderboards URL.
	 */
	private static final String GET_LEADERBOARD_ICONS_URL = "/getLeaderboardIconUrls";
	/**
	 * Endpoint for getting the local player's percentile on a leaderboard URL.
	 */
	private static final String GET_PLAYER_PERCENTILE_URL = "/getPlayerPercentile";
	/**
	 * Endpoint for getting Score Percentiles for a leaderboard URL.
	 */
	private static final String GET_LEADERBOARD_PERCENTILES_URL = "/getLeaderboardPercentiles";
	/** 
	 * Endpoint for getting Friends Ranking For Game URL.
	 */
	private static final String GET_FRIENDS_RANKING_FOR_GAME_URL = "/getFriendsRankingForGame";
	/**
	 * Endpoint for getting Leaderboard Ranks by Player Id URL.
	 */
	private static final String GET_LEADERBOARD_RANKS_BY_PLAYER_ID_URL = "/getLeaderboardRanksByPlayerIds";
	/**
	 * Endpoint for getting First Leaderboard Ranks for multiple Games URL.
	 */
	private static final String BATCH_GET_FIRST_LEADERBOARD_RANKS_URL = "/batchGetFirstLeaderboardRanks";
	/**
	 * The url endpoint.
	 */
	private final String endpoint;

	/**
	 * Constructor for the leaderboards web service proxy.
	 * 
	 * @param endpoint
	 *            The endpoint for leaderboards service.
	 * @param authMethodProvider
	 *            The auth method provider.
	 * @param gatewayClient
	 *            The gateway client.
	 * @param profilesGatewayClient 
	 *            The profiles gateway client.
	 */
	public LeaderboardsWebServiceProxyImp(String endpoint, AuthMethodProvider authMethodProvider, 
			CachingGatewayHttpClient gatewayClient,
			ProfileGatewayClient profilesGatewayClient) {
		// The base class keeps the auth provider and both gateway clients; the player-id lookup
		// and the PUT helpers used below are inherited from it.
		super(authMethodProvider, gatewayClient, profilesGatewayClient);
		// Paths are appended with no separator added, so an endpoint ending in "/lb" yields
		// "/lb/getHighScore"; an endpoint ending in a slash would produce a double slash.
		this.endpoint = endpoint;
	}

	@Override
	public final GetScoreResponseModel getLocalPlayerScore(String gameId, String leaderboardId,
		LeaderboardFilter leaderboardFilter) throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException {
		// The player id is read when the call is made, not at construction, so a player switch
		// between calls is picked up.
		GetScoreRequestModel requestObject = new GetScoreRequestModel(getCurrentPlayerId(), 
			gameId, leaderboardId, leaderboardFilter);
		try {
			// The plain PUT is used, so every call reaches the service and nothing is stored under
			// a cache key.
			String httpResponse = 
				executePut(endpoint + GET_SCORE_URL, 
					requestObject.toJSON()).getContent();
			// A non-OK result code throws LeaderboardsException here, before any response model is
			// built.
			JSONObject jsObject = validateResponse(httpResponse);
			GetScoreResponseModel responseObject = new GetScoreResponseModel(jsObject, requestObject);
			return responseObject;
		} catch (JSONException e) {
			// A JSONException from serializing the request, parsing the reply or building the
			// model is rethrown as LeaderboardsException, so callers see only the declared
			// exceptions; every method below does the same.
			throw new LeaderboardsException(e);
		}
	}

	@Override
	public final GetPlayerPercentileResponseModel getLocalPlayerPercentile(String gameId, String leaderboardId,
		LeaderboardFilter leaderboardFilter) throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException {
		GetPlayerPercentileRequestModel requestObject = new GetPlayerPercentileRequestModel(getCurrentPlayerId(), 
			gameId, leaderboardId, leaderboardFilter);
		try {
			String httpResponse = 
				executePut(endpoint + GET_PLAYER_PERCENTILE_URL, 
					requestObject.toJSON()).getContent();
			JSONObject jsObject = validateResponse(httpResponse);
			GetPlayerPercentileResponseModel responseObject = new GetPlayerPercentileResponseModel(jsObject, requestObject);
			return responseObject;
		} catch (JSONException e) {
			throw new LeaderboardsException(e);
		}
	}

	@Override
	public final GetRanksResponseModel getScores(String gameId, String leaderboardId,
	    LeaderboardFilter leaderboardFilter, int startRank, int count, boolean friendsEnabled)
			throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException {

		// The constructor takes gameId after count, not first as in this method's parameters, so
		// the arguments must be kept in this order.
		GetRanksRequestModel requestObject = new GetRanksRequestModel(getCurrentPlayerId(), leaderboardId,
		                leaderboardFilter, startRank, count, gameId, friendsEnabled);

		// The key holds, in order, "gamecircle", "games", gameId, "leaderboards", leaderboardId,
		// "scores" and the filter text; startRank, count, friendsEnabled and the player id are not
		// part of it. The filter must be non-null, because toString() is called on it.
		CachePath key = new CachePath();
	    key.append("gamecircle").append("games").append(gameId)
	       .append("leaderboards").append(leaderboardId).append("scores").append(leaderboardFilter.toString());	    
		try {
			// The cached PUT receives the key string along with the same payload that the plain
			// PUT would send.
			String httpResponse = executePutWithCache(endpoint + GET_RANKS_URL,
				                requestObject.toJSON(), key.toString()).getContent();
			JSONObject jsObject = validateResponse(httpResponse);
			
			// The start rank and leaderboard id are read back from the request model, not from the
			// reply.
			GetRanksResponseModel responseObject = new GetRanksResponseModel(jsObject,
			                requestObject.getStartRank(),
			                requestObject.getLeaderboardId());

			return responseObject;
		} catch (JSONException e) {
			throw new LeaderboardsException(e);
		}
	}

	@Override
	public final SubmitScoreResponseModel submitScore(String gameId, String leaderboardId, Long score)
		throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException {
		// Submits for the signed-in player by passing the current id to the overload below.
		return submitScore(getCurrentPlayerId(), gameId, leaderboardId, score);
	}
	
	@Override
	public final SubmitScoreResponseModel submitScore(String playerId, String gameId, String leaderboardId, Long score)
		throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException {
		// The score is unboxed here, so a null score throws NullPointerException before any
		// request is sent.
		SubmitScoreRequestModel requestObject = new SubmitScoreRequestModel(playerId, gameId, leaderboardId, score.longValue());
		try {
			String httpResponse = 
				executePut(endpoint + SUBMIT_SCORE_URL, 
					requestObject.toJSON()).getContent();
			JSONObject jsObject = validateResponse(httpResponse);
			SubmitScoreResponseModel responseObject = new SubmitScoreResponseModel(jsObject, requestObject);
			return responseObject;
		} catch (JSONException e) {
			throw new LeaderboardsException(e);
		}
	}

	@Override
	public final GetLeaderboardsForGameResponseModel getLeaderboards(String gameId)
		throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException {
		// Delegates with the current player's id, so the overload below always takes its cached
		// branch.
		return getLeaderboardsForPlayer(gameId, getCurrentPlayerId());
	}
	
	@Override
	public final GetLeaderboardsForGameResponseModel getLeaderboardsForPlayer(String gameId, String playerId)
		throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException {
		BaseWebRequestModel requestObject = new GetLeaderboardsForGameRequestModel(gameId, playerId);

		CachePath key = new CachePath();
	    // Unlike the score and percentile keys, this key includes the player id and ends in the
	    // fixed segment "all", e.g. gamecircle, p1, games, g1, leaderboards, all. It is built even
	    // when the uncached branch is taken.
	    key.append("gamecircle")
	    	.append(playerId)
	    	.append("games")
	    	.append(gameId)	    	
	    	.append("leaderboards")	    	
	    	.append("all");

		try {

			String httpResponse;
			// Only the current player's leaderboards are cached
			if (getCurrentPlayerId().equals(playerId)) {
				httpResponse = executePutWithCache(endpoint + GET_LEADERBOARDS_URL, 
						requestObject.toJSON(), key.toString()).getContent();
			} else {
				httpResponse = executePut(endpoint + GET_LEADERBOARDS_URL, 
						requestObject.toJSON()).getContent();
			}
			JSONObject jsObject = validateResponse(httpResponse);			
			GetLeaderboardsForGameResponseModel responseObject = new GetLeaderboardsForGameResponseModel(jsObject);
			
			return responseObject;
		} catch (JSONException e) {
			throw new LeaderboardsException(e);
		}
	}
	
	// Get leaderboard information
	@Override
	public final GetLeaderboardInfoResponseModel getLeaderboardInfo(String gameId, String leaderboardId)
		throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException {
		// Neither the player id nor a cache is involved, so the reply depends only on the game and
		// the leaderboard.
		BaseWebRequestModel requestObject = new GetLeaderboardInfoRequestModel(gameId, leaderboardId);
		try {
			String httpResponse = 
				executePut(endpoint + GET_LEADERBOARD_INFO_URL, 
					requestObject.toJSON()).getContent();
			JSONObject jsObject = validateResponse(httpResponse);
			GetLeaderboardInfoResponseModel responseObject = new GetLeaderboardInfoResponseModel(jsObject);
			return responseObject;
		} catch (JSONException e) {
			throw new LeaderboardsException(e);
		}
	}

	@Override
	public final GetLeaderboardIconUrlsResponseModel getLeaderboardIconUrls(String gameId, String leaderboardID)
		throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException {
		BaseWebRequestModel requestObject = new GetLeaderboardIconUrlsRequestModel(gameId, leaderboardID);
		try {
			String httpResponse = 
					executePut(endpoint + GET_LEADERBOARD_ICONS_URL, 
						requestObject.toJSON()).getContent(); 
			JSONObject jsObject = validateResponse(httpResponse);
			GetLeaderboardIconUrlsResponseModel responseObject = new GetLeaderboardIconUrlsResponseModel(jsObject);
			return responseObject;
		} catch (JSONException e) {
			throw new LeaderboardsException(e);
		}
	}

	@Override
	public GetLeaderboardPercentilesResponseModel getLeaderboardPercentiles(String gameId,
	                String leaderboardId, LeaderboardFilter filter, boolean friendsEnabled)
			throws ConnectionException, AuthorizationException, LeaderboardsException, GatewayException {
		// The request carries the current player and friendsEnabled, but the key below has only
		// game, leaderboard, the "percentiles" segment and the filter text, which requires a
		// non-null filter.
		BaseWebRequestModel requestObject = new GetLeaderboardPercentilesRequestModel(gameId, 
			leaderboardId, filter, getCurrentPlayerId(), friendsEnabled);
		
		CachePath key = new CachePath();
	    key.append("gamecircle").append("games").append(gameId)
	       .append("leaderboards").append(leaderboardId).append("percentiles").append(filter.toString());
		try {
			String httpResponse = 
					executePutWithCache(endpoint + GET_LEADERBOARD_PERCENTILES_URL, 
						requestObject.toJSON(), key.toString()).getContent();
			JSONObject jsObject = validateResponse(httpResponse);
			GetLeaderboardPercentilesResponseModel responseObject = new GetLeaderboardPercentilesResponseModel(jsObject);
			return responseObject;
		} catch (JSONException e) {
			throw new LeaderboardsException(e);
		}
	}

	@Override
	public GetFriendsRankingForGameResponseModel getFriendsRankingForGame(String gameId, List<String> leaderboardIds)
			throws AuthorizationException, ConnectionException, GatewayException, LeaderboardsException {
		// The leaderboard id list is passed to the request model as given, along with the current
		// player's id.
		BaseWebRequestModel requestObject = new GetFriendsRankingForGameRequestModel(gameId, 
			getCurrentPlayerId(), leaderboardIds);
		try {
			String httpResponse = 
					executePut(endpoint + GET_FRIENDS_RANKING_FOR_GAME_URL, 
						requestObject.toJSON()).getContent();
			JSONObject jsObject = validateResponse(httpResponse);
			GetFriendsRankingForGameResponseModel responseObject = new GetFriendsRankingForGameResponseModel(jsObject);
			return responseObject;
		} catch (JSONException e) {
			throw new LeaderboardsException(e);
		}
	}

	@Override
	public GetLeaderboardRanksByPlayerIdsResponseModel getLeaderboardRanksByPlayerIds(String gameId, String leaderboardId,
	    LeaderboardFilter leaderboardFilter, List<String> playerIds)
			throws AuthorizationException, ConnectionException, GatewayException, LeaderboardsException {
		// The constructor takes the player id list before the filter, the reverse of this method's
		// parameters.
		BaseWebRequestModel requestObject = new GetLeaderboardRanksByPlayerIdsRequestModel(gameId, leaderboardId,
		                playerIds, leaderboardFilter);
		try {
			String httpResponse = 
					executePut(endpoint + GET_LEADERBOARD_RANKS_BY_PLAYER_ID_URL, 
	                        requestObject.toJSON()).getContent();
			JSONObject jsObject = validateResponse(httpResponse);
			GetLeaderboardRanksByPlayerIdsResponseModel responseObject = new GetLeaderboardRanksByPlayerIdsResponseModel(jsObject);
			return responseObject;
		} catch (JSONException e) {
			throw new LeaderboardsException(e);
		}
	}

	@Override
	public BatchGetFirstLeaderboardRanksResponseModel batchGetFirstLeaderboardRanks(List<String> gameIds, int numRanks)
	                throws AuthorizationException, ConnectionException, GatewayException, LeaderboardsException {
		// The game id list and numRanks are passed through unchanged; only the current player id
		// is added.
		BaseWebRequestModel requestObject = new BatchGetFirstLeaderboardRanksRequestModel(getCurrentPlayerId(),
		                                                                                  gameIds, numRanks);

		try {
			String httpResponse = 
					executePut(endpoint + BATCH_GET_FIRST_LEADERBOARD_RANKS_URL, 
	                        requestObject.toJSON()).getContent();
			JSONObject jsObject = validateResponse(httpResponse);
			BatchGetFirstLeaderboardRanksResponseModel responseObject = new BatchGetFirstLeaderboardRanksResponseModel(jsObject);
			return responseObject;
		} catch (JSONException e) {
			throw new LeaderboardsException(e);
		}
	}
	
	// Parses the response and throws if its result code is not OK
	public JSONObject validateResponse(String httpResponse) throws JSONException, LeaderboardsException {
		// Throws JSONException if the text is not a JSON object, or if ResultCodes or its
		// resultCode is missing; the calling methods turn that into LeaderboardsException.
		JSONObject jsObject = new JSONObject(httpResponse);
		JSONObject resultCodes = jsObject.getJSONObject("ResultCodes");
		String resultCode = resultCodes.getString("resultCode");
		// The comparison is exact and case-sensitive, so "ok" counts as a failure.
		if (!resultCode.equals("OK")) {
			// An error reply must carry errorCode; if it is absent, getString throws JSONException
			// instead, and the caller wraps that.
			String errorCode = resultCodes.getString("errorCode");
			Log.i(TAG, "Error returned from service with errorCode: " + errorCode + " amd resultCode: " + resultCode);
			// The exception is built from the service's errorCode string, not from the result
			// code.
			throw new LeaderboardsException(errorCode);
		}
		// The whole parsed document is returned, ResultCodes included, so each response model
		// reads its fields from the same object.
		return jsObject;
	}
}

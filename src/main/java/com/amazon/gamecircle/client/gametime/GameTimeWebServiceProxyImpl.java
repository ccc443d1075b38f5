/*
 * Sends game time requests to the game data endpoint through the inherited executePut. Each public
 * method builds a request model, serializes it with toJSON, appends its operation path to
 * endpointUrl and sends the text. The update call turns the HTTP status into a boolean, while the
 * two read calls parse the response body into a response model whatever the status code is. A
 * JSONException from serializing or parsing is logged and rethrown wrapped in GameTimeException;
 * authorization, connection and gateway exceptions are not caught and reach the caller unchanged.
 * The only instance state is the endpoint set at construction.
 */
package com.amazon.gamecircle.client.gametime;

import android.util.Log;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.BaseWebServiceProxy;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.StatusCodeLogUtil;
import com.amazon.gamecircle.client.auth.AuthMethodProvider;
import com.amazon.gamecircle.client.gateway.CachingGatewayHttpClient;
import com.amazon.gamecircle.client.gateway.GatewayClient;
import com.amazon.gamecircle.client.gateway.GatewayException;
import com.amazon.gamecircle.client.model.BaseWebRequestModel;
import com.amazon.gamecircle.client.profiles.ProfileGatewayClient;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is a web service proxy for the game time service. It makes the REST calls to the
 * game time service API.
 */
public class GameTimeWebServiceProxyImpl extends BaseWebServiceProxy implements GameTimeWebServiceProxy {

    private static final String TAG = LogTagFactory.getTagForClass(GameTimeWebServiceProxyImpl.class, "GT");
    private static final String JSON_EXCEPTION_ERROR = "JSON Exception occurred while executing Http Put request:";
    private static final String UPDATE_ALL_TIME_PLAYED_URL = "/updateAllGameTimePlayed";
    /**
     * Operation paths are appended to endpointUrl as they are, with no separator added, so a
     * trailing slash on the endpoint would produce a double slash in the request URL.
     */
    private static final String GET_TIME_PLAYED_URL = "/getGameTimePlayedByPlayerIds";
    private static final String GET_TIME_PLAYED_FOR_PACKAGE_NAMES_URL = "/getGameTimePlayedByPackageNames";

    /**
     * Base URL shared by all three operations; it is fixed at construction and never changes.
     */
    private final String endpointUrl;

    /**
     * Constructor for this class
     */
    public GameTimeWebServiceProxyImpl(final String gameDataEndpoint, final AuthMethodProvider authMethodProvider, final CachingGatewayHttpClient gatewayClient, final ProfileGatewayClient profileClient) {
        super(authMethodProvider, gatewayClient, profileClient);
        this.endpointUrl = gameDataEndpoint;
    }

    @Override
    public boolean updateAllGameTimePlayed(final Map<String, TimePlayedResponse> packageNameToGameTimeMap) throws AuthorizationException, ConnectionException, GatewayException, GameTimeException {

        // Stays false for a null map or any status other than 200, so the caller cannot tell a
        // skipped call from a refused one.
        boolean result = false;

        // A null map is only logged and no request is sent; an empty map still sends a request
        // carrying an empty package map.
        if (packageNameToGameTimeMap == null) {
            Log.w(TAG, "Cannot update time played with null packageName to Game time map");
        } else {

            // This loop only logs each entry; the request body is built from the whole map below.
            for (final Map.Entry<String, TimePlayedResponse> entry : packageNameToGameTimeMap.entrySet()) {
                final String packageName = entry.getKey();
                final TimePlayedResponse timePlayed = entry.getValue();

                Log.d(TAG, "update all time played called to the service with packageName: " + packageName +
                        ", totalTimePlayed: " + timePlayed.getTotalTimePlayed() + " lastTimePlayed: " + timePlayed.getLastTimePlayed());
            }
            final BaseWebRequestModel requestObject = new UpdateAllGameTimeRequestModel(packageNameToGameTimeMap);
            Log.d(TAG, "executing http put for " + UPDATE_ALL_TIME_PLAYED_URL);

            final GatewayClient.GatewayResponse httpResponse;
            try {
                // toJSON runs inside the try, so a serialization failure is caught below as well
                // as a failure reported by the call itself.
                httpResponse = executePut(endpointUrl + UPDATE_ALL_TIME_PLAYED_URL, requestObject.toJSON());

                Log.i(TAG, "UpdateAllTimePlayed returned httpResponse content: " + httpResponse.getContent() + " from service");
                StatusCodeLogUtil.log(httpResponse.getStatusCode());

                // Only exactly 200 counts as success; for example a 204 response leaves result
                // false.
                if (httpResponse.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    result = true;
                }
            } catch (JSONException jse) {
                // JSONException is thrown while serializing the UpdateAllGameTimeRequestModel
                Log.e(TAG, JSON_EXCEPTION_ERROR + jse.toString());
                // The original JSONException is kept as the cause.
                throw new GameTimeException(jse);
            }
        }
        return result;
    }

    @Override
    public GetGameTimeResponseModel getGameTimePlayed(final String packageName, final List<String> playerIds) throws AuthorizationException, ConnectionException, GatewayException, GameTimeException {
        final BaseWebRequestModel requestObject = new GetGameTimeRequestModel(packageName, playerIds);

        Log.d(TAG, "executing http put for " + GET_TIME_PLAYED_URL);

        final GatewayClient.GatewayResponse httpResponse;
        try {
            // The request body is built before executePut runs, so a JSON error means nothing is
            // sent.
            httpResponse = executePut(endpointUrl + GET_TIME_PLAYED_URL, requestObject.toJSON());

            Log.i(TAG, "GetGameTimePlayed returned httpResponse content: " + httpResponse.getContent() + " from service with error code: "+httpResponse.getStatusCode());
            StatusCodeLogUtil.log(httpResponse.getStatusCode());

            // parse the response content into the game time response model
            return new GetGameTimeResponseModel(new JSONObject(httpResponse.getContent()));

        } catch (JSONException jse) {
            // JSONException is thrown while serializing the request or parsing the response
            Log.e(TAG, JSON_EXCEPTION_ERROR + jse.toString());
            // The JSONException can come from serializing the request, from a body that is not a
            // JSON object, or from a body without the playerIdToGameTimeInfoMap key.
            throw new GameTimeException(jse);
        }
    }

    @Override
    public GetGameTimeByPackageNamesResponseModel getGameTimePlayedForPackageNames(List<String> packageNames, final List<String> playerIds) throws AuthorizationException, ConnectionException, GatewayException, GameTimeException {
        final BaseWebRequestModel requestObject = new GetGameTimeForPackageNamesRequestModel(packageNames, playerIds);

        Log.d(TAG, "executing http put for " + GET_TIME_PLAYED_FOR_PACKAGE_NAMES_URL);

        final GatewayClient.GatewayResponse httpResponse;
        try {
            // The path differs from getGameTimePlayed, and the response is read into the two-level
            // per-player, per-package model.
            httpResponse = executePut(endpointUrl + GET_TIME_PLAYED_FOR_PACKAGE_NAMES_URL, requestObject.toJSON());

            Log.i(TAG, "GetGameTimePlayedByPackageNames returned httpResponse content: " + httpResponse.getContent() + " from service with error code: "+httpResponse.getStatusCode());
            StatusCodeLogUtil.log(httpResponse.getStatusCode());

            // parse the response content into the game time response model
            return new GetGameTimeByPackageNamesResponseModel(new JSONObject(httpResponse.getContent()));

        } catch (JSONException jse) {
            // JSONException is thrown while serializing the request or parsing the response
            Log.e(TAG, JSON_EXCEPTION_ERROR + jse.toString());
            // Also covers a body lacking the playerIdToPackageNameToGameTimeInfoMap key, which the
            // response model requires.
            throw new GameTimeException(jse);
        }
    }

}

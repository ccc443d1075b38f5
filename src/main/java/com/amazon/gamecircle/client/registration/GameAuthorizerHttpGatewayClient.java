/*
 * Sends authenticated HTTP GET requests to the game-auth gateway and turns the JSON replies into
 * game IDs, feature entries, maps and sets. Every public method follows the same path: check its
 * arguments, build a GatewayHttpGet from the endpoint plus a fixed path and a fresh auth method,
 * add query parameters, run it through the GatewayClient, then hand the response text to a private
 * parser. parseToJson is the shared entry point for parsing, so malformed JSON always surfaces as
 * GatewayException, while null arguments or a null response body raise IllegalArgumentException.
 * The only state is the three final fields set in the constructor.
 */
package com.amazon.gamecircle.client.registration;

import android.util.Log;

import com.amazon.gamecircle.client.AmazonGamesFeature;
import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.DateUtil;
import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.auth.AuthMethodProvider;
import com.amazon.gamecircle.client.gateway.GatewayClient;
import com.amazon.gamecircle.client.gateway.GatewayException;
import com.amazon.gamecircle.client.gateway.GatewayHttpGet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GameAuthorizerHttpGatewayClient query the Cortana HTTP gateway to determine if a game
 * is authorized.  If so, the gateway will return the associated game id.  It will also
 * use a provided AuthMethodProvider to generate and add an AuthMethod to the server request.
 */
public class GameAuthorizerHttpGatewayClient implements GameAuthorizerGatewayClient {

    private static final String TAG = LogTagFactory.getTagForClass(
        GameAuthorizerHttpGatewayClient.class);

    /**
     * Each path is concatenated directly onto the endpoint string with no separator added, so an
     * endpoint E produces a request URL of E followed by the path.
     */
    private static final String IS_GAME_AUTHORIZED_URL = "/cortana/gateway/gameauth/getgameid";
    private static final String GET_GAME_IDS_URL = "/cortana/gateway/gameauth/"
            + "getGameIdsForPackageNames";
    private static final String GET_PACKAGE_NAMES_URL = "/cortana/gateway/gameauth/"
            + "getPackageNamesForGameId";
    private static final String GET_GAME_CIRCLE_FEATURES =
        "/cortana/gateway/gameauth/getGameCircleFeatures";
    private static final String GET_GAME_IDS_BY_ASINS_URL = "/cortana/gateway/gameauth/"
        + "getGameIdsForAsins";

    /**
     * The request parameter name and the response key have the same text but are kept as separate
     * constants, because one names a query parameter and the other a JSON field, and either can
     * change on its own.
     */
    private static final String GAME_ID_REQUEST_KEY = "GameId";
    private static final String GAME_PACKAGE_NAME = "PackageName";
    private static final String GAME_SIGNATURE_KEY = "Signature";
    private static final String GAME_ID_RESPONSE_KEY = "GameId";

    private static final String PACKAGE_NAME_MAP_KEY = "gameIdByPackageNameMap";
    private static final String PACKAGE_NAME_LIST_KEY = "packageNameList";
    private static final String PACKAGE_NAME_LIST_RESPONSE_KEY = "packageNameList";
    private static final String ASIN_TO_GAME_ID_MAP_KEY = "gameIdByAsinMap";
    private static final String ASIN_LIST_KEY = "asinList";
    /**
     * A JSON null read through getString comes back as the text "null", so
     * parsePackageNameToGameIdMap compares against this literal to detect a package the gateway
     * could not resolve.
     */
    private static final String NULL_STRING = "null";
    /**
     * Asked for a new auth method on every request rather than once, so each outbound call is
     * signed separately.
     */
    private final AuthMethodProvider authMethodProvider;
    private static final String GAME_FEATURES_KEY = "gameFeatures";

    private final GatewayClient gatewayClient;
    private final String endpoint;

    public GameAuthorizerHttpGatewayClient(String endpoint,
                                           GatewayClient gatewayClient,
                                           AuthMethodProvider authMethodProvider) {
        this.endpoint = endpoint;
        this.gatewayClient = gatewayClient;
        this.authMethodProvider = authMethodProvider;
    }

    /**
     * Returns the game ID itself rather than a yes/no answer; a response without a GameId key
     * becomes a GatewayException. Both null checks run before any network work.
     */
    @Override
    public final String isGameAuthorized(String gamePackageName, String gameSignature)
        throws GatewayException, AuthorizationException, ConnectionException {

        if (gamePackageName == null) {
            throw new IllegalArgumentException("game package name must not be null");
        }

        if (gameSignature == null) {
            throw new IllegalArgumentException("game signature must not be null");
        }

        GatewayHttpGet gatewayGet = new GatewayHttpGet(
                endpoint + IS_GAME_AUTHORIZED_URL,
                authMethodProvider.getAuthMethod());

        gatewayGet.putParameter(GAME_SIGNATURE_KEY, gameSignature);
        gatewayGet.putParameter(GAME_PACKAGE_NAME, gamePackageName);
        // execute may throw ConnectionException or AuthorizationException. A null content string
        // is rejected by parseGameId with IllegalArgumentException, not GatewayException.
        String response = gatewayClient.execute(gatewayGet).getContent();
        return parseGameId(response);
    }

    /**
     * Same request shape as isGameAuthorized, sent to the features path and parsed into a
     * timestamped GameIdAndFeaturesEntry.
     */
    @Override
    public GameIdAndFeaturesEntry getGameCircleFeatures(final String gamePackageName,
                                                        final String gameSignature)
        throws GatewayException, AuthorizationException, ConnectionException {

        if (gamePackageName == null) {
            throw new IllegalArgumentException("game package name must not be null");
        }

        if (gameSignature == null) {
            throw new IllegalArgumentException("game signature must not be null");
        }

        GatewayHttpGet gatewayGet = new GatewayHttpGet(
            endpoint + GET_GAME_CIRCLE_FEATURES,
            authMethodProvider.getAuthMethod());

        gatewayGet.putParameter(GAME_SIGNATURE_KEY, gameSignature);
        gatewayGet.putParameter(GAME_PACKAGE_NAME, gamePackageName);
        String response = gatewayClient.execute(gatewayGet).getContent();
        return parseGameIdAndFeatures(response);
    }

    /**
     * An empty list returns an empty map immediately, without a network call or a fresh auth
     * method.
     */
    @Override
    public Map<String,String> getGameIds(final List<String> packageNames)
            throws GatewayException, AuthorizationException, ConnectionException {

        if (packageNames == null) {
            throw new IllegalArgumentException("packageNames must not be null");
        } else if (packageNames.size() == 0) {
            return new HashMap<>();
        }

        GatewayHttpGet gatewayGet = new GatewayHttpGet(
                endpoint + GET_GAME_IDS_URL,
                authMethodProvider.getAuthMethod());

        // we want to create a string where all items are separated by a comma
        // we will create a string that we can pass along as a parameter
        StringBuilder packageNameListStringBuilder = new StringBuilder();
        // addComma is false only before the first element, so there is no leading or trailing
        // comma; for example ["a","b","c"] becomes "a,b,c".
        boolean addComma = false;
        for (String packageName: packageNames) {
            if (addComma) {
                packageNameListStringBuilder.append(",");
            }
            packageNameListStringBuilder.append(packageName);
            addComma = true;
        }

        String packageNameListString = packageNameListStringBuilder.toString();

        gatewayGet.putParameter(PACKAGE_NAME_LIST_KEY, packageNameListString);
        String response = gatewayClient.execute(gatewayGet).getContent();
        // The original list is passed on so the parser looks up each requested name. A name absent
        // from the response map makes getString throw, which fails the whole call.
        return parsePackageNameToGameIdMap(packageNames, response);
    }

    /**
     * Unlike getGameIds, the result holds whatever keys the gateway's map contains rather than the
     * requested list. Values are copied as returned, without the "null" check used for package
     * names.
     */
    @Override
    public Map<String,String> getGameIdsForAsins(final List<String> asins)
            throws GatewayException, AuthorizationException, ConnectionException {
        if (asins == null) {
            throw new IllegalArgumentException("asins must not be null");
        }
        // The same map instance is the early empty result and the filled result, so callers get a
        // HashMap either way.
        HashMap<String,String> result = new HashMap<>();
        if (asins.size() == 0) {
            return result;
        }

        // we want to create a string where all items are separated by a comma
        // we will create a string that we can pass along as a parameter
        boolean addComma = false;
        StringBuilder asinListStringBuilder = new StringBuilder();
        for (String asin : asins) {
            if (addComma) {
                asinListStringBuilder.append(",");
            }
            asinListStringBuilder.append(asin);
            addComma = true;
        }

        String asinListString = asinListStringBuilder.toString();

        GatewayHttpGet gatewayGet = new GatewayHttpGet(
                endpoint + GET_GAME_IDS_BY_ASINS_URL,
                authMethodProvider.getAuthMethod());

        gatewayGet.putParameter(ASIN_LIST_KEY, asinListString);
        String response = gatewayClient.execute(gatewayGet).getContent();
        JSONObject object = parseToJson(response);
        try {
            JSONObject map = object.getJSONObject(ASIN_TO_GAME_ID_MAP_KEY);
            // keys() yields the JSON field names, which are strings, so the cast holds for any
            // parsed object.
            Iterator<?> asinIter = map.keys();
            while (asinIter.hasNext()) {
                String asin = (String)asinIter.next();
                String gameId = map.getString(asin);
                result.put(asin, gameId);
            }
            return result;
        } catch (JSONException e) {
            throw new GatewayException("Missing response key: " + ASIN_TO_GAME_ID_MAP_KEY);
        }
    }

    @Override
    public Set<String> getPackageNames(final String gameId)
            throws GatewayException, AuthorizationException, ConnectionException {

        // Stricter than the other methods: an empty game ID is rejected too, not just null.
        if ((gameId == null) || gameId.isEmpty()) {
            throw new IllegalArgumentException("gameId must not be null or empty");
        }

        GatewayHttpGet gatewayGet = new GatewayHttpGet(
                endpoint + GET_PACKAGE_NAMES_URL,
                authMethodProvider.getAuthMethod());

        gatewayGet.putParameter(GAME_ID_REQUEST_KEY, gameId);
        String response = gatewayClient.execute(gatewayGet).getContent();
        return parseListOfPackageNames(response);
    }

    /**
     * getString throws when the key is absent, and that becomes a GatewayException. The null check
     * here is what separates a missing body from a bad one.
     */
    private String parseGameId(String response) throws GatewayException, AuthorizationException {

        if (response == null) {
            throw new IllegalArgumentException("HttpResponse must not be null");
        }

        JSONObject object = parseToJson(response);
        try {
            return object.getString(GAME_ID_RESPONSE_KEY);
        } catch (JSONException e) {
            Log.e(TAG, "Unable to find key [" + GAME_ID_RESPONSE_KEY +
                "] in Json message response");
            throw new GatewayException("Missing response key: " + GAME_ID_RESPONSE_KEY);
        }
    }

    /**
     * Parse the response from the HTTP Gateway and construct the GameIdAndFeaturesEntry object
     */
    private GameIdAndFeaturesEntry parseGameIdAndFeatures(String response)
        throws GatewayException, AuthorizationException {
            // The response is logged before the null check, so a null body is logged as "null" and
            // then rejected.
            Log.d(TAG, "Parsing HTTP response " + response);
            if (response == null) {
                throw new IllegalArgumentException("HttpResponse must not be null");
            }
            JSONObject jsonResponse = parseToJson(response);
            try {
                String gameId = jsonResponse.getString(GAME_ID_RESPONSE_KEY);
                // The number of known features only sets the list's starting capacity; the list
                // still grows if the gateway sends more entries.
                int maximumGameFeatures = AmazonGamesFeature.all().size();
                List<String> gameFeatures = new ArrayList<String>(maximumGameFeatures);

                // optJSONArray returns null when the key is missing or is not an array, so the
                // features become an empty list instead of an error. Only GameId is mandatory.
                JSONArray gameFeaturesArray = jsonResponse.optJSONArray(GAME_FEATURES_KEY);
                if (gameFeaturesArray != null) {
                    for (int index = 0; index < gameFeaturesArray.length(); index++) {
                        gameFeatures.add(gameFeaturesArray.getString(index));
                    }
                } else {
                    Log.d(TAG, "Game Features is null");
                }
                // The timestamp is the moment of parsing, and isWithinTimeIntervalMs later
                // measures freshness from it, so a cached entry ages from when this reply was
                // parsed.
                GameIdAndFeaturesEntry gameIdAndFeaturesEntry = new GameIdAndFeaturesEntry(gameId,
                    gameFeatures, DateUtil.currentTimeMillis());
                return gameIdAndFeaturesEntry;

            } catch (JSONException e) {
                Log.e(TAG, "Json Exception occurred while parsing gameId and game features in " +
                        "Json message response: " + e.toString());
                // Unlike the other parsers, the message carries the JSONException's text rather
                // than a fixed missing-key note.
                throw new GatewayException(e.toString());
            }
        }

    /**
     * Builds one map entry per requested package name, in the caller's list. Repeated names
     * collapse into a single key.
     */
    private Map<String,String> parsePackageNameToGameIdMap(List<String> packageNames,
                                                           String response) throws GatewayException, AuthorizationException {
        if (response == null) {
            throw new IllegalArgumentException("HttpResponse must not be null");
        }
        JSONObject jsonResponse = parseToJson(response);
        try {
            Map<String,String> res = new HashMap<>();
            JSONObject map = jsonResponse.getJSONObject(PACKAGE_NAME_MAP_KEY);
            for (String packageName: packageNames) {
                String gameId = map.getString(packageName);
                // For a response map {"a":"G1","b":null} and the list [a,b], this gives a=G1 and
                // b=null, so an unresolved name maps to a real Java null.
                if ((gameId != null) && (!gameId.equals(NULL_STRING))) {
                    res.put(packageName, gameId);
                } else {
                    Log.d(TAG, "Failed to resolve package name to game ID: " + packageName);
                    res.put(packageName, null);
                }
            }
            return res;
        } catch (JSONException e) {
            // Logged at warning level, unlike the other parsers, but still thrown as
            // GatewayException with the map key named.
            Log.w(TAG, "Unable to find key [" + PACKAGE_NAME_MAP_KEY +
                    "] in Json message response");
            throw new GatewayException("Missing response key: " + PACKAGE_NAME_MAP_KEY);
        }
    }

    private Set<String> parseListOfPackageNames(String response) throws GatewayException {
        if (response == null) {
            throw new IllegalArgumentException("HttpResponse must not be null");
        }

        // A set drops duplicate package names the gateway may repeat, and it keeps no order from
        // the array.
        Set<String> packageNamesSet = new HashSet<>();
        JSONObject object = parseToJson(response);
        try {
            JSONArray jsonPackageNamesArray = object.getJSONArray(PACKAGE_NAME_LIST_RESPONSE_KEY);

            // getString coerces non-string array items to text. A missing or non-array key throws
            // JSONException and is wrapped with the cause.
            for (int index = 0; index < jsonPackageNamesArray.length(); index++) {
                packageNamesSet.add(jsonPackageNamesArray.getString(index));
            }
            return packageNamesSet;
        } catch (JSONException e) {
            Log.e(TAG, "Missing or wrong data format for getting list of packageNames", e);
            throw(new GatewayException("Missing or wrong data format for getting list " +
                "of packageNames", e));
        }
    }

    /**
     * The JSONObject constructor throws JSONException when the text is not a JSON object. Both
     * exception types are wrapped so callers need to handle only GatewayException.
     */
    private JSONObject parseToJson(String response) throws GatewayException {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            return jsonResponse;
        } catch (IllegalStateException e) {
            throw new GatewayException(e);
        } catch (JSONException e) {
            throw new GatewayException(e);
        }
    }
}

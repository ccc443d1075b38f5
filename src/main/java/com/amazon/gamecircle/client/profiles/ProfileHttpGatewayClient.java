/*
 * Talks to a remote gateway's profile servlet over HTTP and turns profile, alias and avatar
 * requests into GatewayHttpGet or GatewayHttpPost calls. The JSON replies become Profile objects,
 * maps or plain values. Each public method builds a request from endpoint plus a fixed path and
 * asks authMethodProvider for an auth method. It then runs the request through the shared
 * CachingGatewayHttpClient and hands the body to responseToJson, which parses it and calls
 * checkForErrors so that any errorCode field becomes a typed exception before data is read. Only
 * the two profile lookups go through executeWithCache, via getProfile, while writes and the other
 * queries use execute without a cache key. Each method chooses which typed exceptions it rethrows
 * as they are and which it wraps in ProfileGatewayException.
 */
package com.amazon.gamecircle.client.profiles;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.LogTagFactory;
import com.amazon.gamecircle.client.auth.AuthMethodProvider;
import com.amazon.gamecircle.client.cache.CachePath;
import com.amazon.gamecircle.client.cache.GameCircleSqliteCache;
import com.amazon.gamecircle.client.gateway.CachingGatewayHttpClient;
import com.amazon.gamecircle.client.gateway.GatewayException;
import com.amazon.gamecircle.client.gateway.GatewayHttpGet;
import com.amazon.gamecircle.client.gateway.GatewayHttpPost;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileHttpGatewayClient implements ProfileGatewayClient
{
    /**
     * Log tag for the warning in updateProfile and the malformed-URL error in getAllPublicAvatars.
     */
    private static final String TAG = LogTagFactory.getTagForClass(ProfileHttpGatewayClient.class);
    /**
     * Every request path below starts with this servlet path and is appended to endpoint by plain
     * concatenation, so endpoint should carry scheme and host without a trailing slash.
     */
    private static final String GATEWAY_PROFILE_SERVLET_PATH = "/cortana/gateway/profile";
    private static final String GET_ANOTHER_PROFILE_URL = GATEWAY_PROFILE_SERVLET_PATH + "/getanother";
    private static final String GET_DEFAULT_PROFILE_URL = GATEWAY_PROFILE_SERVLET_PATH + "/getDefaultProfile";
    private static final String CREATE_PROFILE_URL = GATEWAY_PROFILE_SERVLET_PATH + "/create";
    private static final String UPDATE_PROFILE_URL = GATEWAY_PROFILE_SERVLET_PATH + "/update";
    private static final String HIDE_PROFILE_URL = GATEWAY_PROFILE_SERVLET_PATH + "/hideprofile";
    private static final String DELETE_PROFILE_URL = GATEWAY_PROFILE_SERVLET_PATH + "/delete";
    private static final String GET_ALIAS_EXISTS_URL = GATEWAY_PROFILE_SERVLET_PATH + "/getAliasExists";
    private static final String GET_PUBLIC_AVATAR_LIST_URL = GATEWAY_PROFILE_SERVLET_PATH + "/getAvatars";
    private static final String GET_PLAYER_ID_BY_ALIAS_URL = GATEWAY_PROFILE_SERVLET_PATH + "/getplayeridbyalias";
    /**
     * Cache key for the caller's own profile; it is public so code outside this class can refer to
     * the same cache entry.
     */
    public static final String DEFAULT_PROFILE_CACHE_KEY = "/gamecircle/profiles/default";
    /**
     * Soft and hard lifetimes passed to executeWithCache for the profile lookups, taken from the
     * cache's FIVE_MIN_MILLIS and ONE_DAY_MILLIS constants.
     */
    private static final long SOFT_TTL = GameCircleSqliteCache.FIVE_MIN_MILLIS;
    private static final long TTL = GameCircleSqliteCache.ONE_DAY_MILLIS;

    /**
     * Base URL; each request URL is this string followed by one of the path constants.
     */
    private final String endpoint;
    private final CachingGatewayHttpClient gatewayClient;
    /**
     * Queried once per request rather than at construction, so each call carries whatever auth
     * method the provider returns at that moment.
     */
    private final AuthMethodProvider authMethodProvider;

    public ProfileHttpGatewayClient(String endpoint, CachingGatewayHttpClient gatewayClient,
            AuthMethodProvider authMethodProvider)
    {
        this.endpoint = endpoint;
        this.gatewayClient = gatewayClient;
        this.authMethodProvider = authMethodProvider;
    }

    @Override
    public GetDefaultProfileResponse getDefaultProfile()
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException
    {
        // Fetches the default profile through the cache under DEFAULT_PROFILE_CACHE_KEY;
        // getProfile also returns the raw JSON because isNewProfile is read from the same
        // top-level object.
        GatewayHttpGet gatewayGet = new GatewayHttpGet(endpoint + GET_DEFAULT_PROFILE_URL,
                                                       authMethodProvider.getAuthMethod());
        Pair<JSONObject, Profile> response = getProfile(gatewayGet, DEFAULT_PROFILE_CACHE_KEY);
        JSONObject responseJson = response.first;
        Profile profile = response.second;

        boolean isNewProfile;
        try
        {
            // getBoolean, unlike optBoolean, throws when the key is missing or unreadable as a
            // boolean, so a reply without isNewProfile fails the whole call as
            // ProfileGatewayException even though the profile itself parsed.
            isNewProfile = responseJson.getBoolean("isNewProfile");
        }
        catch (JSONException e)
        {
            throw new ProfileGatewayException(e);
        }

        return new GetDefaultProfileResponse(profile, isNewProfile);
    }

    @Override
    public Profile getAnotherProfile(String playerId)
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException
    {
        GatewayHttpGet gatewayGet = new GatewayHttpGet(endpoint + GET_ANOTHER_PROFILE_URL,
                                                       authMethodProvider.getAuthMethod());
        Profile profile = null;
        // An empty or null playerId skips the request and returns null, so callers must handle a
        // null result as well as exceptions.
        if (!TextUtils.isEmpty(playerId))
        {
            gatewayGet.putParameter("playerId", playerId);
            // Per-player cache key built from the segments gamecircle, profiles and the player id,
            // so each player's profile is cached apart from the others and from the default
            // profile.
            CachePath key = new CachePath();
            key.append("gamecircle")
               .append("profiles")
               .append(playerId);

            profile = getProfile(gatewayGet, key.toString()).second;
        }

        return profile;
    }

    /**
     * Shared by both lookups: runs the GET through the cache, parses and error-checks the body,
     * and builds a Profile from the whole top-level object. Parse failures and alias or
     * profile-limit codes are wrapped in ProfileGatewayException, while a 401 code passes through
     * as AuthorizationException.
     */
    private Pair<JSONObject, Profile> getProfile(GatewayHttpGet gatewayGet, String key)
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException
    {
        String response = gatewayClient.executeWithCache(gatewayGet, key, SOFT_TTL, TTL).getContent();
        JSONObject responseJson;
        try
        {
            responseJson = responseToJson(response);
        }
        catch (IllegalStateException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (JSONException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (IOException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (DuplicateAliasException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (InappropriateAliasException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (InvalidAliasException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (MaxProfilesLimitReachedException e)
        {
            throw new ProfileGatewayException(e);
        }
        Profile profile = new Profile(responseJson);
        // A reply that parses without an error code is still rejected when the Profile built from
        // it reports itself invalid.
        if (!profile.isValid())
        {
            throw new ProfileGatewayException("Unable to retrieve profile");
        }

        // The Pair keeps the parsed object so getDefaultProfile can read fields beyond the
        // profile.
        return new Pair<JSONObject, Profile>(responseJson, profile);
    }

    @Override
    public Profile createProfile(Profile profile, ProfilePreferences preferences) throws ProfileGatewayException,
            AuthorizationException, ConnectionException, GatewayException, DuplicateAliasException,
            InappropriateAliasException, InvalidAliasException, MaxProfilesLimitReachedException
    {
        // A null profile is reported as InvalidAliasException, the same type used for an empty
        // alias, and no request is sent.
        if (profile == null)
        {
            String errorMsg = "createProfile called with null profile.";
            throw new InvalidAliasException(errorMsg);
        }

        GatewayHttpPost gatewayPost = new GatewayHttpPost(endpoint + CREATE_PROFILE_URL, authMethodProvider.getAuthMethod());
        // The alias is mandatory here, unlike updateProfile, where an empty alias is simply left
        // out.
        if (TextUtils.isEmpty(profile.getAlias()))
        {
            String errorMsg = "checkAliasExists called with alias [" + profile.getAlias() + "]";
            throw new InvalidAliasException(errorMsg);
        }
        else
        {
            gatewayPost.putParameter("alias", profile.getAlias());
        }

        // The visibility preference is sent only together with an avatar; with a null avatarId any
        // preferences are ignored.
        if (profile.getAvatarId() != null)
        {
            gatewayPost.putParameter("avatarLocation", profile.getAvatarId());

            if (preferences != null && preferences.getAvatarLocation() != null)
            {
                gatewayPost.putParameter("avatarLocationVisibility", preferences.getAvatarLocation().toString());
            }
        }

        String response = gatewayClient.execute(gatewayPost).getContent();
        JSONObject object;
        // Only parse failures are wrapped here. Alias, profile-limit, authorization and other
        // error-code exceptions from checkForErrors propagate with their own types, which the
        // signature declares for callers.
        try
        {
            object = responseToJson(response);
        }
        catch (IllegalStateException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (JSONException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (IOException e)
        {
            throw new ProfileGatewayException(e);
        }

        // The created profile is nested under "profile". When that key is missing or not an object
        // the method returns null, while a present but invalid profile throws.
        JSONObject profileJSON = object.optJSONObject("profile");
        Profile newProfile = null;
        if (profileJSON != null)
        {
            newProfile = new Profile(profileJSON);
            if (!newProfile.isValid())
            {
                throw new ProfileGatewayException("Unable to retrieve profile");
            }
        }

        return newProfile;
    }

    @Override
    public Profile updateProfile(Profile profile, ProfilePreferences preferences) throws ProfileGatewayException,
            AuthorizationException, ConnectionException, GatewayException, DuplicateAliasException,
            InappropriateAliasException, InvalidAliasException
    {
        // Delegates with a null playerId, so the request goes out without a playerId parameter.
        return updateProfile(null, profile, preferences);
    }

    @Override
    public Profile updateProfile(String playerId, Profile profile, ProfilePreferences preferences)
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException,
            DuplicateAliasException, InappropriateAliasException, InvalidAliasException
    {
        Profile newProfile = null;
        // A null profile only logs a warning, sends nothing and returns null, unlike
        // createProfile, which throws.
        if (profile == null)
        {
            String errorMsg = "updateProfile called with null profile, exiting.";
            Log.w(TAG, errorMsg);
        }
        else
        {
            GatewayHttpPost gatewayPost = new GatewayHttpPost(endpoint + UPDATE_PROFILE_URL,
                                                              authMethodProvider.getAuthMethod());

            if (!TextUtils.isEmpty(playerId))
            {
                gatewayPost.putParameter("playerId", playerId);
            }

            // An empty alias and a null avatar are left out of the request, but hidden is always
            // sent as "true" or "false".
            if (!TextUtils.isEmpty(profile.getAlias()))
            {
                gatewayPost.putParameter("alias", profile.getAlias());
            }
            gatewayPost.putParameter("hidden", Boolean.toString(profile.isHidden()));

            if (profile.getAvatarId() != null)
            {
                gatewayPost.putParameter("avatarLocation", profile.getAvatarId());
                if (preferences != null && preferences.getAvatarLocation() != null)
                {
                    gatewayPost.putParameter("avatarLocationVisibility", preferences.getAvatarLocation().toString());
                }
            }

            String response = gatewayClient.execute(gatewayPost).getContent();
            JSONObject responseJson;
            // Alias exceptions keep their types because this method declares them, but a
            // profile-limit code must be wrapped because the signature does not declare
            // MaxProfilesLimitReachedException.
            try
            {
                responseJson = responseToJson(response);
            }
            catch (IllegalStateException e)
            {
                throw new ProfileGatewayException(e);
            }
            catch (JSONException e)
            {
                throw new ProfileGatewayException(e);
            }
            catch (IOException e)
            {
                throw new ProfileGatewayException(e);
            }
            catch (MaxProfilesLimitReachedException e)
            {
                throw new ProfileGatewayException(e);
            }
            // Unlike createProfile, the reply is read as a top-level profile object, not under a
            // "profile" key.
            newProfile = new Profile(responseJson);
            if (!newProfile.isValid())
            {
                throw new ProfileGatewayException("Unable to retrieve profile");
            }
        }
        return newProfile;
    }

    @Override
    public Profile updateProfileHiddenAttribute(boolean hidden)
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException
    {
        // Sends only the hidden flag; the reply is parsed into a Profile and validated like the
        // other writes.
        GatewayHttpPost gatewayPost = new GatewayHttpPost(endpoint + HIDE_PROFILE_URL, authMethodProvider.getAuthMethod());
        gatewayPost.putParameter("hidden", Boolean.toString(hidden));

        String response = gatewayClient.execute(gatewayPost).getContent();
        JSONObject responseJson;
        try
        {
            responseJson = responseToJson(response);
        }
        catch (IllegalStateException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (JSONException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (IOException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (Exception e)
        {
            // The catch-all also wraps AuthorizationException, the alias exceptions and a
            // ProfileGatewayException raised by checkForErrors, so every error-code failure leaves
            // this method as ProfileGatewayException.
            throw new ProfileGatewayException(e);
        }
        Profile newProfile = new Profile(responseJson);
        if (!newProfile.isValid())
        {
            throw new ProfileGatewayException("Unable to retrieve profile");
        }

        return newProfile;
    }

    @Override
    public void deleteProfile()
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException
    {
        // Delegates with a null playerId, which leaves the playerId parameter out of the request.
        deleteProfile(null);
    }

    @Override
    public void deleteProfile(String playerId)
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException
    {
        GatewayHttpPost gatewayPost = new GatewayHttpPost(endpoint + DELETE_PROFILE_URL, authMethodProvider.getAuthMethod());
        if (!TextUtils.isEmpty(playerId))
        {
            gatewayPost.putParameter("playerId", playerId);
        }

        String response = gatewayClient.execute(gatewayPost).getContent();
        // An empty body counts as success; a non-empty body is parsed only to raise error codes
        // and is then discarded.
        if (!TextUtils.isEmpty(response))
        {
            try
            {
                // The parsed object is ignored. A 401 code still propagates as
                // AuthorizationException, while the alias, profile-limit and parse failures are
                // wrapped.
                responseToJson(response);
            }
            catch (IllegalStateException e)
            {
                throw new ProfileGatewayException(e);
            }
            catch (JSONException e)
            {
                throw new ProfileGatewayException(e);
            }
            catch (IOException e)
            {
                throw new ProfileGatewayException(e);
            }
            catch (MaxProfilesLimitReachedException e)
            {
                throw new ProfileGatewayException(e);
            }
            catch (DuplicateAliasException e)
            {
                throw new ProfileGatewayException(e);
            }
            catch (InappropriateAliasException e)
            {
                throw new ProfileGatewayException(e);
            }
            catch (InvalidAliasException e)
            {
                throw new ProfileGatewayException(e);
            }
        }
    }

    @Override
    public boolean checkAliasExists(String alias)
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException,
            InvalidAliasException
    {
        // The alias is rejected before any request; the message embeds the value, so a null alias
        // shows as "null".
        if (TextUtils.isEmpty(alias))
        {
            String errorMsg = "checkAliasExists called with alias [" + alias + "]";
            throw new InvalidAliasException(errorMsg);
        }

        GatewayHttpGet gatewayGet = new GatewayHttpGet(endpoint + GET_ALIAS_EXISTS_URL, authMethodProvider.getAuthMethod());
        gatewayGet.putParameter("alias", alias);

        String response = gatewayClient.execute(gatewayGet).getContent();
        JSONObject object;
        // An invalid-alias code from the reply propagates as declared, while the other alias and
        // limit codes are wrapped.
        try
        {
            object = responseToJson(response);
        }
        catch (IllegalStateException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (JSONException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (IOException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (MaxProfilesLimitReachedException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (DuplicateAliasException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (InappropriateAliasException e)
        {
            throw new ProfileGatewayException(e);
        }
        // A reply without aliasExists, or with a value org.json cannot read as a boolean, counts
        // as not existing.
        return object.optBoolean("aliasExists", false);
    }

    @Override
    public Map<String, URI> getAllPublicAvatars()
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException
    {
        // The reply carries an ordered array of avatar URLs in "avatars" and an id-to-URL object
        // in "avatarsMap"; both are required, or the call fails.
        GatewayHttpGet gatewayGet = new GatewayHttpGet(endpoint + GET_PUBLIC_AVATAR_LIST_URL,
                                                       authMethodProvider.getAuthMethod());
        String response = gatewayClient.execute(gatewayGet).getContent();
        JSONObject responseJson;
        try
        {
            responseJson = responseToJson(response);
        }
        catch (IllegalStateException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (JSONException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (IOException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (DuplicateAliasException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (InappropriateAliasException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (InvalidAliasException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (MaxProfilesLimitReachedException e)
        {
            throw new ProfileGatewayException(e);
        }

        JSONArray orderedAvatars;
        JSONObject avatars;
        try
        {
            orderedAvatars = responseJson.getJSONArray("avatars");
            avatars = responseJson.getJSONObject("avatarsMap");
        }
        catch (JSONException e)
        {
            throw new ProfileGatewayException(e);
        }

        // Inverts avatarsMap to URL-to-id so the ordered URL list can be resolved; if two ids
        // share a URL, the id visited last by the key iterator wins.
        HashMap<String, String> avatarUrlToAvatarId = new HashMap<String, String>();
        Iterator<String> elementNames = avatars.keys();
        while (elementNames.hasNext())
        {
            String avatarId = elementNames.next();
            String avatarUrl = avatars.optString(avatarId);
            // Ids mapped to an empty string are dropped and never appear in the result.
            if (!TextUtils.isEmpty(avatarUrl))
            {
                avatarUrlToAvatarId.put(avatarUrl, avatarId);
            }
        }

        // The LinkedHashMap keeps the array's order. For example, avatars ["u1","u2"] with
        // avatarsMap {"a":"u2","b":"u1"} gives {b=u1, a=u2}; a URL repeated in the array keeps its
        // first position.
        Map<String, URI> avatarMap = new LinkedHashMap<String, URI>();
        for (int avatarIndex = 0; avatarIndex < orderedAvatars.length(); avatarIndex++)
        {
            String avatarImageUrl = orderedAvatars.optString(avatarIndex);
            String avatarId = avatarUrlToAvatarId.get(avatarImageUrl);
            // URLs in the array with no id in avatarsMap are skipped, so the result can be shorter
            // than the array.
            if (!TextUtils.isEmpty(avatarId) && !TextUtils.isEmpty(avatarImageUrl))
            {
                try
                {
                    avatarMap.put(avatarId, new URI(avatarImageUrl));
                }
                catch (URISyntaxException e)
                {
                    // A malformed URL drops only that avatar, and the rest of the list is still
                    // returned.
                    Log.e(TAG, String.format("AvatarId %s maps to malformed url: %s", avatarId, avatarImageUrl));
                }
            }
        }

        return avatarMap;
    }

    @Override
    public String getPlayerIdByAlias(String alias)
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException,
            InvalidAliasException
    {
        // The alias is checked before any request is built.
        if (TextUtils.isEmpty(alias))
        {
            String errorMsg = "getPlayerIdByAlias called with alias [" + alias + "]";
            throw new InvalidAliasException(errorMsg);
        }
        String playerId = null;

        GatewayHttpGet gatewayGet = new GatewayHttpGet(endpoint + GET_PLAYER_ID_BY_ALIAS_URL,
                                                       authMethodProvider.getAuthMethod());
        gatewayGet.putParameter("alias", alias);

        String response = gatewayClient.execute(gatewayGet).getContent();
        try
        {
            // getString throws when playerId is missing, so such a reply becomes
            // ProfileGatewayException rather than a null return; invalid-alias and authorization
            // codes propagate with their own types.
            playerId = responseToJson(response).getString("playerId");
        }
        catch (JSONException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (IOException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (DuplicateAliasException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (InappropriateAliasException e)
        {
            throw new ProfileGatewayException(e);
        }
        catch (MaxProfilesLimitReachedException e)
        {
            throw new ProfileGatewayException(e);
        }

        return playerId;
    }

    /**
     * Every reply passes through here, so no caller reads data from an error reply; a body that is
     * not a JSON object throws JSONException before any error check.
     */
    protected JSONObject responseToJson(String response)
            throws JSONException, ProfileGatewayException, IOException,
            AuthorizationException, DuplicateAliasException, InappropriateAliasException, InvalidAliasException,
            MaxProfilesLimitReachedException
    {
        JSONObject json = new JSONObject(response);
        checkForErrors(json);
        return json;
    }

    protected void checkForErrors(JSONObject jsonResponse)
            throws AuthorizationException, ProfileGatewayException, DuplicateAliasException,
            InappropriateAliasException, InvalidAliasException, MaxProfilesLimitReachedException
    {
        // optString yields an empty string when errorCode is absent and converts a numeric code to
        // text, so both "1000" and 1000 are handled; any non-empty code means failure.
        final String errorCode = jsonResponse.optString("errorCode");
        if (errorCode != null && !errorCode.isEmpty())
        {
            final String errorMsg = jsonResponse.optString("errorMessage");
            // For example, {"errorCode":"1000","errorMessage":"taken"} throws
            // DuplicateAliasException("taken"), and an unlisted code such as 500 throws
            // ProfileGatewayException with the server's message.
            switch (Integer.parseInt(errorCode))
            {
                case 401:
                    throw new AuthorizationException(errorMsg);
                case 1000:
                    throw new DuplicateAliasException(errorMsg);
                case 1001:
                    throw new InappropriateAliasException(errorMsg);
                case 1002:
                    throw new InvalidAliasException(errorMsg);
                case 2000:
                    throw new MaxProfilesLimitReachedException(errorMsg);
                default:
                    throw new ProfileGatewayException(errorMsg);
            }
        }
    }
}

/*
 * String constants naming the JSON keys of profile requests and responses; the private constructor
 * blocks instantiation, so the keys are only read statically.
 */
package com.amazon.gamecircle.client.profiles;

public class ProfileJSONKeys {

    public static final String ALIAS_EXISTS_RETURN_KEY = "aliasExists";
    public static final String ALIAS_KEY = "alias";
    public static final String AVATAR_MAP_RETURN_KEY = "avatarsMap";
    public static final String AVATAR_ID = "avatarId";
    public static final String AVATAR_LIST_RETURN_KEY = "avatars";
    public static final String AVATAR_LOCATION_KEY = "avatarLocation";
    /**
     * ProfilePreferences reads this key for the avatar location visibility and expects a
     * Visibility name in any letter case.
     */
    public static final String AVATAR_LOCATION_VISIBILITY_KEY = "avatarLocationVisibility";
    public static final String CREATE_PROFILE_PLAYER_ID_RETURN_KEY = "success";
    public static final String CREATE_PROFILE_PROFILE_RETURN_KEY = "profile";
    public static final String ERROR_CODE_RESPONSE_KEY = "errorCode";
    public static final String ERROR_MESSAGE_RESPONSE_KEY = "errorMessage";
    public static final String HIDDEN = "hidden";
    public static final String NEW_PROFILE = "isNewProfile";
    public static final String PROFILE_LIST_RETURN_KEY = "profiles";
    public static final String PROFILE_FIELDS_KEY = "fields";
    public static final String PLAYER_ID = "playerId";
    /**
     * Same value as CREATE_PROFILE_PROFILE_RETURN_KEY, so create and update responses carry their
     * profile under one key.
     */
    public static final String UPDATE_PROFILE_PROFILE_RETURN_KEY = "profile";

    /** Private constructor to prevent instantiation. */
    private ProfileJSONKeys() { }

}

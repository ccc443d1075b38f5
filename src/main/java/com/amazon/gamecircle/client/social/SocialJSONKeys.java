/*
 * String constants naming the JSON fields exchanged with the Social service for players,
 * friendships, Facebook status and preferences. SocialProfile looks up its fields by these keys,
 * so changing a value changes which field gets parsed.
 */
package com.amazon.gamecircle.client.social;

public final class SocialJSONKeys {

    /**
     * Throwing stops any instance from being made, even through reflection.
     */
    private SocialJSONKeys() {
        throw new UnsupportedOperationException();
    }

    public static final String PLAYER_ID   = "playerId";
    public static final String GAMECIRCLE_SOCIAL_PROFILE   = "gameCircleProfile";
    public static final String FACEBOOK_PROFILE = "facebookProfile";
    public static final String PLAYER_IDS  = "playerIds";
    public static final String ALIAS       = "alias";
    /**
     * SocialProfile reads the player's alias from this "name" key, not from ALIAS.
     */
    public static final String NAME        = "name";
    public static final String PIC_URL     = "picUrl";
    /**
     * This "socialType" field holds the text that SocialProfile turns into a SocialNetworkType by
     * exact enum name.
     */
    public static final String FRIENDSHIP_SOURCE = "socialType";
    public static final String FACEBOOK_CONNECTION_STATUS = "facebookConnectionStatus";
    public static final String IS_FACEBOOK_CONNECTED = "connected";
    public static final String IS_FACEBOOK_DATA_SYNCED = "synced";
    /**
     * SocialProfile treats this flag as optional and defaults it to true when absent.
     */
    public static final String ISDEFRIENDABLE = "isDefriendable";
    /**
     * Optional in SocialProfile, which defaults it to false when absent.
     */
    public static final String IS_PROFILE_HIDDEN = "isProfileHidden";
    public static final String SOCIAL_PROFILE_MAP = "socialProfileMap";
    /**
     * Same text as SocialGameJSONKeys.ASIN, so either constant names the same field.
     */
    public static final String ASIN = "asin";
    public static final String ASINS = "asins";
    public static final String ASINS_TO_PLAYER_IDS_MAP = "asinsToPlayerIdsMap";
    public static final String FRIEND_REQUEST_LIST = "friendRequestList";
    public static final String CONVERTED_FRIENDS = "convertedFriends";
    public static final String FRIENDSHIP_STATE_MAP = "friendshipStateMap";
    public static final String REQUESTING_PLAYER_ID = "requestingPlayerId";
    public static final String REQUESTED_PLAYER_ID = "requestedPlayerId";
    public static final String REQUEST_TIME_STAMP = "requestTimeStamp";
    public static final String CURRENT_TIME_STAMP = "currentTimeStamp";
    public static final String SOCIAL_PREFERENCES = "socialPreferences";
    public static final String PROFILE_LIST = "profileList";
    public static final String LOCALE = "locale";
    public static final String IS_FACEBOOK_ENABLED = "isFacebookEnabled";
    public static final String SUCCESS = "success";
}

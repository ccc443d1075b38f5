package com.amazon.gamecircle.client.profiles;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.ConnectionException;
import com.amazon.gamecircle.client.gateway.GatewayException;

import java.net.URI;
import java.util.Map;

/**
 * ProfileGatewayClient defines the interface for communicating with the GameCircle API to handle Profiles.
 */
public interface ProfileGatewayClient {

    /**
     * Gets the user's default profile
     * 
     * @return The user's default profile
     */
    public GetDefaultProfileResponse getDefaultProfile() throws ProfileGatewayException, AuthorizationException,
            ConnectionException, GatewayException;

    /**
     * Gets another profile
     * 
     * @param targetPlayerId
     *            The player whose profile we want to get
     * @return The profile information of the player identified by targetPlayerId
     */
    public Profile getAnotherProfile(final String targetPlayerId) throws ProfileGatewayException,
            AuthorizationException, ConnectionException, GatewayException;

    /**
     * Clears the profile of the user.
     */
    public void deleteProfile() throws ProfileGatewayException, AuthorizationException, ConnectionException,
            GatewayException;

    /**
     * Clears the profile of the user.
     * 
     * @param clientArn
     *            The user's clientArn.
     */
    public void deleteProfile(final String clientArn) throws ProfileGatewayException, AuthorizationException,
            ConnectionException, GatewayException;

    /**
     * Creates a new Profile with existing details (must have Alias)
     * 
     * @param profile
     *            The existing profile object.
     * @param preferences
     *            The new profile preferences.
     * @return the new profile that was just created.
     */
    public Profile createProfile(final Profile profile, final ProfilePreferences preferences)
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException,
            DuplicateAliasException, InappropriateAliasException, InvalidAliasException,
            MaxProfilesLimitReachedException;

    /**
     * Updates the hidden attribute of a user's profile
     * 
     * @param hidden
     *            whether to set the visibility of the profile to hidden
     * @return The updated profile information
     */
    public Profile updateProfileHiddenAttribute(final boolean hidden) throws ProfileGatewayException,
            AuthorizationException, ConnectionException, GatewayException;

    /**
     * Updates a user's profile
     * 
     * @param profile
     *            The user's profile
     * @param preferences
     *            The user's game preferences
     * @return The updated profile information
     */
    public Profile updateProfile(final Profile profile, final ProfilePreferences preferences)
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException,
            DuplicateAliasException, InappropriateAliasException, InvalidAliasException;

    /**
     * Updates a user's profile
     * 
     * @param clientArn
     *            The user's clientArn
     * @param profile
     *            The user's profile
     * @param preferences
     *            The user's game preferences
     * @return The updated profile information
     */
    public Profile updateProfile(final String clientArn, final Profile profile, final ProfilePreferences preferences)
            throws ProfileGatewayException, AuthorizationException, ConnectionException, GatewayException,
            DuplicateAliasException, InappropriateAliasException, InvalidAliasException;

    /**
     * Get the playerId associated with a given alias.
     * 
     * @param alias
     *            The alias that represents the account.
     * @return The playerId of an account specified by an alias.
     */
    public String getPlayerIdByAlias(final String alias) throws ProfileGatewayException, AuthorizationException,
            ConnectionException, GatewayException, InvalidAliasException;

    /**
     * Gets all public avatars
     * 
     * @return All the public avatars.
     */
    public Map<String, URI> getAllPublicAvatars() throws ProfileGatewayException, AuthorizationException,
            ConnectionException, GatewayException;

    /**
     * Checks to see if an alias is in the backend
     * 
     * @param alias
     *            The alias to check against.
     * @return true if the alias exists, false otherwise.
     */
    public boolean checkAliasExists(final String alias) throws ProfileGatewayException, AuthorizationException,
            ConnectionException, GatewayException, InvalidAliasException;
}

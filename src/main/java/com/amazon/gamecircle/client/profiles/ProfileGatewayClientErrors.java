package com.amazon.gamecircle.client.profiles;

/**
 * ProfileGatewayClientErrors defines error values used by ProfileGatewayClient.
 */
public class ProfileGatewayClientErrors {

    // Explicitly empty constructor
    private ProfileGatewayClientErrors() {}

    // Alias is being used
    public static final int DUPLICATE_ALIAS = 1000;

    // Alias contains inappropriate words
    public static final int INAPPROPRIATE_ALIAS = 1001;

    // Alias is invalid
    public static final int INVALID_ALIAS = 1002;
    
    // Max Profiles reached
    public static final int MAX_PROFILES_LIMIT_REACHED = 2000;
}

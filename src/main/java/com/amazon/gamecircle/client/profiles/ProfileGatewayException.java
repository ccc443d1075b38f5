/*
 * Checked exception that every ProfileGatewayClient method declares alongside the authorization,
 * connection and gateway exceptions; its constructors pass an optional message and cause straight
 * to Exception.
 */
package com.amazon.gamecircle.client.profiles;

/**
 * An exception object thrown while using the ProfileGatewayClient interface.
 */
public class ProfileGatewayException extends Exception {
    
    /**
     * Fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = -2627071829290666428L;
    
    public ProfileGatewayException() {
        super();
    }
    
    public ProfileGatewayException(final String detailMessage) {
        super(detailMessage);
    }
    
    public ProfileGatewayException(final Throwable throwable) {
        super(throwable);
    }
    
    public ProfileGatewayException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }
    
}

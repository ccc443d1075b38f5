/*
 * Checked exception that ProfileGatewayClient declares for createProfile, both updateProfile
 * methods, getPlayerIdByAlias and checkAliasExists, wrapping an optional message and cause.
 */
package com.amazon.gamecircle.client.profiles;

public class InvalidAliasException extends Exception {

    private static final long serialVersionUID = -322286884804231444L;

    public InvalidAliasException() {
        super();
    }

    public InvalidAliasException(final String detailMessage) {
        super(detailMessage);
    }

    public InvalidAliasException(final Throwable throwable) {
        super(throwable);
    }

    public InvalidAliasException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

}

/*
 * Checked exception that ProfileGatewayClient declares for createProfile and both updateProfile
 * methods, carrying an optional message and cause to the caller.
 */
package com.amazon.gamecircle.client.profiles;

public class DuplicateAliasException extends Exception {

    /**
     * Fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = 4550827558434151124L;

    public DuplicateAliasException() {
        super();
    }

    public DuplicateAliasException(final String detailMessage) {
        super(detailMessage);
    }

    public DuplicateAliasException(final Throwable throwable) {
        super(throwable);
    }

    public DuplicateAliasException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

}

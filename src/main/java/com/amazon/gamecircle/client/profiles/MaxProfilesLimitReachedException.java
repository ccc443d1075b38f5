/*
 * Checked exception that ProfileGatewayClient declares only for createProfile; its four
 * constructors pass an optional message and cause straight to Exception.
 */
package com.amazon.gamecircle.client.profiles;

public class MaxProfilesLimitReachedException extends Exception {

    /**
     * Fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = 4009853801515022366L;

    public MaxProfilesLimitReachedException() {
        super();
    }

    public MaxProfilesLimitReachedException(final String detailMessage) {
        super(detailMessage);
    }

    public MaxProfilesLimitReachedException(final Throwable throwable) {
        super(throwable);
    }

    public MaxProfilesLimitReachedException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

}

/*
 * Checked exception that ProfileGatewayClient declares for createProfile and both updateProfile
 * methods, with the usual message and cause constructors passed straight to Exception.
 */
package com.amazon.gamecircle.client.profiles;

public class InappropriateAliasException extends Exception {

    private static final long serialVersionUID = 4228672899150016184L;

    public InappropriateAliasException() {
        super();
    }

    public InappropriateAliasException(final String detailMessage) {
        super(detailMessage);
    }

    public InappropriateAliasException(final Throwable throwable) {
        super(throwable);
    }

    public InappropriateAliasException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }

}

/*
 * Checked exception built from a detail message or from a wrapped cause, which callers must catch
 * or declare.
 */
package com.amazon.gamecircle.client;

public class AuthorizationException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthorizationException(String detailMessage) {
        super(detailMessage);
    }

    public AuthorizationException(Throwable throwable) {
        super(throwable);
    }
}

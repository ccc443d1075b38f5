/*
 * Checked exception built from a detail message or from a wrapped cause, which callers must catch
 * or declare.
 */
package com.amazon.gamecircle.client;

public class ConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectionException(String detailMessage) {
        super(detailMessage);
    }

    public ConnectionException(Throwable throwable) {
        super(throwable);
    }
}

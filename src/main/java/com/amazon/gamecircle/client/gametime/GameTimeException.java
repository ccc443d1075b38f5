/*
 * Checked exception the game time code throws for rejected game time values and for JSON errors it
 * wraps; each constructor only passes its message and cause to Exception.
 */
package com.amazon.gamecircle.client.gametime;

/**
 * Exception that can be thrown by the GameTime API.
 */
public class GameTimeException extends Exception {
    private static final long serialVersionUID = 1L;

    public GameTimeException() {
        super();
    }

    public GameTimeException(final String detailMessage) {
        super(detailMessage);
    }

    public GameTimeException(final Throwable throwable) {
        super(throwable);
    }

    public GameTimeException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }
}

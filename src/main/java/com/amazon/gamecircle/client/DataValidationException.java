package com.amazon.gamecircle.client;

/**
 * Thrown when data does not meet validation expectations.
 */
public class DataValidationException extends Exception {

    private static final long serialVersionUID = 2495475820377247799L;

    /**
     * Constructs a new {@code DataValidationException} with the current stack trace.
     */
    public DataValidationException() {
        super();
    }

    /**
     * Constructs a new {@code DataValidationException} with the current stack trace and the given
     * detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public DataValidationException(final String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code DataValidationException} with the current stack trace and the given cause.
     *
     * @param throwable the cause of this exception.
     */
    public DataValidationException(final Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructs a new {@code DataValidationException} with the current stack trace, the given detail
     * message and the given cause.
     *
     * @param detailMessage the detail message for this exception.
     * @param throwable     the cause of this exception.
     */
    public DataValidationException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }
}

package com.amazon.gamecircle.client.achievements;

/**
 * Represents a error returned from the achievements service
 */
public class AchievementsException extends Exception {
    /**
     * Serial UID for the class.
     */
    private static final long serialVersionUID = -991733379180238577L;

    /**
     * Creates an instance of the AchievementsException class.
     */
    public AchievementsException() {
        super();
    }

    /**
     * Creates an instance of the AchievementsException class.
     *
     * @param detailMessage The String that uniquely identifies the error.
     */
    public AchievementsException(final String detailMessage) {
        super(detailMessage);
    }

    /**
     * Creates an instance of the AchievementsException class.
     *
     * @param throwable The Throwable structure that caused and exception.
     */
    public AchievementsException(final Throwable throwable) {
        super(throwable);
    }

    /**
     * Creates an instance of the AchievementsException class.
     *
     * @param detailMessage The String description of the error.
     * @param throwable     The Throwable structure that caused and exception.
     */
    public AchievementsException(final String detailMessage, final Throwable throwable) {
        super(detailMessage, throwable);
    }
}

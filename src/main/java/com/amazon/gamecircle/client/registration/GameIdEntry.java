package com.amazon.gamecircle.client.registration;

import com.amazon.gamecircle.client.DateUtil;

/**
 * This entry stores a gameId and the last update timestamp for it.
 */
public class GameIdEntry {
    private final String gameId;
    private final long timestamp;

    /**
     * Create the instance with the gameId and the last update time.
     * @param gameId  The game Id
     * @param timestamp  The timestamp of the last update
     */
    public GameIdEntry(String gameId, final long timestamp) {
        this.gameId = gameId;
        this.timestamp = timestamp;
    }

    /**
     * Get the game Id
     * @return the game Id
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * Get the timestamp of the last update
     * @return the timestamp in milliseconds(DateUtil.currentTimeMillis())
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Compare the time of the last update with the current time and
     * determine whether the cached entry is valid
     * within the specified duration from now.
     * @param durationInMs  The duration in milliseconds
     * @return true if the game Id is still valid,
     * or false if the difference between the current time and
     * the last update is larger than the specified duration.
     */
    public boolean isWithinMs(final long durationInMs) {
        long validEndTime = DateUtil.currentTimeMillis();
        long validStartTime = validEndTime - durationInMs;
        return validStartTime < timestamp && timestamp <= validEndTime;
    }
}

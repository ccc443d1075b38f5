package com.amazon.gamecircle.client.registration;

import com.amazon.gamecircle.client.DateUtil;

import java.util.List;

/**
 * This entry stores gameid and the features the game has subscribed to, in the cache.
 */
public class GameIdAndFeaturesEntry {
    private final String gameId;
    private final List<String> gameFeatures;

    private final long timeStamp;

    public GameIdAndFeaturesEntry(String gameId,
                                  List<String> gameFeatures,
                                  final long timeStamp) {
        this.gameId = gameId;
        this.gameFeatures = gameFeatures;
        this.timeStamp = timeStamp;
    }

    public String getGameId() {
        return gameId;
    }

    public List<String> getGameFeatures() {
        return gameFeatures;
    }

    /**
     * Returns the timestamp in milliseconds(DateUtil.currentTimeMillis())
     */
    public long getTimeStamp() {
        return timeStamp;
    }


    /**
     * Returns true if the difference between the current time and the timestamp of this entry
     * is less than or equal to the given time interval.
     */
    public boolean isWithinTimeIntervalMs(final long durationInMs) {
        long validEndTime = DateUtil.currentTimeMillis();
        long validStartTime = validEndTime - durationInMs;
        return validStartTime <= timeStamp && timeStamp <= validEndTime;
    }
}

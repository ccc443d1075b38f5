package com.amazon.gamecircle.client.leaderboards;

/**
 * A tuple class holding a LeaderboardModel and its LeaderboardMetadata.
 */
public class LeaderboardData {
    /**
     * The LeaderboardModel.
     */
    public final LeaderboardModel data;

    /** 
     * The LeaderboardMetadata.
     */
    public final LeaderboardMetadata metadata;

    /**
     * Creates a new LeaderboardData.
     * 
     * @param data the LeaderboardModel.
     * @param metadata the LeaderboardMetadata.
     */
    public LeaderboardData(final LeaderboardModel data, final LeaderboardMetadata metadata) {
        this.data = data;
        this.metadata = metadata;
    }

    @Override
    public String toString() {
        return "LeaderboardData [data=" + data + ", metadata=" + metadata + ']';
    }

}

package com.amazon.gamecircle.client.leaderboards;

/**
 * Simplified friend relationship model. Either the 2 players are friends, or they do
 * not know each other.
 */
public enum FriendStatus {
    NONE,
    FRIEND
}

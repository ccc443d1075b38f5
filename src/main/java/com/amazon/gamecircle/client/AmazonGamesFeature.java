/*
 * Enumerates four feature kinds, and all() returns a set holding every constant.
 */
package com.amazon.gamecircle.client;

import java.util.EnumSet;

/**
 * Known features for Amazon Games
 */
public enum AmazonGamesFeature {
    Leaderboards, Achievements, Whispersync, Progress;

    /**
     * EnumSet.allOf builds a new set on each call, so one caller's changes do not reach another's.
     */
    public static EnumSet<AmazonGamesFeature> all() {
        return EnumSet.allOf(AmazonGamesFeature.class);
    }
}

package com.amazon.gamecircle.model;

/**
 * List of GameCircle features.
 */
public enum GameCircleFeatures {
    ACHIEVEMENTS,
    LEADERBOARDS,
    WHISPERSYNC,
    TIME_PLAYED,
    SOCIAL,
}

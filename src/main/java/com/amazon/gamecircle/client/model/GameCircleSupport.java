package com.amazon.gamecircle.client.model;

/**
 * Used as a return type for determining if the current client supports GameCircle
 * <li>{@link #YES}</li>
 * <li>{@link #NO}</li>
 * <li>{@link #UNKNOWN}</li>
 */
public enum GameCircleSupport {
    
    /**
     * Indicates GameCircle support.
     * 
     */
    YES,
    /**
     * Indicates GameCircle does not support the given service.
     */
    NO,
    /**
     * GameCircle has no knowledge on if the service is supported.
     */
    UNKNOWN;
    
}

package com.amazon.gamecircle.client.constants;

/**
 * <p>
 * Constants for the Intent bundle keys used by inter-process communication (IPC) between the Amazon GameCircle client
 * and the Amazon GameCircle service.
 * </p>
 * 
 */
public final class OverlayBindingKeys {

    private OverlayBindingKeys() {
        throw new UnsupportedOperationException();
    }

    /**
     * <p>
     * The key used in IPC to send the action code from the client to the service.
     * </p>
     * <p>
     * <b>Data type:</b> int
     * </p>
     */
    public static final String OVERLAY_ACTION_CODE_KEY = "OVERLAY_ACTION_CODE";

    /**
     * <p>
     * The key used in IPC to return the overlay information back to the client.
     * </p>
     * <p>
     * <b>Data type:</b> Bundle
     * </p>
     */
    public static final String OVERLAY_DATA_BUNDLE_KEY = "OVERLAY_DATA_BUNDLE";
}

package com.amazon.gamecircle.client.constants;

/**
 * <p>
 * Constants for the Intent bundle keys used by inter-process communication (IPC) between the Amazon GameCircle client
 * and the Amazon GameCircle service.
 * </p>
 * 
 */
public final class ProfilesBindingKeys {

    private ProfilesBindingKeys() {
        throw new UnsupportedOperationException();
    }

    /**
     * <p>
     * The key used in IPC to return the profile alias from the service to the client.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String ALIAS_KEY = "ALIAS";
}

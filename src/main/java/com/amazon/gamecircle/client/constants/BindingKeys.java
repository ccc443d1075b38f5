package com.amazon.gamecircle.client.constants;

/**
 * <p>
 * Constants for Intent bundle keys for inter-process communication (IPC) between
 * the Amazon GameCircle client and the Amazon GameCircle service.
 * </p>
 * <p>
 * Posts to GameCircle service made by the game have a reply Intent which contains a 
 * Bundle with an Object that can be retrieved using the appropriate key defined here.
 * </p>
 *  
 * 
 */
public final class BindingKeys {

    private BindingKeys() {
        throw new UnsupportedOperationException();
    }

    /**
     * <p>
     * The key used in IPC to send the package name from the client to the service.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String PACKAGE_NAME_KEY = "PACKAGE_NAME";

    /**
     * <p>
     * The key used in IPC to send the game id from the client to the service.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String GAME_ID_KEY = "GAME_ID";

    /**
     * <p>
     * The key used in IPC to send the feature list from the client to the service.
     * </p>
     * <p>
     * <b>Data type:</b> ArrayList< String >
     * </p>
     */
    public static final String FEATURE_LIST = "FEATURE_LIST";

    /**
     * <p>
     * The key used in IPC to send the popup location from and to the service.
     * </p>
     * <p>
     * <b>Data type:</b> int
     * </p>
     */
    public static final String POP_UP_LOCATION = "POP_UP_LOCATION";
    
    /**
     * <p>
     * The key used in IPC to send the welcome back toast option from and to the service.
     * </p>
     * <p>
     * <b>Data type:</b> boolean
     * </p>
     */
    public static final String WELCOME_BACK_TOAST = "WELCOME_BACK_TOAST";

    /**
     * <p>
     * The key used in IPC to get back the session Id from the service.
     * </p>
     * <p>
     * <b>Data type:</b> int
     * </p>
     */
    public static final String SESSION_ID = "SESSION_ID";
    
    /**
     * <p>
     * The key used in IPC to return the AuthentResult iff AUTHORIZED.
     * </p>
     * <p>
     * <b>Data type:</b> int
     * </p>
     */
    public static final String AUTHENTICATE_RESULT_BUNDLE_KEY = "AUTHENTICATE_RESULT";

	/**
	 * <p>
	 * The key used in IPC to return the AuthentResult to the game on authorize call.
	 * </p>
     * <p>
     * <b>Data type:</b> {@link AuthorizeKeys}
     * </p>
     */
	public static final String AUTHORIZE_RESULT_BUNDLE_KEY = "AUTH_RESULT";
	
	/**
	 * The key for the Intent sent by the client to bind the GameCircle service to the game under synchronous mode.
	 */
	public static final String BIND_SYNCHRONOUS = "BindSynchronous";
	
	/**
	 * The key for the Intent sent by the client to bind the GameCircle service to the game under asynchronous mode.
	 */
	public static final String BIND_ASYNCHRONOUS = "BindAsynchronous";
}

package com.amazon.gamecircle.client.constants;

/**
 * The Amazon GameCircle constants for authorization status.
 * 
 */
public class AuthorizeKeys {

	
	 // AUTHORIZED code. 
	public static final String AUTHORIZED = "AUTHORIZED";
	
	 // NOT_AUTHORIZED code.
	public static final String NOT_AUTHORIZED = "NOT_AUTHORIZED";

	 // INVALID_SESSION code. 
	public static final String INVALID_SESSION = "INVALID_SESSION";
	
	 // CANNOT_AUTHORIZE code. 
	public static final String CANNOT_AUTHORIZE = "CANNOT_AUTHORIZE";

}

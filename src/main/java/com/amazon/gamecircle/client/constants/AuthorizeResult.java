package com.amazon.gamecircle.client.constants;

/**
 * The Amazon GameCircle authorization statuses.
 * 
 */
public enum AuthorizeResult {
	
	 // AUTHORIZED code. 
     AUTHORIZED,
	
	 // NOT_AUTHORIZED code.
     NOT_AUTHORIZED, 

	 // CANNOT_AUTHORIZE code. 
     CANNOT_AUTHORIZE

}

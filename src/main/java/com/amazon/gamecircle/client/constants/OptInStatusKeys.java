package com.amazon.gamecircle.client.constants;

/**
 * The Amazon GameCircle constants for opt-in statuses
 * 
 */
public class OptInStatusKeys {

    /** OPTED_IN definition */
    public static final String OPTED_IN = "OPTED_IN";

    /** NOT_OPTED_IN definition*/
    public static final String NOT_OPTED_IN = "NOT_OPTED_IN";

}

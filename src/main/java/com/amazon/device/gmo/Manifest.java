/*
 * Holds permission name strings as constants in a nested class, so code can refer to each by field
 * name instead of repeating the literal.
 */
package com.amazon.device.gmo;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Each field's value is the full permission string, not a shortened key.
     */
    public static final class permission {
        public static final String AUTH_SDK="com.amazon.identity.auth.device.perm.AUTH_SDK";
        public static final String CAN_CALL_MAP_INFORMATION_PROVIDER="com.amazon.identity.permission.CAN_CALL_MAP_INFORMATION_PROVIDER";    
        public static final String GAME_DASHBOARD="amazon.permission.GAME_DASHBOARD";
        public static final String changed="com.amazon.dcp.sso.permission.AmazonAccountPropertyService.property.changed";
    }
}

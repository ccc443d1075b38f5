/* Stand-in for the sign-in SDK's reflection helper (the real SDK is not available here). */
package com.amazon.identity.auth.device.utils;

public class ReflectionHelper {
    public boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

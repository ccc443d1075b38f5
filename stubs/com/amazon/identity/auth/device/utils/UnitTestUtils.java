/*
 * Stand-in for the sign-in SDK's unit-test check (the real SDK is not available here). The
 * program that runs here is the device's, never the SDK's own unit tests.
 */
package com.amazon.identity.auth.device.utils;

public final class UnitTestUtils {
    private UnitTestUtils() {
    }

    public static boolean isRunningInUnitTest() {
        return false;
    }
}

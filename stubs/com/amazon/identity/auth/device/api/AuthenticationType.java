/* Stand-in for the sign-in SDK's authentication types (the real SDK is not available here). */
package com.amazon.identity.auth.device.api;

public enum AuthenticationType {
    ADPAuthenticator,
    OAuth
}

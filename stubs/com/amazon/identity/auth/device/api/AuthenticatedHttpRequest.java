/* Stand-in for the sign-in SDK's signed request type (the real SDK is not available here). */
package com.amazon.identity.auth.device.api;

public interface AuthenticatedHttpRequest {
    AuthenticationMethod getAuthenticationMethod();
}

/* Stand-in for the sign-in SDK's signed HTTP PUT (the real SDK is not available here). */
package com.amazon.identity.auth.device.api;

import org.apache.http.client.methods.HttpPut;

public class AuthenticatedHttpPut extends HttpPut implements AuthenticatedHttpRequest {
    private final AuthenticationMethod mAuthMethod;

    public AuthenticatedHttpPut(String uri, AuthenticationMethod authMethod) {
        super(uri);
        mAuthMethod = authMethod;
    }

    @Override
    public AuthenticationMethod getAuthenticationMethod() {
        return mAuthMethod;
    }
}

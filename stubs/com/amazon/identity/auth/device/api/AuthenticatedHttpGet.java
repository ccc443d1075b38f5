/* Stand-in for the sign-in SDK's signed HTTP GET (the real SDK is not available here). */
package com.amazon.identity.auth.device.api;

import org.apache.http.client.methods.HttpGet;

public class AuthenticatedHttpGet extends HttpGet implements AuthenticatedHttpRequest {
    private final AuthenticationMethod mAuthMethod;

    public AuthenticatedHttpGet(String uri, AuthenticationMethod authMethod) {
        super(uri);
        mAuthMethod = authMethod;
    }

    @Override
    public AuthenticationMethod getAuthenticationMethod() {
        return mAuthMethod;
    }
}

/* Stand-in for the sign-in SDK's signed HTTP POST (the real SDK is not available here). */
package com.amazon.identity.auth.device.api;

import org.apache.http.client.methods.HttpPost;

public class AuthenticatedHttpPost extends HttpPost implements AuthenticatedHttpRequest {
    private final AuthenticationMethod mAuthMethod;

    public AuthenticatedHttpPost(String uri, AuthenticationMethod authMethod) {
        super(uri);
        mAuthMethod = authMethod;
    }

    @Override
    public AuthenticationMethod getAuthenticationMethod() {
        return mAuthMethod;
    }
}

/*
 * Stand-in for the sign-in SDK's HTTP client (the real SDK is not available here): it signs a
 * request by naming its account in a header, then sends it through the given client.
 */
package com.amazon.identity.auth.device.api;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.HttpClients;

public class AuthenticationAwareHttpClient {
    private final HttpClient mClient;

    public AuthenticationAwareHttpClient() {
        this(HttpClients.createDefault());
    }

    public AuthenticationAwareHttpClient(HttpClient client) {
        mClient = client;
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        if (request instanceof AuthenticatedHttpRequest) {
            AuthenticationMethod method = ((AuthenticatedHttpRequest) request).getAuthenticationMethod();
            if (method == null) {
                throw new IOException("request has no authentication method");
            }
            request.setHeader(AuthenticationMethod.ACCOUNT_HEADER, method.getAccount());
        }
        return mClient.execute(request);
    }
}

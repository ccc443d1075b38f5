/*
 * One-method contract that executes a gateway request and returns a status code with body text, or
 * throws one of three checked exceptions that the caller must handle.
 */
package com.amazon.gamecircle.client.gateway;

import com.amazon.gamecircle.client.AuthorizationException;
import com.amazon.gamecircle.client.ConnectionException;

public interface GatewayClient {

    GatewayResponse execute(GatewayRequestBase request)
            throws AuthorizationException, ConnectionException, GatewayException;

    /**
     * Plain mutable holder whose status code is 0 and content null until the setters run.
     */
    public static class GatewayResponse {
        private int statusCode;
        private String content;

        public int getStatusCode() {
            return statusCode;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}

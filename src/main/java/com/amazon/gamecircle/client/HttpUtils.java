package com.amazon.gamecircle.client;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public final class HttpUtils {

    private HttpUtils() {
        // should not be instantiated
    }

    /** A client that many threads may share: pooled connections and the client's timeouts. */
    public static HttpClient newThreadsafeHttpClient() {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(Constants.HTTP_TIMEOUT_CONNECTION_MILLIS)
                .setSocketTimeout(Constants.HTTP_TIMEOUT_SOCKET_MILLIS)
                .build();
        return HttpClients.custom()
                .setConnectionManager(new PoolingHttpClientConnectionManager())
                .setDefaultRequestConfig(config)
                .build();
    }
}

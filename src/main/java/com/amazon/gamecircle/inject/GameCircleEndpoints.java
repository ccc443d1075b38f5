package com.amazon.gamecircle.inject;

import java.net.URI;

/**
 * The endpoint setting of the Prod modules: when the system property gamecircle.endpoint.base is
 * set (e.g. http://127.0.0.1:8080), it replaces the scheme and host of each GameCircle endpoint.
 */
final class GameCircleEndpoints {
    static final String BASE_PROPERTY = "gamecircle.endpoint.base";

    private GameCircleEndpoints() {
    }

    static String resolve(String endpoint) {
        String base = System.getProperty(BASE_PROPERTY);
        return base == null || base.isEmpty() ? endpoint : base.replaceAll("/+$", "") + URI.create(endpoint).getPath();
    }
}

/*
 * Builds a key by appending segments to one shared StringBuilder, with a slash before each
 * segment; appending "a" then "b" gives "/a/b".
 */
package com.amazon.gamecircle.client.cache;

/***
 * Very simple cache key builder for use w/ GameCircle*Cache implementations
 */
public class CachePath {
    private static final String DELIMETER = "/";

    private final StringBuilder pathBuilder;

    public CachePath() {
        pathBuilder = new StringBuilder();
    }

    /**
     * Returns this so calls can chain. A null key appends the text "null".
     */
    public CachePath append(final String key) {
        pathBuilder.append(DELIMETER)
                   .append(key);
        return this;
    }

    @Override
    public String toString() {
        return pathBuilder.toString();
    }
}

// Stand-in for the device's image cache library (SICS): see the README's "Stand-ins" section.
package com.amazon.sics;

/** A cache operation that cannot be done, e.g. on a cache that was shut down. */
public class SicsException extends Exception {
    public SicsException(String message) {
        super(message);
    }

    public SicsException(String message, Throwable cause) {
        super(message, cause);
    }
}

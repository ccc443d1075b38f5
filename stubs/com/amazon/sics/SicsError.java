// Stand-in for the device's image cache library (SICS): see the README's "Stand-ins" section.
package com.amazon.sics;

/** A failed download or decode, reported to the observers. */
public class SicsError {
    private final Throwable relatedThrowable;

    public SicsError(Throwable relatedThrowable) {
        this.relatedThrowable = relatedThrowable;
    }

    public Throwable getRelatedThrowable() {
        return relatedThrowable;
    }
}

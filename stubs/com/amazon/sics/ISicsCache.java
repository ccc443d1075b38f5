// Stand-in for the device's image cache library (SICS): see the README's "Stand-ins" section.
package com.amazon.sics;

/** A disk and memory cache of images, made by {@link SicsCaches#createCache}. */
public interface ISicsCache {
    boolean isReady();

    void registerObserver(ISicsObserver observer);

    /** The image for the identifier; the same object for equal identifiers. */
    ISicsImage get(IFileIdentifier id) throws SicsException;

    void startTransaction(String name) throws SicsException;

    void commitTransaction() throws SicsException;

    void shutdown() throws SicsException;
}

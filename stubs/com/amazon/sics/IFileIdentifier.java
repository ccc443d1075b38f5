// Stand-in for the device's image cache library (SICS): see the README's "Stand-ins" section.
package com.amazon.sics;

/** Names an image of the cache: its source (a URL) and version. */
public interface IFileIdentifier {
    String getFilename();
}

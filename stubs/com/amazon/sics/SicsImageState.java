// Stand-in for the device's image cache library (SICS): see the README's "Stand-ins" section.
package com.amazon.sics;

/** Not on disk; Downloaded to the disk cache; Available, decoded in memory. */
public enum SicsImageState {
    NotDownloaded, Downloaded, Available
}

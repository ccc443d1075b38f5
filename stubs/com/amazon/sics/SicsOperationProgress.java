// Stand-in for the device's image cache library (SICS): see the README's "Stand-ins" section.
package com.amazon.sics;

/** Which state of an image is asked for: the one it is in, or the one it is going to. */
public enum SicsOperationProgress {
    Current, Pending
}

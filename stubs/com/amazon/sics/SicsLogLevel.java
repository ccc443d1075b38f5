// Stand-in for the device's image cache library (SICS): see the README's "Stand-ins" section.
package com.amazon.sics;

/** How much the cache logs: Debug logs each download and decode, Error only failures. */
public enum SicsLogLevel {
    Debug, Error
}

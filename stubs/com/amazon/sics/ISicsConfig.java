// Stand-in for the device's image cache library (SICS): see the README's "Stand-ins" section.
package com.amazon.sics;

/** The settings of a cache, made by {@link SicsConfigs.Builder}. */
public interface ISicsConfig {
}

package com.amazon.kindle.cms.api;

/**
 * Stand-in for the device content library's app item ({@code com.amazon.kindle.cms.api}): only
 * the kind of an app in the library, which {@code GameInformation} checks.
 */
public class AppItem {

    /** Kind of a library app; its ordinal is the library row's {@code status} field. */
    public enum Kind {
        App,
        Game
    }
}

package com.amazon.kindle.cms.api.consumer;

import com.amazon.kindle.cms.api.AppItem;

/**
 * Stand-in for the device content library's item parser ({@code com.amazon.kindle.cms.api}):
 * turns a library row's {@code status} field into the app's kind.
 */
public class ContentItemParser {

    /**
     * @return the kind whose ordinal is {@code field}, or {@code null} when no kind has it.
     */
    public AppItem.Kind appKindFromField(int field) {
        AppItem.Kind[] kinds = AppItem.Kind.values();
        return (field >= 0 && field < kinds.length) ? kinds[field] : null;
    }
}

/*
 * A one-method callback that is handed a single value of type T.
 */
package com.amazon.tv.util;

public interface ObjectCallback<T> {
    void onCallback(T object);
}

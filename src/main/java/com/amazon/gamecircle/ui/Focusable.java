/*
 * Declares one callback, takeFocus, for UI objects that can be told to take focus.
 */
package com.amazon.gamecircle.ui;

public interface Focusable {
    void takeFocus();
}

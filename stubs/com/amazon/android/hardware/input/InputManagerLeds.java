/*
 * Stand-in for InputManager.setLedState of the modified platform, which lights a game
 * controller's player LEDs. There are no controller LEDs here: the state is logged.
 */
package com.amazon.android.hardware.input;

import android.hardware.input.InputManager;
import android.util.Log;

public final class InputManagerLeds {
    private InputManagerLeds() {
    }

    public static void setLedState(InputManager inputManager, int inputDeviceId, int led, boolean on) {
        Log.d("InputManagerLeds", "device " + inputDeviceId + " led " + led + (on ? " on" : " off"));
    }
}

/*
 * Drives the game controller service with shadowed input devices and broadcasts, and checks how
 * player numbers are assigned to game pads. Devices are added through ShadowInputManager, and
 * device-change notices are pushed into InputManagerGlobal by reflection. The main looper is idled
 * so that listeners and receivers run. The service's assignments are read back from
 * GameControllerManager or from the map in the last PLAYER_CHANGE broadcast. Each idle delivers
 * only what has been queued so far, so the assertions depend on the order of these steps.
 */
package com.amazon.android.hardware.gamecontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.view.InputDevice;

import com.amazon.android.internal.hardware.input.IGameControllerManager;
import com.amazon.test.GmoTestRunner;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(GmoTestRunner.class)
public class GameControllerServiceTest {
    /**
     * Here a game pad reports both the gamepad and the joystick source bits; the keyboards added
     * first report neither.
     */
    private static final int GAMEPAD = InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK;

    private final Context context = RuntimeEnvironment.getApplication();
    private final InputManager inputManager = context.getSystemService(InputManager.class);

    @Test
    public void controllersGetPlayerNumbersAsTheyComeAndGo() {
        for (int id = 1; id <= 4; id++) {
            // With ids 1 to 4 taken by keyboards, the expected map {1=5} shows that player numbers
            // count game pads, not device ids.
            addDevice(id, "3:045e028e:1" + id, InputDevice.SOURCE_KEYBOARD); // no game pads, listed first
        }
        addDevice(5, "3:19490402:1", GAMEPAD); // present at boot
        ShadowServiceManager.addBinderService(GameControllerService.SERVICE_NAME, IGameControllerManager.class,
                new GameControllerService(context));
        GameControllerManager manager = (GameControllerManager) GameControllerManager.getInstance(context);
        // The boot broadcast makes the service number the pads already present, so device 5 gets
        // player 1.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(Map.of(1, 5), manager.getPlayerNumberInputDeviceIdMap());

        // The notice lists 7 before device 7 exists. addDevice then idles the looper, and 7 takes
        // player 2, the next free number.
        devicesChanged(4, 5, 7);
        addDevice(7, "3:045e028e:2", GAMEPAD);
        assertEquals(Map.of(1, 5, 2, 7), lastPlayerChange());
        devicesChanged(4, 7);
        // Dropping 5 from the list is heard only on this idle. After it, device 7 keeps number 2
        // and does not move down to 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of(2, 7), lastPlayerChange());
        // New pad 8 takes player 1, the lowest number free since device 5 left, so the map becomes
        // {1=8, 2=7}.
        devicesChanged(4, 7, 8);
        addDevice(8, "3:045e028e:3", GAMEPAD);
        assertEquals(Map.of(1, 8, 2, 7), lastPlayerChange());

        // Clearing the map lets the explicit entries below be checked on their own.
        manager.resetPlayerNumbers();
        manager.addPlayerNumberEntry(3, 7);
        assertEquals(Map.of(3, 7), manager.getPlayerNumberInputDeviceIdMap());
        manager.addPlayerNumberEntry(1, 7); // a controller moves to another player number
        // Device 7's old entry under number 3 is gone, so the map keeps at most one number per
        // device.
        assertEquals(Map.of(1, 7), manager.getPlayerNumberInputDeviceIdMap());
    }

    private void addDevice(int id, String descriptor, int sources) {
        shadowOf(inputManager).addInputDevice(new InputDevice.Builder().setId(id).setName("pad " + id)
                .setDescriptor(descriptor).setSources(sources).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the input manager service tells the process: the ids (and generations) present; the listeners hear it on idle. */
    private void devicesChanged(int... ids) {
        // Ids and generations alternate in the array, and every generation stays 0; for ids 4 and
        // 7 the array is [4, 0, 7, 0].
        int[] idsAndGenerations = new int[ids.length * 2];
        for (int i = 0; i < ids.length; i++) {
            idsAndGenerations[2 * i] = ids[i];
        }
        // The change is delivered by calling the global input manager's callback reflectively, as
        // the system service's notice would arrive.
        ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "onInputDevicesChanged",
                ClassParameter.from(int[].class, idsAndGenerations));
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<?, ?> lastPlayerChange() {
        // Every broadcast sent so far is kept in order. reduce keeps the last one with the
        // player-change action, and get throws if none was sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.stream().filter(i -> "com.amazon.device.intent.PLAYER_CHANGE".equals(i.getAction()))
                .reduce((a, b) -> b).get();
        // The extra maps each player number to an input device id.
        return (Map<?, ?>) last.getSerializableExtra(GameControllerService.INPUT_DEVICE_KEY);
    }
}

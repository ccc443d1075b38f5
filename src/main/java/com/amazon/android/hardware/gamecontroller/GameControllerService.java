package com.amazon.android.hardware.gamecontroller;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.util.Log;
import android.view.InputDevice;

import com.amazon.android.hardware.input.InputManagerLeds;
import com.amazon.android.internal.hardware.input.IGameControllerManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A Unified player number system as the sole provider for a device.  This is done in order to mitigate the
 * controllers not connecting with the same player numbers from game to game.
 */
public class GameControllerService extends IGameControllerManager.Stub {

    public static final boolean DEBUG_MODE = false;
    public static final String SERVICE_NAME = "gamecontrollerservice";
    public static final String TAG = GameControllerService.class.getName();
    private static TreeMap<Integer, Integer> inputDeviceMap = new TreeMap<Integer, Integer>();
    private static final String BOOTCOMPLETEINTENT = "android.intent.action.BOOT_COMPLETED";
    private Context mContext = null;
    private InputManager mInputManager = null;
    private InputManager.InputDeviceListener mListener = null;
    private BroadcastReceiver mBootCompletionReciever = null;
    private boolean mIsItSafeToBroadcast = false;
    // This is for the player number -> InputDeviceId map key value.
    public static final String INPUT_DEVICE_KEY = "map";

    /**
     * These are the number of supported player numbers or the number of players that the Service
     * SHOULD try to support.
     */
    public static int NUMBER_OF_INPUTS_SUPPORTED = 4;
    public static int NUMBER_OF_THUNDER_LEDS_SUPPORTED = 4;

    /**
     * Constants for checking if one of the presumed thunder controllers was the one to attached when a
     * device was added.  The second field of the descriptor is read as the hexadecimal vid followed by
     * the hexadecimal pid.
     */
    private static final int THUNDER_VID = 0x1949; // - This is the actual vid associated with Thunder.
    private static final int THUNDER_PID = 0x402; // - This is the actual pid associated with Thunder.


    /**
     * GameControllerService service constructor.  Once boot has completed, this will scan the inputs,
     * assign the appropriate player numbers, and set the appropriate LED's if possible.
     *
     * @param context the application context that registers this service
     */
    public GameControllerService(Context context)
    {
        // A reference to the context for this service.
        mContext = context;

        // IntentFilter for the broadcastreceiver and waiting for boot completion.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BOOTCOMPLETEINTENT);
        mBootCompletionReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mIsItSafeToBroadcast = true;

                // Getting access to the InputManager service.
                mInputManager = (InputManager) mContext.getSystemService(Context.INPUT_SERVICE);

                // Registering the inputMap listener
                registerInputDeviceListener();

                int[] inputDeviceIds = mInputManager.getInputDeviceIds();
                for(int i = 0; i < inputDeviceIds.length; i++)
                {
                    addInput(inputDeviceIds[i]);
                }
            }
        };
        context.registerReceiver(mBootCompletionReciever, filter);
        Log.i(TAG, String.format("The Service %s has been created", SERVICE_NAME));
    }

    /**
     * A standard getter for the name this service is registered under.
     *
     * @return the service's name.
     */
    public static String getSystemServiceName()
    {
        return SERVICE_NAME;
    }

    /**
     * Will add inputs to map and set the LED's
     */
    private void addInput(int inputDeviceId)
    {
        synchronized (this)
        {
            if (isInputAGamePad(inputDeviceId) && !inputDeviceMap.containsValue(inputDeviceId))
            {
                int i = 1;
                while (i <= NUMBER_OF_INPUTS_SUPPORTED)
                {
                    if (!inputDeviceMap.containsKey(i))
                    {
                        inputDeviceMap.put(i, inputDeviceId);

                        if (inputIsThunder(inputDeviceId)) {
                            setThunderLeds(i, inputDeviceId);
                        }
                        break;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Sends the map to any interested receivers.
     */
    private void broadcastPlayerNumberInputDeviceIdMap()
    {
        if(mIsItSafeToBroadcast) {
            Intent intent = new Intent();
            intent.setAction("com.amazon.device.intent.PLAYER_CHANGE");
            intent.putExtra(INPUT_DEVICE_KEY, getPlayerNumberInputDeviceIdMap());
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * This will try to see if the input device ID we are connecting to is a thunder device or not.
     *
     * @param inputDeviceId the input device ID of the attached device
     * @return true if it is a thunder device, false otherwise
     */
    private boolean inputIsThunder(int inputDeviceId)
    {
        synchronized (this)
        {

            // This is supposed to return values as<Bus type>:<vendor id>:<product id>:<version id>
            // So, using this assumption, we get the resulting hashcode to get the vid and pid.
            String[] devID = mInputManager.getInputDevice(inputDeviceId).getDescriptor().split(":");

            if (devID.length >= 2 && devID[1].length() == 8) {
                // For substring, the first inclusive index, second exclusive limit
                // So, from the above, we should get the correct hex values that represent the vid and pid.
                int vid = Integer.parseInt(devID[1].substring(0, 4), 16);
                int pid = Integer.parseInt(devID[1].substring(4, 8), 16);

                return vid == THUNDER_VID && pid == THUNDER_PID;
            }

            return false;
        }
    }

    /**
     * Registers an InputDeviceListener that will trigger whenever an InputDevice is added, changed,
     * or removed.  Only added and removed are of interest.
     */
    private void registerInputDeviceListener()
    {
        mListener = new InputManager.InputDeviceListener()
        {
            /**
             * Handler method for new Input Devices
             *
             * @param deviceId the ID of the added input device
             */
            @Override
            public void onInputDeviceAdded(int deviceId)
            {
                InputDevice inputDevice = mInputManager.getInputDevice(deviceId);
                Log.i(TAG, String.format("New Input Device Added: [Name, ID, Descriptor, Sources]: [%s, %d, %s, %H]",
                        inputDevice.getName(), inputDevice.getId(), inputDevice.getDescriptor(), inputDevice.getSources()));
                addInput(deviceId);

                // Send out a broadcast now that Input map has been changed.
                broadcastPlayerNumberInputDeviceIdMap();
            }

            /**
             * Not of relevance at the time of writing this class, not sure when something that
             * is an Input Device will have it's behavior change or any of it's properties change.
             *
             * @param deviceId the ID of the changed input device
             */
            @Override
            public void onInputDeviceChanged(int deviceId)
            {
                // Do nothing
            }

            /**
             * Handler method for removed Input Devices
             *
             * @param deviceId the ID of the removed input device
             */
            @Override
            public void onInputDeviceRemoved(int deviceId)
            {
                synchronized (GameControllerService.this)
                {
                    for(Map.Entry<Integer, Integer> entry : inputDeviceMap.entrySet())
                    {
                        if ((int)entry.getValue() == deviceId)
                        {
                            inputDeviceMap.remove(entry.getKey());
                            break;
                        }
                    }
                }

                // Send out a broadcast now that Input map has been changed.
                broadcastPlayerNumberInputDeviceIdMap();
            }
        };
        mInputManager.registerInputDeviceListener(mListener, null);
    }

    private void setThunderLeds(int playerNum, int inputDeviceId)
    {
        synchronized (this)
        {
            int offset = 0;
            for (int j = 0 + offset; j < offset + NUMBER_OF_THUNDER_LEDS_SUPPORTED; j++)
            {
                InputManagerLeds.setLedState(mInputManager, inputDeviceId, j, j - offset + 1 <= playerNum);
            }
        }
    }

    /**
     * Unregisters the device listener.  The system needs to know what this service plans to do and
     * unregistering it is a good way to communicate.
     */
    private void unRegisterInputDeviceListener()
    {
        // the destructor needs to make sure the hardware is no longer in control
        synchronized (this) {
            mInputManager.unregisterInputDeviceListener(mListener);
        }
    }

    @Override
    public void addPlayerNumberEntry(int playNum, int inputDeviceId)
    {
        synchronized (this)
        {
            inputDeviceMap.values().remove(inputDeviceId);
            inputDeviceMap.put(playNum, inputDeviceId);
            if(inputIsThunder(inputDeviceId)) {
                setThunderLeds(playNum, inputDeviceId);
            }
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();

        // Remove the input device listener.
        unRegisterInputDeviceListener();

        // Deregistering the boot completion reciever
        mContext.unregisterReceiver(mBootCompletionReciever);
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public HashMap<Integer, Integer> getPlayerNumberInputDeviceIdMap()
    {
        synchronized (this)
        {
            HashMap<Integer, Integer> returnMap = new HashMap<Integer, Integer>();
            returnMap.putAll(inputDeviceMap);
            return returnMap;
        }
    }

    /**
     * A method to determine if the supplied inputDeviceId is indeed a
     * gamePad Input Device and not some other Input Device.
     *
     * @param inputDeviceId the mentioned inputDeviceId to test
     * @return true if it IS a gamePad, false otherwise.
     */
    public boolean isInputAGamePad(int inputDeviceId)
    {
        InputDevice inputDevice = mInputManager.getInputDevice(inputDeviceId);
        return !inputDevice.isVirtual() && !inputDevice.getDescriptor().contains("Location: built-in")
                && ((inputDevice.getSources() & InputDevice.SOURCE_CLASS_JOYSTICK) > 0)
                && ((inputDevice.getSources() & InputDevice.SOURCE_JOYSTICK) > 0)
                && ((inputDevice.getSources() & InputDevice.SOURCE_GAMEPAD) > 0);
    }

    @Override
    public void resetPlayerNumbers()
    {
        // First, we should turn off all LED's associated with the gamePads controlled.
        synchronized (this)
        {
            for(Map.Entry<Integer, Integer> entry : inputDeviceMap.entrySet())
            {
                if (inputIsThunder(entry.getValue()))
                {
                    setThunderLeds(0, entry.getValue());
                }
            }
            // Now clear the player number map.
            inputDeviceMap.clear();
        }
    }
}

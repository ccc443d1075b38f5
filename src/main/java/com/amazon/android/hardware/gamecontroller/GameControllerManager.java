package com.amazon.android.hardware.gamecontroller;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.amazon.android.internal.hardware.input.IGameControllerManager;

import java.util.HashMap;

/**
 * Intended method of access for the user is through the getInstance method.
 */
public class GameControllerManager
{
    public static final String TAG = GameControllerManager.class.getName();
    public static final boolean DEBUG_MODE = false;
    private IGameControllerManager mGameControllerManager = null;
    private Context mContext = null;

    /**
     * GameControllerManager's constructor.  Sets the hardware and context
     * and starts from there
     *
     * @param context the object that creates this GameDeviceManager
     */
    public GameControllerManager(final Context context, IGameControllerManager gameControllerManager)
    {
        mContext = context;
        mGameControllerManager = gameControllerManager;
    }

    /**
     * To get an instance of GameControllerManager bound to the GameControllerService
     */
    public static Object getInstance(final Context kontext)
    {
        return new GameControllerManager(kontext,
                IGameControllerManager.Stub.asInterface(ServiceManager.getService(GameControllerService.SERVICE_NAME)));
    }

    /**
     * To get the service name. This should be used instead of a hard-code value when initiation the
     * Manager.
     */
    public static String getSystemServiceName()
    {
        return GameControllerService.SERVICE_NAME;
    }

    /**
     * Adding a player number into the player number table.
     */
    public void addPlayerNumberEntry(int playerNum, int inputDeviceId)
    {
        try
        {
            mGameControllerManager.addPlayerNumberEntry(playerNum, inputDeviceId);
        }
        catch(RemoteException e)
        {
            Log.e(TAG, "In addPlayerNumberEntry(): RemoteException occurred\n" + e);
        }
    }

    /**
     * Gets the map of player numbers to input device IDs, or null on a remote failure.
     */
    public HashMap<Integer, Integer> getPlayerNumberInputDeviceIdMap()
    {
        HashMap<Integer, Integer> returnMap = null;

        try
        {
            returnMap = (HashMap<Integer, Integer>) mGameControllerManager.getPlayerNumberInputDeviceIdMap();
        }
        catch(RemoteException e)
        {
            Log.e(TAG, "In getPlayerNumberInputDeviceIdMap(): RemoteException occurred\n" + e);
        }

        return returnMap;
    }

    /**
     * This will clear the player number table and reset any supported input device
     */
    public void resetPlayerNumbers()
    {
        try {
            mGameControllerManager.resetPlayerNumbers();
        }
        catch(RemoteException e)
        {
            Log.e(TAG, "In resetPlayerNumbers(): RemoteException occurred\n" + e);
        }
    }
}

/*
 * Client wrapper for the binder service registered as "chronos", exposing its getTime call.
 * getInstance looks the binder up and wraps it in a new manager. getTime forwards to the remote
 * service and returns -1 when there is no proxy or the remote call fails.
 */
package com.amazon.android.chronos;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.amazon.android.internal.chronos.IChronosService;

public final class ChronosManager {

    private static final String TAG = "ChronosManager";

    public static final String SYSTEM_SERVICE_KEY = "chronos";

    private IChronosService service;

    private ChronosManager(IChronosService service) {

        this.service = service;
    }

    /**
     * Each call does a fresh lookup and returns a new instance; the class lock serializes lookups
     * but caches nothing. If no binder is registered, asInterface yields null and getTime returns
     * -1.
     */
    public static Object getInstance(Context context) {

        synchronized (ChronosManager.class) {

            IBinder binder = ServiceManager.getService(getSystemServiceName());

            Log.d(TAG, "getInstance binder: " + binder);

            return new ChronosManager(IChronosService.Stub.asInterface(binder));
        }
    }

    public static String getSystemServiceName() {

        return SYSTEM_SERVICE_KEY;
    }

    public long getTime(boolean performSync) {

        long time = -1;

        if (this.service == null) {
            Log.e(TAG, "Chronos service unavailable in getTime");
            return time;
        }

        try {
            // performSync is passed through unchanged; -1 remains the result if the remote call
            // throws.
            time = this.service.getTime(performSync);
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException in getTime", e);
        }

        return time;
    }
}

/*
 * Defines a Binder IPC contract that looks up a string value for a string key. asInterface returns
 * the local Stub object when the binder lives in the same process, or wraps a remote binder in a
 * Proxy. Proxy.getValue writes the interface token and key, sends transaction code 1 and reads
 * back the answer. Stub.onTransact checks the token, reads the key, calls the service's getValue,
 * then writes a status header followed by the value.
 */
package com.amazon.android.service.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceInfoManager extends IInterface
{
    public static abstract class Stub extends Binder implements IDeviceInfoManager
    {
        private static final String DESCRIPTOR = "com.amazon.android.service.device.IDeviceInfoManager";
        /**
         * Proxy.getValue and onTransact share this code, and it must stay the same in both.
         */
        static final int TRANSACTION_getValue = 1;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceInfoManager asInterface(android.os.IBinder binder)
        {
            // Stays null when binder is null, so callers must check the result before use.
            IDeviceInfoManager device = null;
            if (binder != null)
            {
                android.os.IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                if ((localInterface != null) && ((localInterface instanceof IDeviceInfoManager)))
                    device = (IDeviceInfoManager)localInterface;
                else
                    device = new Stub.Proxy(binder);
            }
            return device;
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Starts as true so the descriptor and getValue branches report the call as handled;
            // only the default branch replaces it with the superclass result.
            boolean handled = true;
            switch (code)
            {
            default:
                handled = super.onTransact(code, data, reply, flags);
                break;
            case 1598968902: 
                reply.writeString(DESCRIPTOR);
                break;
            case TRANSACTION_getValue: 
                data.enforceInterface(DESCRIPTOR);
                String value = getValue(data.readString());
                // The status header goes before the value because the proxy calls readException
                // and then readString, in that order.
                reply.writeNoException();
                reply.writeString(value);
            }
            return handled;
        }

        private static class Proxy implements IDeviceInfoManager
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            public String getValue(String key) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(key);
                    mRemote.transact(TRANSACTION_getValue, data, reply, 0);
                    // Throws here if the service reported an exception, so readString is only
                    // reached on success.
                    reply.readException();
                    return reply.readString();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

    }


    public abstract String getValue(String key)
        throws RemoteException;
}

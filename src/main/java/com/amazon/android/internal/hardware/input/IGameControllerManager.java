/*
 * Binder contract for three calls on a table of player numbers and input device ids: add an entry,
 * fetch the whole table as a Map, and reset it. asInterface returns the in-process Stub directly
 * or wraps a remote binder in a Proxy. Each Proxy method writes the interface token and its ints,
 * transacts, then rethrows any remote exception. The Stub's onTransact checks the token, calls the
 * implementation and writes a no-exception header before any result.
 */
package com.amazon.android.internal.hardware.input;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IGameControllerManager extends IInterface
{
    public static abstract class Stub extends Binder implements IGameControllerManager
    {
        private static final String DESCRIPTOR = "com.amazon.android.internal.hardware.input.IGameControllerManager";
        /**
         * Codes 1 to 3 select the method in onTransact and are also what the Proxy sends, so each
         * must stay distinct.
         */
        static final int TRANSACTION_addPlayerNumberEntry = 1;
        static final int TRANSACTION_getPlayerNumberInputDeviceIdMap = 2;
        static final int TRANSACTION_resetPlayerNumbers = 3;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGameControllerManager asInterface(IBinder binder)
        {
            IGameControllerManager manager = null;
            if (binder != null)
            {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                if ((localInterface != null) && ((localInterface instanceof IGameControllerManager)))
                    manager = (IGameControllerManager)localInterface;
                else
                    manager = new Stub.Proxy(binder);
            }
            return manager;
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            boolean handled = true;
            switch (code)
            {
            default:
                handled = super.onTransact(code, data, reply, flags);
                break;
            // For this code only the descriptor string is written back, without an interface
            // check.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                break;
            case TRANSACTION_addPlayerNumberEntry:
                data.enforceInterface(DESCRIPTOR);
                // The first int is the player number and the second the input device id, the same
                // order in which the Proxy writes them.
                int playerNum = data.readInt();
                addPlayerNumberEntry(playerNum, data.readInt());
                reply.writeNoException();
                break;
            case TRANSACTION_getPlayerNumberInputDeviceIdMap:
                data.enforceInterface(DESCRIPTOR);
                Map map = getPlayerNumberInputDeviceIdMap();
                reply.writeNoException();
                // A null map is written as a null marker, which readHashMap on the Proxy side
                // turns back into null.
                reply.writeMap(map);
                break;
            case TRANSACTION_resetPlayerNumbers:
                data.enforceInterface(DESCRIPTOR);
                // Reset takes no arguments and replies with nothing but the exception header.
                resetPlayerNumbers();
                reply.writeNoException();
            }
            return handled;
        }

        private static class Proxy implements IGameControllerManager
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

            /**
             * Flags 0 makes the call two-way, so it waits for the Stub's reply and readException
             * can rethrow what the remote side reported.
             */
            public void addPlayerNumberEntry(int playerNum, int inputDeviceId) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(playerNum);
                    data.writeInt(inputDeviceId);
                    mRemote.transact(TRANSACTION_addPlayerNumberEntry, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public Map getPlayerNumberInputDeviceIdMap() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPlayerNumberInputDeviceIdMap, data, reply, 0);
                    reply.readException();
                    // This class's loader is used to instantiate any Parcelable values in the map,
                    // and keys and values come back untyped in a raw HashMap.
                    return reply.readHashMap(getClass().getClassLoader());
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void resetPlayerNumbers() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_resetPlayerNumbers, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public abstract void addPlayerNumberEntry(int playerNum, int inputDeviceId)
        throws RemoteException;

    public abstract Map getPlayerNumberInputDeviceIdMap()
        throws RemoteException;

    public abstract void resetPlayerNumbers()
        throws RemoteException;
}

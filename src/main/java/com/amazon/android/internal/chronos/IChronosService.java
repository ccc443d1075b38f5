/*
 * Binder contract for one call that sends a boolean and returns a long. asInterface gives callers
 * either the in-process Stub itself or a Proxy around a remote binder. The Proxy packs the
 * interface token and the flag into a Parcel and transacts. The Stub's onTransact checks the
 * token, calls getTime and replies with an exception header, then the long. Both sides must keep
 * the same field order.
 */
package com.amazon.android.internal.chronos;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IChronosService extends IInterface
{
    public static abstract class Stub extends Binder implements IChronosService
    {
        private static final String DESCRIPTOR = "com.amazon.android.internal.chronos.IChronosService";
        /**
         * The Proxy sends this code and onTransact dispatches on it, so both sides use the same
         * value.
         */
        static final int TRANSACTION_getTime = 1;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IChronosService asInterface(IBinder binder)
        {
            IChronosService service = null;
            if (binder != null)
            {
                // A null binder yields null, and a local object of this type is returned as is, so
                // same-process calls skip parceling.
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                if ((localInterface != null) && ((localInterface instanceof IChronosService)))
                    service = (IChronosService)localInterface;
                else
                    service = new Stub.Proxy(binder);
            }
            return service;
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
            // For this code the Stub replies with the descriptor string alone, with no interface
            // check and no exception header.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                break;
            case TRANSACTION_getTime:
                data.enforceInterface(DESCRIPTOR);
                // The flag travels as an int, 1 or 0, and any nonzero value reads as true.
                long time = getTime(data.readInt() != 0);
                reply.writeNoException();
                reply.writeLong(time);
            }
            return handled;
        }

        private static class Proxy implements IChronosService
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

            public long getTime(boolean useGuess) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(useGuess ? 1 : 0);
                    mRemote.transact(TRANSACTION_getTime, data, reply, 0);
                    // Rethrows any exception the Stub wrote in place of the no-exception header,
                    // before the long is read.
                    reply.readException();
                    return reply.readLong();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public abstract long getTime(boolean useGuess)
        throws RemoteException;
}

/*
 * Defines a Binder IPC contract for a service that manages repeating network packets. Callers can
 * register one with an id, interval, addresses, ports and payload, deregister one by id or all of
 * them, and ask how many are supported; isDataSupported reports a boolean. Each method has its own
 * transaction code. Proxy writes the interface token and arguments into a Parcel, calls transact
 * synchronously, then reads a status header and any results. Stub.onTransact checks the token,
 * reads the arguments in the same order, calls the implementation and writes its results. For
 * registerRepeatingPacket only the length of the caller's result buffer is sent. The service fills
 * a fresh array of that length, and its bytes are copied back into the caller's array.
 */
package com.amazon.android.service.net;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAmazonWifiManager extends IInterface
{
    public static abstract class Stub extends Binder implements IAmazonWifiManager
    {
        private static final String DESCRIPTOR = "com.amazon.android.service.net.IAmazonWifiManager";
        /**
         * These codes form the wire contract that Proxy and onTransact share, numbered 1 to 5
         * independently of declaration order: getNumberOfSupportedRepeatingPackets is 1,
         * registerRepeatingPacket 2, deregisterRepeatingPacket 3, deregisterRepeatingPacketAll 4,
         * isDataSupported 5.
         */
        static final int TRANSACTION_deregisterRepeatingPacket = 3;
        static final int TRANSACTION_deregisterRepeatingPacketAll = 4;
        static final int TRANSACTION_getNumberOfSupportedRepeatingPackets = 1;
        static final int TRANSACTION_isDataSupported = 5;
        static final int TRANSACTION_registerRepeatingPacket = 2;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAmazonWifiManager asInterface(android.os.IBinder binder)
        {
            // Stays null for a null binder; a binder in the same process yields the local object,
            // and any other binder gets a Proxy.
            IAmazonWifiManager amazonWifiManager = null;
            if (binder != null)
            {
                android.os.IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                if ((localInterface != null) && ((localInterface instanceof IAmazonWifiManager)))
                    amazonWifiManager = (IAmazonWifiManager)localInterface;
                else
                    amazonWifiManager = new Stub.Proxy(binder);
            }
            return amazonWifiManager;
        }

        public IBinder asBinder()
        {
            return this;
        }

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
            throws RemoteException
        {
            // Starts as true so every known code reports handled; only the default branch takes
            // the superclass result.
            boolean handled = true;
            switch (code)
            {
            default:
                handled = super.onTransact(code, data, reply, flags);
                break;
            case 1598968902: 
                reply.writeString(DESCRIPTOR);
                break;
            case TRANSACTION_getNumberOfSupportedRepeatingPackets: 
                data.enforceInterface(DESCRIPTOR);
                int count = getNumberOfSupportedRepeatingPackets();
                reply.writeNoException();
                reply.writeInt(count);
                break;
            case TRANSACTION_registerRepeatingPacket: 
                data.enforceInterface(DESCRIPTOR);
                // The reads must mirror Proxy.registerRepeatingPacket exactly: id, interval,
                // source, destination, sourcePort, destinationPort, payload, then the result
                // length.
                int id = data.readInt();
                int interval = data.readInt();
                String source = data.readString();
                String destination = data.readString();
                int sourcePort = data.readInt();
                int destinationPort = data.readInt();
                // createByteArray allocates a new array from the parcel, or gives null when the
                // proxy wrote a null payload.
                byte payload[] = data.createByteArray();
                // Only the size of the caller's result buffer crosses the binder, with -1 marking
                // null. For example, a 16-byte caller buffer arrives as 16, and the stub allocates
                // a zero-filled byte[16] for the implementation to fill.
                int resultLength = data.readInt();
                byte result[];
                if (resultLength < 0)
                    result = null;
                else
                    result = new byte[resultLength];
                // The implementation writes its output into result in place, and its return value
                // is sent back as the packet id.
                int packetId = registerRepeatingPacket(id, interval, source, destination, sourcePort, destinationPort, payload, result);
                reply.writeNoException();
                reply.writeInt(packetId);
                // The array is written after the id because the proxy reads the int first and then
                // the bytes.
                reply.writeByteArray(result);
                break;
            case TRANSACTION_deregisterRepeatingPacket: 
                data.enforceInterface(DESCRIPTOR);
                deregisterRepeatingPacket(data.readInt());
                reply.writeNoException();
                break;
            case TRANSACTION_deregisterRepeatingPacketAll: 
                data.enforceInterface(DESCRIPTOR);
                deregisterRepeatingPacketAll();
                reply.writeNoException();
                break;
            case TRANSACTION_isDataSupported: 
                data.enforceInterface(DESCRIPTOR);
                boolean dataSupported = isDataSupported();
                reply.writeNoException();
                // The boolean crosses as an int, 1 for true and 0 for false; the proxy treats any
                // nonzero value as true.
                int value = 0;
                if (dataSupported)
                    value = 1;
                reply.writeInt(value);
            }
            return handled;
        }

        private static class Proxy implements IAmazonWifiManager
        {

            public IBinder asBinder()
            {
                return mRemote;
            }

            public void deregisterRepeatingPacket(int id)
                throws RemoteException
            {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(IAmazonWifiManager.Stub.DESCRIPTOR);
                    data.writeInt(id);
                    // Flags 0 makes the call synchronous, so it blocks until the service replies.
                    mRemote.transact(TRANSACTION_deregisterRepeatingPacket, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void deregisterRepeatingPacketAll() throws RemoteException
            {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(IAmazonWifiManager.Stub.DESCRIPTOR);
                    // Only the interface token is sent, because this call takes no arguments.
                    mRemote.transact(TRANSACTION_deregisterRepeatingPacketAll, data, reply, 0);
                    reply.readException();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getInterfaceDescriptor()
            {
                return IAmazonWifiManager.Stub.DESCRIPTOR;
            }

            public int getNumberOfSupportedRepeatingPackets()
                throws RemoteException
            {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(IAmazonWifiManager.Stub.DESCRIPTOR);
                    // The count is read only after readException, which throws if the service
                    // reported an error.
                    mRemote.transact(TRANSACTION_getNumberOfSupportedRepeatingPackets, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isDataSupported() throws RemoteException
            {
                boolean supported = false;
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(IAmazonWifiManager.Stub.DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isDataSupported, data, reply, 0);
                    reply.readException();
                    int value = reply.readInt();
                    // Any nonzero int counts as true, matching the 1 or 0 the stub writes.
                    if (value != 0)
                        supported = true;
                    return supported;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int registerRepeatingPacket(int id, int interval, String source, String destination, int sourcePort, int destinationPort, byte payload[], byte result[])
                throws RemoteException
            {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                int packetId;
                try
                {
                    data.writeInterfaceToken(IAmazonWifiManager.Stub.DESCRIPTOR);
                    data.writeInt(id);
                    data.writeInt(interval);
                    data.writeString(source);
                    data.writeString(destination);
                    data.writeInt(sourcePort);
                    data.writeInt(destinationPort);
                    data.writeByteArray(payload);
                    // Only the buffer's length is sent, never its contents. The stub uses the
                    // length to allocate the array the service fills, and -1 tells it the caller
                    // passed no buffer.
                    if (result == null)
                        data.writeInt(-1);
                    else
                        data.writeInt(result.length);
                    mRemote.transact(TRANSACTION_registerRepeatingPacket, data, reply, 0);
                    reply.readException();
                    // The id must be read before the byte array because onTransact writes them in
                    // that order.
                    int readId = reply.readInt();
                    // This copies the bytes the service produced into the caller's own result
                    // array, which is how the output reaches the caller.
                    reply.readByteArray(result);
                    packetId = readId;
                }
                finally
                {
                    reply.recycle();
                    data.recycle();
                }
                // packetId is only assigned inside the try block, so if transact or readException
                // throws, the method exits with that exception after the parcels are recycled.
                return packetId;
            }

            /**
             * Set once by the constructor; every proxy method sends its transaction through this
             * binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
        }
    }


    public abstract void deregisterRepeatingPacket(int id)
        throws RemoteException;

    public abstract void deregisterRepeatingPacketAll()
        throws RemoteException;

    public abstract int getNumberOfSupportedRepeatingPackets()
        throws RemoteException;

    public abstract boolean isDataSupported()
        throws RemoteException;

    public abstract int registerRepeatingPacket(int id, int interval, String source, String destination, int sourcePort, int destinationPort, byte payload[], byte result[])
        throws RemoteException;
}

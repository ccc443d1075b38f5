/*
 * Binder contract for three lookups keyed by package name: two return string arrays and one
 * returns a string. asInterface returns an in-process Stub directly or wraps a remote binder in a
 * Proxy. Every Proxy method goes through call, which sends the token and package name and hands
 * back the reply Parcel, from which the method reads its one result before recycling it. The
 * Stub's onTransact reads the name, asks the implementation and writes a no-exception header
 * followed by that result.
 */
package com.amazon.android.internal.library;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAmazonLibraryManager extends IInterface
{
    public static abstract class Stub extends Binder implements IAmazonLibraryManager
    {
        private static final String DESCRIPTOR = "com.amazon.android.internal.library.IAmazonLibraryManager";
        /**
         * Each code selects one method in onTransact and is what the matching Proxy method passes
         * to call, so the three must stay distinct.
         */
        static final int TRANSACTION_getPackageAssetPath = 1;
        static final int TRANSACTION_getPackageClassPath = 2;
        static final int TRANSACTION_getPackageNativeLibraryPath = 3;

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAmazonLibraryManager asInterface(IBinder binder)
        {
            IAmazonLibraryManager manager = null;
            if (binder != null)
            {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                if ((localInterface != null) && ((localInterface instanceof IAmazonLibraryManager)))
                    manager = (IAmazonLibraryManager)localInterface;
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
            // Only the descriptor string is written back for this code, without an interface
            // check.
            case 1598968902:
                reply.writeString(DESCRIPTOR);
                break;
            case TRANSACTION_getPackageAssetPath:
                data.enforceInterface(DESCRIPTOR);
                String[] assetPaths = getPackageAssetPath(data.readString());
                reply.writeNoException();
                // A null array from the implementation is sent as a null marker and comes back
                // from createStringArray as null.
                reply.writeStringArray(assetPaths);
                break;
            case TRANSACTION_getPackageClassPath:
                data.enforceInterface(DESCRIPTOR);
                String[] classPath = getPackageClassPath(data.readString());
                reply.writeNoException();
                reply.writeStringArray(classPath);
                break;
            case TRANSACTION_getPackageNativeLibraryPath:
                data.enforceInterface(DESCRIPTOR);
                String nativePath = getPackageNativeLibraryPath(data.readString());
                reply.writeNoException();
                // The native path travels as a single string, and a null value stays null through
                // readString.
                reply.writeString(nativePath);
            }
            return handled;
        }

        private static class Proxy implements IAmazonLibraryManager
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
             * Returns the reply Parcel still holding the result, so ownership passes to the
             * caller, who must read it and then recycle it.
             */
            private Parcel call(int code, String packageName) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Set only after readException passes, so the finally block can tell a successful
                // return from a throw.
                boolean ok = false;
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    ok = true;
                    return reply;
                }
                finally
                {
                    // The request Parcel is always recycled here, while the reply is recycled only
                    // when transact or readException threw, because on success it is being
                    // returned.
                    data.recycle();
                    if (!ok)
                        reply.recycle();
                }
            }

            public String[] getPackageAssetPath(String packageName) throws RemoteException
            {
                Parcel reply = call(TRANSACTION_getPackageAssetPath, packageName);
                // Recycles the reply in finally whether createStringArray succeeds or throws,
                // completing the ownership handed over by call.
                try { return reply.createStringArray(); } finally { reply.recycle(); }
            }

            public String[] getPackageClassPath(String packageName) throws RemoteException
            {
                Parcel reply = call(TRANSACTION_getPackageClassPath, packageName);
                try { return reply.createStringArray(); } finally { reply.recycle(); }
            }

            public String getPackageNativeLibraryPath(String packageName) throws RemoteException
            {
                Parcel reply = call(TRANSACTION_getPackageNativeLibraryPath, packageName);
                try { return reply.readString(); } finally { reply.recycle(); }
            }
        }
    }

    /** Resource paths of the libraries that the package uses, or null. */
    public abstract String[] getPackageAssetPath(String packageName)
        throws RemoteException;

    /** The "first" and the "last" class path of the package's libraries (each may be null). */
    public abstract String[] getPackageClassPath(String packageName)
        throws RemoteException;

    /** Native library path of the package's libraries, or null. */
    public abstract String getPackageNativeLibraryPath(String packageName)
        throws RemoteException;
}

/*
 * Defines a Binder IPC contract with a single call that hands a root path and a path to a service.
 * Callers get an implementation through Stub.asInterface. Inside the same process it returns the
 * local Stub object directly. Otherwise it wraps the binder in a Proxy, which marshals both
 * strings into a Parcel, sends transaction code 1 and rethrows any exception the service reports.
 * The service extends Stub, and its onTransact reads the strings back in the same order and calls
 * linkFiles.
 */
package com.amazon.android.service.content;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFileSharingManager extends IInterface {
    /**
     * Link files
     * 
     * @param rootPath
     *            Root path
     * @param path
     *            Path to link
     */
    void linkFiles(String rootPath, String path) throws RemoteException;

    static abstract class Stub extends Binder implements
            IFileSharingManager {
        /**
         * Both sides must agree on this descriptor: the proxy writes it as the interface token and
         * enforceInterface in onTransact rejects a call whose token differs.
         */
        private static final String DESCRIPTOR = "com.amazon.android.service.content.IFileSharingManager";

        /**
         * Proxy.linkFiles and onTransact share this code, so changing it on one side only would
         * send calls to the default branch.
         */
        static final int TRANSACTION_linkFiles = 1;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it in-process and skip marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and a new Proxy otherwise.
         */
        public static IFileSharingManager asInterface(IBinder binder) {
            IFileSharingManager manager;
            if (binder == null) {
                manager = null;
            } else {
                IInterface localInterface = binder
                        .queryLocalInterface(DESCRIPTOR);
                if ((localInterface != null)
                        && ((localInterface instanceof IFileSharingManager))) {
                    manager = (IFileSharingManager) localInterface;
                } else {
                    manager = new Proxy(binder);
                }
            }
            return manager;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled;
            switch (code) {
            default: {
                handled = super.onTransact(code, data, reply, flags);
                break;
            }

            // This is the Binder framework's interface query code (IBinder.INTERFACE_TRANSACTION),
            // answered with the descriptor so a remote caller can check which interface the binder
            // implements.
            case 1598968902: {
                reply.writeString(DESCRIPTOR);
                handled = true;
                break;
            }

            case TRANSACTION_linkFiles: {
                data.enforceInterface(DESCRIPTOR);

                // The read order must mirror the proxy's write order: rootPath first, then path.
                String rootPath = data.readString();
                String path = data.readString();
                linkFiles(rootPath, path);
                reply.writeNoException();
                handled = true;
                break;
            }
            }
            return handled;
        }

        private static class Proxy implements IFileSharingManager {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void linkFiles(String rootPath, String path)
            	throws RemoteException {
                // Both parcels come from the shared pool and are recycled in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(rootPath);
                    data.writeString(path);
                    // Flags 0 makes this a synchronous call that blocks until the service has
                    // written its reply.
                    this.mRemote.transact(TRANSACTION_linkFiles, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

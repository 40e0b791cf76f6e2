/*
 * Carries three calls across a Binder, with the same parcel layout on both ends. The Proxy writes
 * the interface token and the arguments, transacts, and reads the result. Stub.onTransact checks
 * the token, reads the arguments in the same order and calls the implementation. It then writes a
 * no-exception marker followed by the result. The transaction codes and the argument order must
 * stay in step on both sides.
 */
package com.norvifen.truckerdriver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.norvifen.truckerdriver.update.UpdateModel;

/**
 * The binder interface of UpdateService (written by hand in the form AIDL gives): start an app
 * update, download a file, install the downloaded update. Stub is the service side; asInterface
 * gives the caller side, the Stub itself in the same process or a Proxy across processes.
 */
public interface IUpdateService extends IInterface {

    long startUpdate(UpdateModel model) throws RemoteException;

    long downloadFile(String filename, String url) throws RemoteException;

    boolean installUpdate() throws RemoteException;

    abstract class Stub extends Binder implements IUpdateService {
        /**
         * Interface token that every request begins with and enforceInterface checks; both ends
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.norvifen.truckerdriver.IUpdateService";
        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION, which lets onTransact range-check
         * all three in one test.
         */
        static final int TRANSACTION_startUpdate = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_downloadFile = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_installUpdate = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface returns it directly
            // when caller and service share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IUpdateService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so the calls go through a
            // Proxy that marshals them.
            return local instanceof IUpdateService ? (IUpdateService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the three, such as the framework's interface request, fall through to
            // Binder's default handling.
            if (code < TRANSACTION_startUpdate || code > TRANSACTION_installUpdate) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_startUpdate) {
                // A leading int marks presence: 0 means a null model, and any other value means an
                // UpdateModel follows, as the Proxy writes it.
                UpdateModel model = data.readInt() != 0 ? UpdateModel.CREATOR.createFromParcel(data) : null;
                long result = startUpdate(model);
                reply.writeNoException();
                reply.writeLong(result);
            } else if (code == TRANSACTION_downloadFile) {
                // The filename is read before the url, in the order the Proxy writes them.
                long result = downloadFile(data.readString(), data.readString());
                reply.writeNoException();
                reply.writeLong(result);
            } else {
                boolean result = installUpdate();
                reply.writeNoException();
                // The boolean travels as an int, 1 or 0.
                reply.writeInt(result ? 1 : 0);
            }
            return true;
        }

        private static class Proxy implements IUpdateService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends one call with data (recycled here); the caller reads and recycles the reply. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    // readException rethrows an exception the service reported in the reply, so a
                    // failure reaches the caller.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    // The caller never receives a reply after a failure, so it is recycled here;
                    // data is recycled in every case by the finally block.
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                // The token goes first because onTransact checks it before reading anything else.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public long startUpdate(UpdateModel model) throws RemoteException {
                Parcel data = request();
                if (model != null) {
                    data.writeInt(1);
                    model.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                Parcel reply = call(TRANSACTION_startUpdate, data);
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public long downloadFile(String filename, String url) throws RemoteException {
                Parcel data = request();
                data.writeString(filename);
                data.writeString(url);
                Parcel reply = call(TRANSACTION_downloadFile, data);
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public boolean installUpdate() throws RemoteException {
                // No arguments, so the request carries only the token.
                Parcel reply = call(TRANSACTION_installUpdate, request());
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }
        }
    }
}

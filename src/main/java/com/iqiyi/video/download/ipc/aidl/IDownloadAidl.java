/*
 * Receives download-service calls from other processes as Binder transactions and hands them to
 * the four abstract methods that an implementing service supplies. Stub reads each request Parcel
 * according to its transaction code, calls the matching method, and writes a no-exception header
 * plus any result into the reply. Callback binders that arrive are wrapped through
 * IDownloadCallback.Stub.asInterface, so the service can later call back into the client that
 * registered them.
 */
package com.iqiyi.video.download.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.download.exbean.DownloadExBean;

public interface IDownloadAidl extends IInterface {
    void registerCallback(IDownloadCallback iDownloadCallback) throws RemoteException;

    void removeDownload(DownloadExBean downloadExBean) throws RemoteException;

    DownloadExBean process(DownloadExBean downloadExBean) throws RemoteException;

    void unregisterCallback(IDownloadCallback iDownloadCallback) throws RemoteException;

    public static abstract class Stub extends Binder implements IDownloadAidl {
        /**
         * Interface token that every transaction checks with enforceInterface, so a caller must
         * write exactly this string first.
         */
        private static final String DESCRIPTOR = "com.iqiyi.video.download.ipc.aidl.IDownloadAidl";

        public Stub() {
            // Registers this object under DESCRIPTOR, so a queryLocalInterface call in the same
            // process returns it directly instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            DownloadExBean _arg0;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(IDownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // A nullable bean travels behind a presence flag: 0 means null, and any other
                    // int means a parcelled DownloadExBean follows.
                    if (data.readInt() != 0) {
                        _arg0 = DownloadExBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    removeDownload(_arg0);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = DownloadExBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    DownloadExBean _result = process(_arg0);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the bean
                        // as a return value.
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // This is IBinder.INTERFACE_TRANSACTION, which answers a descriptor query without
                // checking the token.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}

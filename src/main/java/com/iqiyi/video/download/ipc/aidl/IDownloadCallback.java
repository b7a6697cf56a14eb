/*
 * Defines the client-side callback that the download service uses to push updates and to request
 * data back, with Binder code for both ends. Proxy, which asInterface hands out for a remote
 * binder, writes the token, a presence flag and the bean into a Parcel, then transacts and reads
 * the reply. On the receiving side, Stub.onTransact reads the same fields in the same order and
 * calls onUpdate or onRequest. Codes 1 and 2 must agree between Proxy and onTransact.
 */
package com.iqiyi.video.download.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import org.velreren.video.module.download.exbean.DownloadExBean;

public interface IDownloadCallback extends IInterface {
    DownloadExBean onRequest(DownloadExBean downloadExBean) throws RemoteException;

    void onUpdate(DownloadExBean downloadExBean) throws RemoteException;

    public static abstract class Stub extends Binder implements IDownloadCallback {
        private static final String DESCRIPTOR = "com.iqiyi.video.download.ipc.aidl.IDownloadCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object itself when the binder lives in this
         * process, so in-process calls skip marshalling. For any other binder it returns a new
         * Proxy.
         */
        public static IDownloadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDownloadCallback) {
                return (IDownloadCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            DownloadExBean _arg0;
            DownloadExBean _arg02;
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // This is the layout that Proxy.onUpdate writes: an int flag, then the bean
                    // only when the flag is nonzero.
                    if (data.readInt() != 0) {
                        _arg0 = DownloadExBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    onUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg02 = DownloadExBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg02 = null;
                    }
                    DownloadExBean _result = onRequest(_arg02);
                    reply.writeNoException();
                    // The reply uses the same flag encoding as the request, and Proxy.onRequest
                    // reads the flag to decide between rebuilding a bean and returning null.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IDownloadCallback {
            /**
             * The binder that every call transacts against; asBinder exposes it so callers can
             * compare it with or link to the peer.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.iqiyi.video.download.ipc.aidl.IDownloadCallback
            public void onUpdate(DownloadExBean exbean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (exbean != null) {
                        _data.writeInt(1);
                        exbean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes the call synchronous, so this thread blocks until the other
                    // side's onTransact returns.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows any exception that the remote side reported in the reply header, so
                    // remote failures surface here.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.iqiyi.video.download.ipc.aidl.IDownloadCallback
            public DownloadExBean onRequest(DownloadExBean exbean) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (exbean != null) {
                        _data.writeInt(1);
                        exbean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // The read order must match the write order in onTransact: exception header,
                    // then flag, then bean.
                    return _reply.readInt() != 0 ? DownloadExBean.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

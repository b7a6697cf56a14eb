package com.iqiyi.video.download.filedownload.ipc.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

/**
 * The file download client's callback that QiyiDownloadCoreService holds: code 1 process (the
 * client handles a bean and hands one back), code 2 notifyResult (a task's result). A bean is sent
 * as 1 and the bean, or 0 for null.
 */
public interface IDownloadCoreCallback extends IInterface {
    FileDownloadExBean process(FileDownloadExBean exBean) throws RemoteException;

    void notifyResult(FileDownloadExBean exBean) throws RemoteException;

    abstract class Stub extends Binder implements IDownloadCoreCallback {
        private static final String DESCRIPTOR = "com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** In the same process the local object comes back; otherwise calls go through a Proxy. */
        public static IDownloadCoreCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDownloadCoreCallback) {
                return (IDownloadCoreCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1: {
                    data.enforceInterface(DESCRIPTOR);
                    FileDownloadExBean arg = data.readInt() != 0 ? FileDownloadExBean.CREATOR.createFromParcel(data) : null;
                    FileDownloadExBean result = process(arg);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 2: {
                    data.enforceInterface(DESCRIPTOR);
                    FileDownloadExBean arg = data.readInt() != 0 ? FileDownloadExBean.CREATOR.createFromParcel(data) : null;
                    notifyResult(arg);
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IDownloadCoreCallback {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public FileDownloadExBean process(FileDownloadExBean exBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBean(data, exBean);
                    mRemote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? FileDownloadExBean.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyResult(FileDownloadExBean exBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeBean(data, exBean);
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            static void writeBean(Parcel data, FileDownloadExBean exBean) {
                if (exBean != null) {
                    data.writeInt(1);
                    exBean.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }
        }
    }
}

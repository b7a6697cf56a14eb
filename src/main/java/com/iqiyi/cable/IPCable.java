package com.iqiyi.cable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The Binder interface of a process's CableBridge: the calls that CableInvocationHandler sends to the
 * process that holds the implementation. Stub is the serving side, Stub.Proxy the calling side in
 * another process; in the same process asInterface hands back the Stub itself.
 */
public interface IPCable extends IInterface {
    void invokeOneway(IPCInvocation invocation) throws RemoteException;

    IPCInvokeResult invokeAsync(IPCInvocation invocation) throws RemoteException;

    IPCInvokeResult invokeSync(IPCInvocation invocation) throws RemoteException;

    abstract class Stub extends Binder implements IPCable {
        static final String DESCRIPTOR = "com.iqiyi.cable.IPCable";
        static final int TRANSACTION_invokeOneway = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_invokeAsync = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_invokeSync = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPCable asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPCable) {
                return (IPCable) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < TRANSACTION_invokeOneway || code > TRANSACTION_invokeSync) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            IPCInvocation invocation = data.readInt() != 0 ? IPCInvocation.CREATOR.createFromParcel(data) : null;
            if (code == TRANSACTION_invokeOneway) {
                invokeOneway(invocation);
                return true;
            }
            IPCInvokeResult result = code == TRANSACTION_invokeAsync ? invokeAsync(invocation) : invokeSync(invocation);
            reply.writeNoException();
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        static class Proxy implements IPCable {
            final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void invokeOneway(IPCInvocation invocation) throws RemoteException {
                call(TRANSACTION_invokeOneway, invocation, IBinder.FLAG_ONEWAY);
            }

            @Override
            public IPCInvokeResult invokeAsync(IPCInvocation invocation) throws RemoteException {
                return call(TRANSACTION_invokeAsync, invocation, 0);
            }

            @Override
            public IPCInvokeResult invokeSync(IPCInvocation invocation) throws RemoteException {
                return call(TRANSACTION_invokeSync, invocation, 0);
            }

            IPCInvokeResult call(int code, IPCInvocation invocation, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = flags == IBinder.FLAG_ONEWAY ? null : Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (invocation != null) {
                        data.writeInt(1);
                        invocation.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(code, data, reply, flags);
                    if (reply == null) {
                        return null;
                    }
                    reply.readException();
                    return reply.readInt() != 0 ? IPCInvokeResult.CREATOR.createFromParcel(reply) : null;
                } finally {
                    data.recycle();
                    if (reply != null) {
                        reply.recycle();
                    }
                }
            }
        }
    }
}

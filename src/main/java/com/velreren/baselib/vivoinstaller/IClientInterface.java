/*
 * Binder interface for a single one-way callback, onResult(packageName, resultCode), passed
 * between processes. Stub is the receiving side: a subclass implements onResult, and onTransact
 * unpacks incoming parcels into that call. ClientInterfaceProxy is the sending side: it packs the
 * two arguments under the same descriptor and transaction code and sends them through the remote
 * binder. asInterface picks between the two, so callers never build a proxy themselves. Both sides
 * must write and read the arguments in the same order, a string and then an int, or the values are
 * misread.
 */
package com.velreren.baselib.vivoinstaller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IClientInterface extends IInterface {

    public void onResult(String packageName, int resultCode);

    abstract class Stub extends Binder implements IClientInterface {

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it
            // when the binder is used inside the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process gives back the Stub object itself,
         * so calls skip parceling; any other binder is wrapped in a new proxy.
         */
        static public IClientInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof IClientInterface))) {
                return (IClientInterface) iin;
            }
            return new ClientInterfaceProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes the switch does not handle fall through to Binder's default handling, which
            // reports them as unknown.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResult:
                    // Rejects a parcel whose interface token is not DESCRIPTOR, so a caller built
                    // for a different interface cannot trigger onResult.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.onResult(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class ClientInterfaceProxy implements IClientInterface {
            public IBinder remote;

            public ClientInterfaceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void onResult(String packageName, int resultCode) {
                // Both parcels come from the shared pool and are returned in the finally block,
                // including when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(resultCode);
                    this.remote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // Rethrows any exception the Stub side wrote into the reply. A
                    // RemoteException, such as a dead remote process, is only printed, so the
                    // caller sees a normal return either way.
                    _reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        private static final String DESCRIPTOR = "com.bbk.appstore.openinterface.IClientInterface";
        /**
         * The proxy and Stub must agree on this code; FIRST_CALL_TRANSACTION is the lowest code
         * reserved for user calls.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION);
    }
}

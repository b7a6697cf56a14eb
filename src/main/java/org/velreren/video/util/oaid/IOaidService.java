/*
 * Defines a Binder contract for fetching three identifier strings (oaid, vaid, aaid) and for
 * registering or unregistering an IOpenDeviceIdCallback, with a Stub that unpacks incoming parcels
 * and a Proxy2 that packs outgoing ones. A client turns an IBinder into this interface through
 * Stub.asInterface, which hands back the local object when the binder lives in the same process
 * and a Proxy2 otherwise. Both sides rely on the same fixed transaction codes: 1 oaid, 2 vaid, 3
 * aaid, 4 register, 5 unregister. Every request starts with the descriptor string as an interface
 * token, which the Stub checks before dispatching.
 */
package org.velreren.video.util.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The transaction codes come from the switch in Stub.onTransact and the constants in Proxy2, not
 * from the order of these declarations, so reordering methods here changes nothing on the wire.
 */
public interface IOaidService extends IInterface {
    String getVaid() throws RemoteException;

    void unregisterCallback(IOpenDeviceIdCallback callback) throws RemoteException;

    String getOaid() throws RemoteException;

    void registerCallback(IOpenDeviceIdCallback callback) throws RemoteException;

    String getAaid() throws RemoteException;

    /**
     * The abstract Stub.
     */
    abstract class Stub extends Binder implements IOaidService {

        public Stub() {
            // Attaching this object under the descriptor makes queryLocalInterface return it, so
            // an in-process asInterface call uses it directly and skips parceling.
            this.attachInterface(this, "org.velreren.video.util.oaid.IOaidService");
        }

        /**
         * the asInterface.
         */
        public static IOaidService asInterface(IBinder paramIBinder) {
            // A null binder yields a null interface, which is how a null callback sent by the
            // proxy reaches registerCallback or unregisterCallback as null.
            if (paramIBinder == null) {
                return null;
            }
            // Only an object attached under exactly this descriptor is returned directly; anything
            // else, including a binder from another process, is wrapped in a Proxy2.
            IInterface localIInterface = paramIBinder.queryLocalInterface("org.velreren.video.util.oaid.IOaidService");
            if ((localIInterface != null) && ((localIInterface instanceof IOaidService))) {
                return (IOaidService) localIInterface;
            }
            return new Proxy2(paramIBinder);
        }

        /**
         * the onTransact.
         */
        @Override
        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
            // Starts true so every handled case reports success; only the default branch takes its
            // result from Binder.onTransact.
            boolean bool = true;
            switch (paramInt1) {
                default: {
                    bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
                }
                break;
                // For this code the stub answers with the descriptor string and checks no
                // interface token.
                case 1598968902: {
                    paramParcel2.writeString("org.velreren.video.util.oaid.IOaidService");
                }
                break;
                case 1: {
                    // enforceInterface throws if the token written by the caller does not match
                    // this descriptor, so the getter is never reached for a foreign request.
                    paramParcel1.enforceInterface("org.velreren.video.util.oaid.IOaidService");
                    String str2 = getOaid();
                    // The no-exception marker must precede the string, because Proxy2 calls
                    // readException before readString in that order.
                    paramParcel2.writeNoException();
                    paramParcel2.writeString(str2);
                }
                break;
                case 2: {
                    paramParcel1.enforceInterface("org.velreren.video.util.oaid.IOaidService");
                    String str1 = getVaid();
                    paramParcel2.writeNoException();
                    paramParcel2.writeString(str1);
                }
                break;
                case 3: {
                    paramParcel1.enforceInterface("org.velreren.video.util.oaid.IOaidService");
                    String str = getAaid();
                    paramParcel2.writeNoException();
                    paramParcel2.writeString(str);
                }
                break;
                case 4: {
                    paramParcel1.enforceInterface("org.velreren.video.util.oaid.IOaidService");
                    // No reply is written here because Proxy2 sends codes 4 and 5 with a null
                    // reply parcel; the callback may arrive as null if the caller passed none.
                    registerCallback(IOpenDeviceIdCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
                }
                break;
                case 5: {
                    paramParcel1.enforceInterface("org.velreren.video.util.oaid.IOaidService");
                    unregisterCallback(IOpenDeviceIdCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
                }
            }
            return bool;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side proxy for a remote IOaidService.
         */
        public static class Proxy2 implements IOaidService {
            /**
             * The remote binder that every call is sent through; asBinder returns it so the proxy
             * can itself be sent over Binder.
             */
            public IBinder remote;

            public Proxy2(IBinder ib) {
                this.remote = ib;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * the getVaid.
             */
            @Override
            public String getVaid() throws RemoteException {
                // Two parcels are taken from the pool, one for the request and one for the reply,
                // and both are recycled in the finally block whether the transaction succeeds or
                // throws.
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                String str = null;
                try {
                    localParcel1.writeInterfaceToken("org.velreren.video.util.oaid.IOaidService");
                    // Code 2 must match the getVaid case in Stub.onTransact; flags 0 makes the
                    // call wait for the reply.
                    this.remote.transact(2, localParcel1, localParcel2, 0);
                    // Rethrows an exception recorded by the remote side, so a null string is only
                    // returned if the reply itself carried null.
                    localParcel2.readException();
                    str = localParcel2.readString();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                return str;
            }

            /**
             * the unregisterCallback.
             */
            @Override
            public void unregisterCallback(IOpenDeviceIdCallback ic) throws RemoteException {
                Parcel localParcel = Parcel.obtain();
                IBinder localIBinder = null;
                try {
                    localParcel.writeInterfaceToken("org.velreren.video.util.oaid.IOaidService");
                    // A null callback is sent as a null binder rather than rejected here.
                    if (ic != null) {
                        localIBinder = ic.asBinder();
                    }
                    localParcel.writeStrongBinder(localIBinder);
                    // With a null reply parcel and flag 1 the call returns without waiting for the
                    // remote side, so no exception from unregistering reaches this caller.
                    this.remote.transact(5, localParcel, null, 1);
                } finally {
                    localParcel.recycle();
                }
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                String str = null;
                try {
                    localParcel1.writeInterfaceToken("org.velreren.video.util.oaid.IOaidService");
                    // Code 1 selects getOaid on the stub side.
                    this.remote.transact(1, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    str = localParcel2.readString();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                return str;
            }

            /**
             * the registerCallback.
             */
            @Override
            public void registerCallback(IOpenDeviceIdCallback ic) throws RemoteException {
                Parcel localParcel = Parcel.obtain();
                IBinder localIBinder = null;
                try {
                    localParcel.writeInterfaceToken("org.velreren.video.util.oaid.IOaidService");
                    if (ic != null) {
                        localIBinder = ic.asBinder();
                    }
                    localParcel.writeStrongBinder(localIBinder);
                    // Same fire-and-forget pattern as unregisterCallback, but with code 4 so the
                    // stub registers the callback.
                    this.remote.transact(4, localParcel, null, 1);
                } finally {
                    localParcel.recycle();
                }
            }


            @Override
            public String getAaid() throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                String str = null;
                try {
                    localParcel1.writeInterfaceToken("org.velreren.video.util.oaid.IOaidService");
                    // Code 3 selects getAaid on the stub side.
                    this.remote.transact(3, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                    str = localParcel2.readString();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
                return str;
            }
        }
    }

}

/*
 * Defines the one-method Binder contract through which the service process pushes an OaidInfo back
 * to a client. The client implements Stub and passes it to IOaidService.registerCallback; the
 * service side receives it through Stub.asInterface as an OpenDeviceIdCallbackProxy and later
 * calls onOaidInfo on it. The OaidInfo travels as an int presence flag (1 or 0) followed, when
 * present, by the fields written by OaidInfo.writeToParcel.
 */
package org.velreren.video.util.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenDeviceIdCallback extends IInterface {
    /**
     * The abstract Stub.
     */
    abstract class Stub extends Binder implements IOpenDeviceIdCallback {
        public Stub() {
            // Attaching under this descriptor lets asInterface return the stub itself when the
            // callback is used in its own process.
            this.attachInterface(this, "org.velreren.video.util.oaid.IOpenDeviceIdCallback");
        }

        /**
         * the asInterface.
         */
        public static IOpenDeviceIdCallback asInterface(IBinder paramIBinder) {
            // Returns null for a null binder, which OaidService then ignores in register and
            // unregister.
            if (paramIBinder == null) {
                return null;
            }
            IInterface localIInterface = paramIBinder.queryLocalInterface("org.velreren.video.util.oaid.IOpenDeviceIdCallback");
            if ((localIInterface != null) && ((localIInterface instanceof IOpenDeviceIdCallback))) {
                return (IOpenDeviceIdCallback) localIInterface;
            }
            // A binder from another process is wrapped so calls on it are sent with transaction
            // code 1.
            return new OpenDeviceIdCallbackProxy(paramIBinder);
        }

        @Override
        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
            switch (paramInt1) {
                default: {
                    return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
                }
                // For this code the stub replies with the descriptor string without checking any
                // interface token.
                case 1598968902: {
                    paramParcel2.writeString("org.velreren.video.util.oaid.IOpenDeviceIdCallback");
                    return true;
                }
                case 1: {
                    paramParcel1.enforceInterface("org.velreren.video.util.oaid.IOpenDeviceIdCallback");
                    OaidInfo localObject = null;
                    // The int written by the proxy says whether an OaidInfo follows; 0 means
                    // onOaidInfo is called with null and nothing more is read.
                    if (paramParcel1.readInt() != 0) {
                        // Field order is defined by OaidInfo.readFromParcel, which must mirror
                        // writeToParcel exactly.
                        localObject = OaidInfo.CREATOR.createFromParcel(paramParcel1);
                    }
                    onOaidInfo(localObject);
                    // Written after onOaidInfo returns, so the waiting proxy's readException sees
                    // success.
                    paramParcel2.writeNoException();
                    return true;
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The OpenDeviceIdCallbackProxy.
         */
        public static class OpenDeviceIdCallbackProxy implements IOpenDeviceIdCallback {
            public IBinder remote;

            /**
             * the constructor.
             */
            public OpenDeviceIdCallbackProxy(IBinder paramIBinder) {
                this.remote = paramIBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onOaidInfo(OaidInfo paramOaidInfo) throws RemoteException {
                Parcel localParcel1 = Parcel.obtain();
                Parcel localParcel2 = Parcel.obtain();
                try {
                    localParcel1.writeInterfaceToken("org.velreren.video.util.oaid.IOpenDeviceIdCallback");
                    // The 1 or 0 marker must come first because the stub reads it before deciding
                    // whether to unparcel an OaidInfo.
                    if (paramOaidInfo != null) {
                        localParcel1.writeInt(1);
                        paramOaidInfo.writeToParcel(localParcel1, 0);
                    } else {
                        localParcel1.writeInt(0);
                    }
                    // Flags 0 means the call blocks until the client's onOaidInfo has run and the
                    // reply arrives.
                    this.remote.transact(1, localParcel1, localParcel2, 0);
                    localParcel2.readException();
                } finally {
                    localParcel2.recycle();
                    localParcel1.recycle();
                }
            }
        }
    }

    /**
     * the abstract method.
     */
    void onOaidInfo(OaidInfo oaidInfo) throws RemoteException;
}

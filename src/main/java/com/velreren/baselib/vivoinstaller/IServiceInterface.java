/*
 * Binder interface for a remote service: register or unregister callbacks, add, install, remove
 * and query packages, report results and run searches. Stub decodes each incoming transaction by
 * its code, rebuilds the arguments from the parcel and calls the matching abstract method.
 * ServiceInterfaceProxy encodes the same arguments in the same order and sends them over the
 * remote binder. Callbacks travel as binders and are rebuilt on the receiving side as
 * IClientInterface objects. PackageData and SearchData travel as Parcelables behind an int
 * presence flag, so null arguments survive the trip. Every proxy call blocks until the reply
 * arrives, because flags are 0 and not one-way.
 */
package com.velreren.baselib.vivoinstaller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IServiceInterface extends IInterface {

    public void registerClient(IClientInterface callback)
            ;

    public void unregisterClient(IClientInterface callback)
            ;

    public void addPackage(PackageData data) ;

    public void installPackage(PackageData data)
            ;

    public void notifyResult(int resultCode, String pkgName, String scenesinfo)
            ;

    public void removePackage(PackageData data)
            ;

    public int queryPackageStatus(PackageData data)
            ;

    public void search(SearchData data) ;

    abstract class Stub extends Binder implements IServiceInterface {
        public Stub() {
            // Attaching the descriptor makes asInterface return this object directly when the
            // binder is used in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, a local binder gives the Stub itself, and a binder from
         * another process is wrapped in a ServiceInterfaceProxy.
         */
        static public IServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof IServiceInterface))) {
                return (IServiceInterface) iin;
            }
            return new ServiceInterfaceProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Each case must read the fields in exactly the order the matching proxy method wrote
            // them. The case labels are the TRANSACTION_ constants, so changing a constant's value
            // moves the method it reaches.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerClient: {
                    // The token check makes a parcel written for another interface fail here
                    // instead of being misread as a callback.
                    data.enforceInterface(DESCRIPTOR);
                    IClientInterface _arg0;
                    // A null binder yields a null callback, and a binder from this process yields
                    // the local IClientInterface object instead of a proxy.
                    _arg0 = IClientInterface.Stub.asInterface(data.readStrongBinder());
                    this.registerClient(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterClient: {
                    data.enforceInterface(DESCRIPTOR);
                    IClientInterface _arg1;
                    _arg1 = IClientInterface.Stub.asInterface(data.readStrongBinder());
                    this.unregisterClient(_arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    PackageData _arg2;
                    // A leading 0 means the caller passed null, and nothing else follows; any
                    // other value means a full PackageData comes next and is rebuilt through its
                    // CREATOR.
                    if (0 != data.readInt()) {
                        _arg2 = PackageData.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.addPackage(_arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_installPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    PackageData _arg2;
                    if (0 != data.readInt()) {
                        _arg2 = PackageData.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.installPackage(_arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg2;
                    // Order on the wire is result code, then package name, then scene info,
                    // matching notifyResult in the proxy.
                    _arg2 = data.readInt();
                    String _arg3;
                    _arg3 = data.readString();
                    String _arg4;
                    _arg4 = data.readString();
                    this.notifyResult(_arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removePackage: {
                    data.enforceInterface(DESCRIPTOR);
                    PackageData _arg2;
                    if (0 != data.readInt()) {
                        _arg2 = PackageData.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.removePackage(_arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryPackageStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    PackageData _arg2;
                    if (0 != data.readInt()) {
                        _arg2 = PackageData.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    // The status is written only after the no-exception header, since the proxy
                    // reads the header first and then the int.
                    int _result = this.queryPackageStatus(_arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_search: {
                    data.enforceInterface(DESCRIPTOR);
                    SearchData _arg2;
                    if (0 != data.readInt()) {
                        _arg2 = SearchData.CREATOR.createFromParcel(data);
                    } else {
                        _arg2 = null;
                    }
                    this.search(_arg2);
                    reply.writeNoException();
                    // After search returns, the same object, possibly changed by the
                    // implementation, is written back to the reply behind a 1/0 presence flag,
                    // with the return-value write flag set.
                    if (_arg2 != null) {
                        reply.writeInt(1);
                        _arg2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling, which also answers the standard
            // system transactions.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class ServiceInterfaceProxy implements IServiceInterface {
            public IBinder remote;

            public ServiceInterfaceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void registerClient(IClientInterface callback) {
                // Parcels come from a shared pool and are returned in the finally block on every
                // path.
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder, which the Stub side turns back
                    // into a null IClientInterface.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_registerClient, _data, _reply, 0);
                    // Rethrows an exception the service reported in the reply. A RemoteException
                    // from a dead connection is only printed, so registration can fail without the
                    // caller knowing.
                    _reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterClient(IClientInterface callback) {
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(Stub.TRANSACTION_unregisterClient, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addPackage(PackageData data) {
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The 1/0 flag written first is what the Stub reads to decide between
                    // createFromParcel and null.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_addPackage, _data, _reply, 0);
                    // A transport failure is printed and swallowed, so the caller cannot tell a
                    // failed add from a successful one.
                    _reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void installPackage(PackageData data) {
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_installPackage, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // The early return still runs the finally block, so both parcels are recycled.
                    return;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyResult(int resultCode, String pkgName, String scenesinfo) {
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The field order here is the contract with the Stub's notifyResult case: int,
                    // string, string.
                    _data.writeInt(resultCode);
                    _data.writeString(pkgName);
                    _data.writeString(scenesinfo);
                    this.remote.transact(Stub.TRANSACTION_notifyResult, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removePackage(PackageData data) {
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_removePackage, _data, _reply, 0);
                    _reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int queryPackageStatus(PackageData data) {
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.remote.transact(Stub.TRANSACTION_queryPackageStatus, _data, _reply, 0);
                    _reply.readException();
                    // The finally block recycles the parcels after this value has been read, so
                    // the status is already copied out.
                    return _reply.readInt();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // -1 stands for a transport failure. Callers cannot tell it apart from a real
                    // status of -1 returned by the service.
                    return -1;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void search(SearchData data) {
                Parcel _reply = Parcel.obtain();
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The call blocks until the service has run search and written its reply.
                    this.remote.transact(Stub.TRANSACTION_search, _data, _reply, 0);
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
                // Returns the remote binder, so passing this proxy on to another call sends the
                // original service binder rather than a new one.
                return this.remote;
            }
        }

        private static final String DESCRIPTOR = "com.bbk.appstore.openinterface.IServiceInterface";

        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION in the order the methods are
         * declared; both ends of the connection must use the same numbering.
         */
        static final int TRANSACTION_registerClient
                = (IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_unregisterClient
                = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_addPackage
                = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_installPackage
                = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_notifyResult
                = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_removePackage
                = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_queryPackageStatus
                = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_search
                = (IBinder.FIRST_CALL_TRANSACTION + 7);
    }
}

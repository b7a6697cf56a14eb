package com.iqiyi.passportsdk.interflow.core;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder that another app registers to hear the sign-in exchange's answers; the answers are
 * sent to it as transactions (code 20 carries a requested token).
 */
public class InterflowCallback implements IInterface {
    public final IBinder binder;

    public InterflowCallback(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return binder != null && binder.transact(code, data, reply, flags);
    }
}

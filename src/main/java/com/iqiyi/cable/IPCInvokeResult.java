package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The return value of a remote call, carried back through CableParcel.
 */
public class IPCInvokeResult extends CableParcel implements Parcelable {
    public Object result;

    public static IPCInvokeResult create(Object result) {
        IPCInvokeResult invokeResult = new IPCInvokeResult();
        invokeResult.result = result;
        return invokeResult;
    }

    public Object getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcel2(dest, result);
    }

    public static final Creator<IPCInvokeResult> CREATOR = new Creator<IPCInvokeResult>() {
        @Override
        public IPCInvokeResult createFromParcel(Parcel source) {
            IPCInvokeResult invokeResult = new IPCInvokeResult();
            invokeResult.result = invokeResult.readFromParcel(source);
            return invokeResult;
        }

        @Override
        public IPCInvokeResult[] newArray(int size) {
            return new IPCInvokeResult[size];
        }
    };
}

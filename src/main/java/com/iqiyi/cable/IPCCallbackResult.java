package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An asynchronous call's result on its way back to the caller: the id of the waiting ResultCallback,
 * the value, and the call's tag (class.method) for the log.
 */
public class IPCCallbackResult extends CableParcel implements Parcelable {
    public int callbackId;
    public Object result;
    public String tag;

    public IPCCallbackResult(int callbackId, Object result, String tag) {
        this.callbackId = callbackId;
        this.result = result;
        this.tag = tag;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public Object getResult() {
        return result;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(callbackId);
        dest.writeString(tag);
        writeToParcel2(dest, result);
    }

    public static final Creator<IPCCallbackResult> CREATOR = new Creator<IPCCallbackResult>() {
        @Override
        public IPCCallbackResult createFromParcel(Parcel source) {
            IPCCallbackResult callbackResult = new IPCCallbackResult(source.readInt(), null, source.readString());
            callbackResult.result = callbackResult.readFromParcel(source);
            return callbackResult;
        }

        @Override
        public IPCCallbackResult[] newArray(int size) {
            return new IPCCallbackResult[size];
        }
    };
}

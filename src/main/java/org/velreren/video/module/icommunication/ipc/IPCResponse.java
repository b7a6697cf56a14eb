/*
 * Holds a module result sent back over binder as a Parcelable, a Serializable, or neither.
 * parceType records which setter ran last. The parcel form is a flag, then the class name and
 * parcelable when the flag is 1, then the serializable field, and the Parcel constructor reads
 * them back in that order.
 */
package org.velreren.video.module.icommunication.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.velreren.video.module.utils.LogUtils;

public class IPCResponse <T extends Parcelable,V extends Serializable>implements  Parcelable{

    public T parcelData;

    public V serializeableData;

    /**
     * Set to true by setParcelData and to false by setSerializeableData. Neither setter clears the
     * other payload.
     */
    public boolean parceType = false;

    public void setParcelData(T parcelData) {
        this.parceType = true;
        this.parcelData = parcelData;
    }

    public void setSerializeableData(V serializeableData) {
        this.parceType = false;
        this.serializeableData = serializeableData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: flag (set in parcel mode with data only), then class name and parcelable (when the
        // flag is set), then the serializable, which may be null. The Parcel constructor reads in the same order.
        dest.writeInt(parceType && null != parcelData ? 1 : 0);
        if (parceType && null != parcelData) {
            dest.writeString(parcelData.getClass().getName());
            dest.writeParcelable(parcelData, flags);
        }
        // Always written, even in parcel mode, and may be null.
        dest.writeSerializable(serializeableData);
    }

    public static final Parcelable.Creator<IPCResponse> CREATOR =
            new Parcelable.Creator<IPCResponse>() {
                @Override public IPCResponse createFromParcel(Parcel source) {
                    return new IPCResponse(source);
                }

                @Override public IPCResponse[] newArray(int size) {
                    return new IPCResponse[size];
                }
            };

    public IPCResponse(Parcel in) {
        // The flag arrives as 1 only when the writer had parceType true and a non-null parcelData;
        // otherwise it reads as false here.
        parceType = in.readInt() == 1;
        if(parceType) {
            // The class name comes first so that its class loader can be used for readParcelable.
            String className=in.readString();
            try {
                parcelData=in.readParcelable(Class.forName(className).getClassLoader());
            } catch (ClassNotFoundException e) {
                LogUtils.e("ModuleManager", "error=",  e);
            }
        }
        // The cast is unchecked, so a mismatched V surfaces only where the result of
        // getSerializeableData is used.
        serializeableData=(V)in.readSerializable();
    }

    /**
     * Used by HostService before it fills a payload. With no setter called, both payloads are null
     * and parceType is false.
     */
    public IPCResponse() {
    }

    public T getParcelData() {
        return parcelData;
    }

    public V getSerializeableData() {
        return serializeableData;
    }

    public boolean isParceType() {
        return parceType;
    }

    public void setParceType(boolean parceType) {
        this.parceType = parceType;
    }
}

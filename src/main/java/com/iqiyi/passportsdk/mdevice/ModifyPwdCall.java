/*
 * Parcelable carrier for a single int result code. create builds one, and writeToParcel and the
 * Parcel constructor write and read that int in the same order, which must stay matched if fields
 * are added.
 */
package com.iqiyi.passportsdk.mdevice;

import android.os.Parcel;
import android.os.Parcelable;

public class ModifyPwdCall implements Parcelable {
    public int code;

    public static ModifyPwdCall create(int result) {
        ModifyPwdCall call = new ModifyPwdCall();
        call.code = result;
        return call;
    }

    public ModifyPwdCall() {

    }

    public ModifyPwdCall(Parcel source) {
        code = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0 ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
    }

    /**
     * Android's Parcel machinery finds this static CREATOR to rebuild instances.
     */
    public static final Creator<ModifyPwdCall> CREATOR = new Creator<ModifyPwdCall>() {
        @Override
        public ModifyPwdCall createFromParcel(Parcel source) {
            return new ModifyPwdCall(source);
        }

        @Override
        public ModifyPwdCall[] newArray(int size) {
            return new ModifyPwdCall[size];
        }
    };
}

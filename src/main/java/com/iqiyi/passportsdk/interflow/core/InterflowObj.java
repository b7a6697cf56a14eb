package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * What the sign-in exchange with another app hands over: whether a user is signed in here and
 * that user's name, or the token the other app asked for (both encoded with the request's key).
 */
public class InterflowObj implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public boolean isIqiyiLogin;
    public String iqiyiLoginName;
    public String zalvofenToken;

    public InterflowObj() {
    }

    protected InterflowObj(Parcel in) {
        isIqiyiLogin = in.readByte() != 0;
        iqiyiLoginName = in.readString();
        zalvofenToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (isIqiyiLogin ? 1 : 0));
        out.writeString(iqiyiLoginName);
        out.writeString(zalvofenToken);
    }

    public static final Creator<InterflowObj> CREATOR = new Creator<InterflowObj>() {
        @Override
        public InterflowObj createFromParcel(Parcel in) {
            return new InterflowObj(in);
        }

        @Override
        public InterflowObj[] newArray(int size) {
            return new InterflowObj[size];
        }
    };
}

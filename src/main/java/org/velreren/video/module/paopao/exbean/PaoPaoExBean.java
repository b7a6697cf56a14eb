package org.velreren.video.module.paopao.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A call to the PaoPao module: the context to open its pages from, extras, and an object that a
 * call carries (obj1).
 */
public class PaoPaoExBean extends ModuleBean {

    public static final Parcelable.Creator<PaoPaoExBean> CREATOR = new Parcelable.Creator<PaoPaoExBean>() {
        @Override
        public PaoPaoExBean createFromParcel(Parcel in) {
            return new PaoPaoExBean(in);
        }

        @Override
        public PaoPaoExBean[] newArray(int size) {
            return new PaoPaoExBean[size];
        }
    };

    public Context mContext;
    public Bundle mExtras;
    public Object obj1;

    public PaoPaoExBean(int action) {
        mAction = action;
    }

    public PaoPaoExBean(Parcel in) {
        super(in);
        mExtras = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(mExtras);
    }
}

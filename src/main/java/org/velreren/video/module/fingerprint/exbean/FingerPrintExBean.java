/*
 * Parcelable module request bean carrying an action code plus a context and a FingerPrintCallback.
 * The int constructor tags the action with a module id in its high bits when it has none.
 * Parceling defers entirely to ModuleBean, so context and callBack are not written here.
 */
package org.velreren.video.module.fingerprint.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import fingerprint.FingerPrintCallback;

import org.velreren.video.module.icommunication.ModuleBean;

public class FingerPrintExBean extends ModuleBean {

    public static final Parcelable.Creator<FingerPrintExBean> CREATOR = new Parcelable.Creator<FingerPrintExBean>() {
        public FingerPrintExBean createFromParcel(Parcel in) {
            return new FingerPrintExBean(in);
        }

        public FingerPrintExBean[] newArray(int size) {
            return new FingerPrintExBean[size];
        }
    };

    public Context context;

    public FingerPrintCallback callBack;

    public FingerPrintExBean(int action) {
        super();
        if (checkHasModule(action)) {
            this.mAction = action;
        } else {
            // For example, action 5 has no bits above the low 22, so it becomes 5 | 0x2c00000.
            mAction = action | 0x2c00000;
        }
    }

    // true when the action already carries a module id in its high bits
    public final boolean checkHasModule(int action) {
        // Keeps only bits above the low 22. An action with the sign bit set gives a negative value
        // and counts as having none.
        return (action & ~0x3fffff) > 0;
    }

    public FingerPrintExBean(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

}

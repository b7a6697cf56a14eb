/*
 * Carries a page-module request: an action code tagged with its module flag plus an optional
 * Bundle. Only the parent's fields and the bundle cross a Parcel, so mContext is null on a rebuilt
 * bean.
 */
package org.velreren.video.module.qypage.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class QyPageExBean extends ModuleBean{
    public Context mContext;
    public Bundle mBundle;

    public QyPageExBean(int action) {
        if(checkHasModule(action)){
            this.mAction = action;
        }else {
            // For example, action 3 becomes 0x5800003, while an action that already carries bits
            // above the low 22 is kept.
            this.mAction = 0x5800000 | action; //增加module标志
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // mBundle has no default and may be null, and a null bundle is written and read back as
        // null.
        dest.writeBundle(this.mBundle);
    }

    public QyPageExBean(Parcel in) {
        super(in);
        this.mBundle = in.readBundle(getClass().getClassLoader());
    }

    public final boolean checkHasModule(int action) {
        return (action & ~0x3fffff) > 0 ;
    }

    public static final Parcelable.Creator<QyPageExBean> CREATOR = new Parcelable.Creator<QyPageExBean>() {
        @Override
        public QyPageExBean createFromParcel(Parcel in) {
            return new QyPageExBean(in);
        }

        @Override
        public QyPageExBean[] newArray(int size) {
            return new QyPageExBean[size];
        }
    };
}

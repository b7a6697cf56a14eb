package org.velreren.video.module.traffic.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A call to the traffic (free data plan) module.
 */
public class TrafficExBean extends ModuleBean {

    public static final Parcelable.Creator<TrafficExBean> CREATOR = new Parcelable.Creator<TrafficExBean>() {
        @Override
        public TrafficExBean createFromParcel(Parcel in) {
            return new TrafficExBean(in);
        }

        @Override
        public TrafficExBean[] newArray(int size) {
            return new TrafficExBean[size];
        }
    };

    public TrafficExBean(int action) {
        mAction = action;
    }

    public TrafficExBean(Parcel in) {
        super(in);
    }
}

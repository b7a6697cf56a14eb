package org.velreren.video.module.download.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A call to or from the video download service across processes.
 */
public class DownloadExBean extends ModuleBean {

    public static final Parcelable.Creator<DownloadExBean> CREATOR = new Parcelable.Creator<DownloadExBean>() {
        @Override
        public DownloadExBean createFromParcel(Parcel in) {
            return new DownloadExBean(in);
        }

        @Override
        public DownloadExBean[] newArray(int size) {
            return new DownloadExBean[size];
        }
    };

    public DownloadExBean(int action) {
        mAction = action;
    }

    public DownloadExBean(Parcel in) {
        super(in);
    }
}

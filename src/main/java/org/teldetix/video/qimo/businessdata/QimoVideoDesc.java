package org.teldetix.video.qimo.businessdata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The description of the video being cast, as the cast module hands it on in a QimoNotifyData.
 * Nothing in the app reads its fields, so it carries none of its own.
 */
public class QimoVideoDesc implements Parcelable {

    public QimoVideoDesc() {
    }

    protected QimoVideoDesc(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QimoVideoDesc> CREATOR = new Creator<QimoVideoDesc>() {
        @Override
        public QimoVideoDesc createFromParcel(Parcel in) {
            return new QimoVideoDesc(in);
        }

        @Override
        public QimoVideoDesc[] newArray(int size) {
            return new QimoVideoDesc[size];
        }
    };
}

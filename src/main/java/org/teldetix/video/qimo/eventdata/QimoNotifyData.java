/*
 * An event-bus message tagged with the action "Qimo" that carries one QimoVideoDesc and can cross
 * process or component boundaries as a Parcel. The descriptor constructor sets the action and
 * stores the descriptor. The Parcel constructor rebuilds the object by letting the base class read
 * its own fields first and then reading the descriptor, in the same order writeToParcel writes
 * them. reset clears the base state and then drops the descriptor.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import app.log3.Logger2;
import app.log3.Logger2;

import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class QimoNotifyData extends BaseEventBusMessageEvent<QimoNotifyData> {
    public static final String TAG = QimoNotifyData.class.getSimpleName();
    public QimoVideoDesc mVideoData;

    public QimoNotifyData(QimoVideoDesc qimoVideoDesc) {
        mMessageInfoAction = "Qimo";
        Logger2.d(TAG, "write mMessageInfoAction is: ", mMessageInfoAction);

        this.mVideoData = qimoVideoDesc;
    }

    public QimoVideoDesc getVideoData() {
        return mVideoData;
    }

    @Override
    public void reset() {
        super.reset();
        // Runs after super.reset() so the descriptor is cleared along with the base fields.
        mVideoData = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the base fields, matching the read order in the Parcel constructor.
        dest.writeParcelable(mVideoData, flags);
    }

    public static final Parcelable.Creator<QimoNotifyData> CREATOR = new Parcelable.Creator<QimoNotifyData>() {
        @Override
        public QimoNotifyData createFromParcel(Parcel in) {
            return new QimoNotifyData(in);
        }

        @Override
        public QimoNotifyData[] newArray(int size) {
            return new QimoNotifyData[size];
        }
    };

    public QimoNotifyData(Parcel in) {
        // The action is restored from the parcel here, not set to "Qimo" as in the other
        // constructor.
        super(in);
        Logger2.d(TAG, "read mMessageInfoAction is: ", mMessageInfoAction);
        mVideoData = in.readParcelable(QimoVideoDesc.class.getClassLoader());
    }
}

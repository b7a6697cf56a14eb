package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * What an activity tells the cast module about its cast icon: 101 asks for the icon's state, 102
 * reports a click; callerPackageName names who asks ("player").
 */
public class CastIconInfoEvent extends BaseEventBusMessageEvent<CastIconInfoEvent> {

    public int action;
    public String callerPackageName;

    public CastIconInfoEvent(int action, String callerPackageName) {
        mMessageInfoAction = "CastIconInfo";
        this.action = action;
        this.callerPackageName = callerPackageName;
    }

    public CastIconInfoEvent(Parcel in) {
        super(in);
        action = in.readInt();
        callerPackageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(action);
        dest.writeString(callerPackageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CastIconInfoEvent> CREATOR = new Parcelable.Creator<CastIconInfoEvent>() {
        @Override
        public CastIconInfoEvent createFromParcel(Parcel in) {
            return new CastIconInfoEvent(in);
        }

        @Override
        public CastIconInfoEvent[] newArray(int size) {
            return new CastIconInfoEvent[size];
        }
    };
}

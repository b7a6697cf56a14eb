package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * The cast module's answer about the cast icon: iconState 0 hides it, 1 and 2 show it; for the
 * "player" caller extraInfo carries the title of the video being cast.
 */
public class CastIconResultEvent extends BaseEventBusMessageEvent<CastIconResultEvent> {

    public int iconState;
    public String callerPackageName;
    public String extraInfo;

    public CastIconResultEvent(int iconState, String callerPackageName, String extraInfo) {
        mMessageInfoAction = "CastIconResult";
        this.iconState = iconState;
        this.callerPackageName = callerPackageName;
        this.extraInfo = extraInfo;
    }

    public CastIconResultEvent(Parcel in) {
        super(in);
        iconState = in.readInt();
        callerPackageName = in.readString();
        extraInfo = in.readString();
    }

    public int getIconState() {
        return iconState;
    }

    public String getCallerPackageName() {
        return callerPackageName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(iconState);
        dest.writeString(callerPackageName);
        dest.writeString(extraInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CastIconResultEvent> CREATOR = new Parcelable.Creator<CastIconResultEvent>() {
        @Override
        public CastIconResultEvent createFromParcel(Parcel in) {
            return new CastIconResultEvent(in);
        }

        @Override
        public CastIconResultEvent[] newArray(int size) {
            return new CastIconResultEvent[size];
        }
    };
}

package org.velreren.video.module.message.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event that the message module hands to the processes' listeners; its action says what it is
 * about. T is the concrete event, so that reset and the parcel code keep its type.
 */
public abstract class BaseEventBusMessageEvent<T extends BaseEventBusMessageEvent<T>> implements Parcelable {

    public String mMessageInfoAction;

    public BaseEventBusMessageEvent() {
    }

    public BaseEventBusMessageEvent(Parcel in) {
        mMessageInfoAction = in.readString();
    }

    /** Clears what the event carries, so that a reused one holds nothing stale. */
    public void reset() {
        mMessageInfoAction = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMessageInfoAction);
    }
}

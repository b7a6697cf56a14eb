package org.velreren.video.module.icommunication;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A message to a module. mAction holds the module id in its bits above the low 22 and the action
 * in the low 22 bits, e.g. 0x800000 | 101 is action 101 of module 0x800000.
 */
public class ModuleBean implements Parcelable {

    public static final int ACTION_MASK = 0x3fffff;

    public int mAction;

    private Parcelable mEventData;

    /** The call's arguments by position: "arg0", "arg1"... */
    protected Map<String, Object> mArgs = new HashMap<>();

    public ModuleBean() {
    }

    public ModuleBean(Parcel in) {
        mAction = in.readInt();
        mEventData = in.readParcelable(getClass().getClassLoader());
        in.readMap(mArgs, getClass().getClassLoader());
    }

    public int getAction() {
        return mAction & ACTION_MASK;
    }

    public int getModule() {
        return mAction & ~ACTION_MASK;
    }

    public Object getArg(String key) {
        return mArgs.get(key);
    }

    public Parcelable getEventData() {
        return mEventData;
    }

    public void setEventData(Parcelable eventData) {
        mEventData = eventData;
    }

    /**
     * Drops what the bean carries once its call is done.
     */
    public static void release(ModuleBean bean) {
        if (bean != null) {
            bean.mEventData = null;
            bean.mArgs.clear();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
        dest.writeParcelable(mEventData, flags);
        dest.writeMap(mArgs);
    }
}

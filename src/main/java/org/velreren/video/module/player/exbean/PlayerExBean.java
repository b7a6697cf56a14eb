package org.velreren.video.module.player.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A call to the player module.
 */
public class PlayerExBean extends ModuleBean {

    public static final Parcelable.Creator<PlayerExBean> CREATOR = new Parcelable.Creator<PlayerExBean>() {
        @Override
        public PlayerExBean createFromParcel(Parcel in) {
            return new PlayerExBean(in);
        }

        @Override
        public PlayerExBean[] newArray(int size) {
            return new PlayerExBean[size];
        }
    };

    public PlayerExBean(int action) {
        mAction = action;
    }

    public PlayerExBean(Parcel in) {
        super(in);
    }

    public static PlayerExBean obtain(int action) {
        return new PlayerExBean(action);
    }
}

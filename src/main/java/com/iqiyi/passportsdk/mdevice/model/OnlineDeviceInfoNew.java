package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The devices signed in to the account, with how many may be trusted at most. */
public class OnlineDeviceInfoNew implements Parcelable {
    public String code;
    public String msg;
    public String phone;
    public int maxNum;
    public List<Device> deviceList;

    public OnlineDeviceInfoNew() {
    }

    protected OnlineDeviceInfoNew(Parcel in) {
        code = in.readString();
        msg = in.readString();
        phone = in.readString();
        maxNum = in.readInt();
        deviceList = in.createTypedArrayList(Device.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeString(phone);
        dest.writeInt(maxNum);
        dest.writeTypedList(deviceList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OnlineDeviceInfoNew> CREATOR = new Creator<OnlineDeviceInfoNew>() {
        @Override
        public OnlineDeviceInfoNew createFromParcel(Parcel in) {
            return new OnlineDeviceInfoNew(in);
        }

        @Override
        public OnlineDeviceInfoNew[] newArray(int size) {
            return new OnlineDeviceInfoNew[size];
        }
    };

    public static class Device implements Parcelable {
        public String deviceId;
        public String deviceName;
        public String deviceType;
        public String platform;
        public String picUrl;
        public int agentType;
        public String lastVisitTime;
        public String lastVisitLocation;
        public String lastLoginTime;
        public String lastLoginLocation;
        public int isPlaying;
        public int isOnline;
        public int isMaster;
        public int isCurrent;

        public Device() {
        }

        protected Device(Parcel in) {
            deviceId = in.readString();
            deviceName = in.readString();
            deviceType = in.readString();
            platform = in.readString();
            picUrl = in.readString();
            agentType = in.readInt();
            lastVisitTime = in.readString();
            lastVisitLocation = in.readString();
            lastLoginTime = in.readString();
            lastLoginLocation = in.readString();
            isPlaying = in.readInt();
            isOnline = in.readInt();
            isMaster = in.readInt();
            isCurrent = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deviceId);
            dest.writeString(deviceName);
            dest.writeString(deviceType);
            dest.writeString(platform);
            dest.writeString(picUrl);
            dest.writeInt(agentType);
            dest.writeString(lastVisitTime);
            dest.writeString(lastVisitLocation);
            dest.writeString(lastLoginTime);
            dest.writeString(lastLoginLocation);
            dest.writeInt(isPlaying);
            dest.writeInt(isOnline);
            dest.writeInt(isMaster);
            dest.writeInt(isCurrent);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Device> CREATOR = new Creator<Device>() {
            @Override
            public Device createFromParcel(Parcel in) {
                return new Device(in);
            }

            @Override
            public Device[] newArray(int size) {
                return new Device[size];
            }
        };
    }
}

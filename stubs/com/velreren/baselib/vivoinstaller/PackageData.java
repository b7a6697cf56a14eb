package com.velreren.baselib.vivoinstaller;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the vendor app store's PackageData parcelable, which its installer interface
 * (IServiceInterface) passes over the binder. The interface reads none of its fields, so this
 * stand-in carries none: it only crosses the binder, in and back.
 */
public class PackageData implements Parcelable {

    public static final Creator<PackageData> CREATOR = new Creator<PackageData>() {
        @Override
        public PackageData createFromParcel(Parcel source) {
            return new PackageData();
        }

        @Override
        public PackageData[] newArray(int size) {
            return new PackageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

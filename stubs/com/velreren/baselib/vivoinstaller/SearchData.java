package com.velreren.baselib.vivoinstaller;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the vendor app store's SearchData parcelable, which its installer interface
 * (IServiceInterface) passes over the binder. The interface reads none of its fields, so this
 * stand-in carries none: it only crosses the binder, in and back.
 */
public class SearchData implements Parcelable {

    public static final Creator<SearchData> CREATOR = new Creator<SearchData>() {
        @Override
        public SearchData createFromParcel(Parcel source) {
            return new SearchData();
        }

        @Override
        public SearchData[] newArray(int size) {
            return new SearchData[size];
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

package com.iqiyi.passportsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone region of the area-code list: its name, the dialling code, the index letter it is listed
 * under, and the region code.
 */
public class Region implements Parcelable {
    public String regionName;
    public String areaCode;
    /** The index letter (section) the list shows the region under. */
    public String c;
    public String regionCode;

    public Region(String regionName, String areaCode, String c) {
        this(regionName, areaCode, c, areaCode);
    }

    public Region(String regionName, String areaCode, String c, String regionCode) {
        this.regionName = regionName;
        this.areaCode = areaCode;
        this.c = c;
        this.regionCode = regionCode;
    }

    protected Region(Parcel in) {
        regionName = in.readString();
        areaCode = in.readString();
        c = in.readString();
        regionCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(regionName);
        dest.writeString(areaCode);
        dest.writeString(c);
        dest.writeString(regionCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}

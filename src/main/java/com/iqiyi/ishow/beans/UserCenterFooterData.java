/*
 * Marks the footer entry among UserCenterData subtypes with type code 5; it has no state, so
 * parcelling writes and reads nothing.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;

/**
 * Foot部分
 *
 */
public class UserCenterFooterData extends UserCenterData {

    @Override public int getType() {
        return 5;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Empty because the class has no fields; the Parcel constructor likewise reads nothing, so the
     * two sides stay in step.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
    }

    public UserCenterFooterData() {
    }

    public UserCenterFooterData(Parcel in) {
    }

    public static final Creator<UserCenterFooterData> CREATOR = new Creator<UserCenterFooterData>() {
        @Override public UserCenterFooterData createFromParcel(Parcel source) {
            return new UserCenterFooterData(source);
        }

        @Override public UserCenterFooterData[] newArray(int size) {
            return new UserCenterFooterData[size];
        }
    };
}

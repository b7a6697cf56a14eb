/*
 * Holds the follow and intimacy relation between two users as four strings that Gson fills from
 * keys such as is_follow, and that Android can carry between components through a Parcel.
 * writeToParcel and the Parcel constructor mirror each other field for field, and CREATOR connects
 * the constructor to the Parcelable machinery.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RelationInfo implements IQXParcelableEntity {

    @SerializedName("is_follow")
    private String isFollow;
    @SerializedName("follow_time")
    private String followTime;
    @SerializedName("intimate_level")
    private String intimateLevel;
    @SerializedName("accompany_time")
    private String accompanyTime;

    /**
     * No-arg constructor for plain creation, which Gson can also use when deserialising.
     */
    public RelationInfo() {
    }

    /**
     * Writes the four strings in a fixed order that the Parcel constructor reads back; changing
     * one order without the other shifts values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.isFollow);
        dest.writeString(this.followTime);
        dest.writeString(this.intimateLevel);
        dest.writeString(this.accompanyTime);
    }

    public RelationInfo(Parcel in) {
        this.isFollow = in.readString();
        this.followTime = in.readString();
        this.intimateLevel = in.readString();
        this.accompanyTime = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel; it
     * delegates to the Parcel constructor and allocates arrays of the requested size.
     */
    public static final Parcelable.Creator<RelationInfo> CREATOR = new Parcelable.Creator<RelationInfo>() {
        @Override
        public RelationInfo createFromParcel(Parcel source) {
            return new RelationInfo(source);
        }

        @Override
        public RelationInfo[] newArray(int size) {
            return new RelationInfo[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccompanyTime() {
        return accompanyTime;
    }

    public String getFollowTime() {
        return followTime;
    }

    public String getIntimateLevel() {
        return intimateLevel;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setAccompanyTime(String accompanyTime) {
        this.accompanyTime = accompanyTime;
    }

    public void setFollowTime(String followTime) {
        this.followTime = followTime;
    }

    public void setIntimateLevel(String intimateLevel) {
        this.intimateLevel = intimateLevel;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    @Override
    public String toString() {
        return "RelationInfo{" +
                "isFollow='" + isFollow + '\'' +
                ", followTime='" + followTime + '\'' +
                ", intimateLevel='" + intimateLevel + '\'' +
                ", accompanyTime='" + accompanyTime + '\'' +
                '}';
    }
}

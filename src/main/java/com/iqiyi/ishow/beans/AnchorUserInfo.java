/*
 * Holds one profile record as fifteen strings that can be filled in two ways: by Gson from the
 * JSON keys in each SerializedName annotation, or from an Android Parcel. writeToParcel and the
 * Parcel constructor are a matched pair that write and then read the same fifteen strings in the
 * same order. The static CREATOR is what Android calls to rebuild an instance from a Parcel. The
 * getters and setters only read and assign fields, and toString prints every field.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Every field is a String, so values that look numeric, such as follow_count or anchor_level,
 * arrive as text and are not parsed or checked here; callers that convert them must handle null
 * and non-numeric input.
 */
public class AnchorUserInfo implements IQXParcelableEntity {
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("user_icon")
    private String userIcon;
    @SerializedName("show_id")
    private String showId;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("fzone_id")
    private String fzoneId;
    @SerializedName("sex")
    private String sex;
    @SerializedName("location")
    private String location;
    @SerializedName("constellation")
    private String constellation;

    @SerializedName("anchor_level")
    private String anchorLevel;
    @SerializedName("anchor_experience")
    private String anchorExperience;

    @SerializedName("live_image")
    private String liveImage;

    @SerializedName("rec_image")
    private String recImage;

    @SerializedName("status")
    private String status;

    @SerializedName("follow_count")
    private String followCount;

    /**
     * 最近一次开播时间
     */
    @SerializedName("latest_live_time")
    private String latestLiveTime;

    /**
     * Gson uses a no-argument constructor when one exists, and fields absent from the JSON stay
     * null.
     */
    public AnchorUserInfo() {

    }

    /**
     * Reads the fields strictly in the order writeToParcel writes them. A field added, removed or
     * moved in only one of the two methods silently shifts every later value into the wrong field.
     * Null strings come back as null because Parcel.writeString and readString carry null.
     */
    public AnchorUserInfo(Parcel parcel) {
        nickName = parcel.readString();
        userIcon = parcel.readString();
        showId = parcel.readString();
        roomId = parcel.readString();
        fzoneId = parcel.readString();
        sex = parcel.readString();
        location = parcel.readString();
        constellation = parcel.readString();

        anchorLevel = parcel.readString();
        anchorExperience = parcel.readString();
        liveImage = parcel.readString();

        recImage = parcel.readString();

        status = parcel.readString();
        followCount = parcel.readString();
        latestLiveTime = parcel.readString();
    }

    public String getAnchorExperience() {
        return anchorExperience;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getFollowCount() {
        return followCount;
    }

    public String getFzoneId() {
        return fzoneId;
    }

    public String getLatestLiveTime() {
        return latestLiveTime;
    }

    public String getLiveImage() {
        return liveImage;
    }

    public String getLocation() {
        return location;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRecImage() {
        return recImage;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getSex() {
        return sex;
    }

    public String getShowId() {
        return showId;
    }

    public String getStatus() {
        return status;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setAnchorExperience(String anchorExperience) {
        this.anchorExperience = anchorExperience;
    }

    public void setAnchorLevel(String anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public void setFzoneId(String fzoneId) {
        this.fzoneId = fzoneId;
    }

    public void setLatestLiveTime(String latestLiveTime) {
        this.latestLiveTime = latestLiveTime;
    }

    public void setLiveImage(String liveImage) {
        this.liveImage = liveImage;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRecImage(String recImage) {
        this.recImage = recImage;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    @Override
    public String toString() {

        // Null fields print inside the quotes as text, so a missing nick name shows as
        // nickName='null' and cannot be told apart from the literal string null.
        return "AnchorUserInfo{" +
            "nickName='" + nickName + '\'' +
            ", userIcon='" + userIcon + '\'' +
            ", showId='" + showId + '\'' +
            ", roomId='" + roomId + '\'' +
            ", fzoneId='" + fzoneId + '\'' +
            ", sex='" + sex + '\'' +
            ", location='" + location + '\'' +
            ", constellation='" + constellation + '\'' +
            ", anchorLevel='" + anchorLevel + '\'' +
            ", anchorExperience='" + anchorExperience + '\'' +
            ", liveImage='" + liveImage + '\'' +
            ", recImage='" + recImage + '\'' +
            ", status='" + status + '\'' +
            ", followCount='" + followCount + '\'' +
            ", latestLiveTime='" + latestLiveTime + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        // Zero means the written contents hold no file descriptors, which is true here because
        // only strings are written.
        return 0;
    }

    /**
     * The flags argument i is ignored; the write order below is the contract that the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(nickName);
        parcel.writeString(userIcon);
        parcel.writeString(showId);
        parcel.writeString(roomId);
        parcel.writeString(fzoneId);
        parcel.writeString(sex);
        parcel.writeString(location);
        parcel.writeString(constellation);

        parcel.writeString(anchorLevel);
        parcel.writeString(anchorExperience);
        parcel.writeString(liveImage);

        parcel.writeString(recImage);

        parcel.writeString(status);
        parcel.writeString(followCount);
        parcel.writeString(latestLiveTime);
    }

    /**
     * Android finds this field by its exact name CREATOR and requires it to be public static
     * final; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<AnchorUserInfo> CREATOR = new Parcelable.Creator<AnchorUserInfo>() {
        @Override
        public AnchorUserInfo createFromParcel(Parcel parcel) {
            return new AnchorUserInfo(parcel);
        }

        @Override
        public AnchorUserInfo[] newArray(int i) {
            // Returns an array of i null slots for the framework to fill.
            return new AnchorUserInfo[i];
        }
    };
}

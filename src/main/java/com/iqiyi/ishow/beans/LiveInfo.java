/*
 * Holds six string fields of a live session, mapped from JSON keys by @SerializedName and carried
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel share one
 * fixed order for the six fields, and toString prints them in that same order.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LiveInfo implements IQXParcelableEntity {
    /**
     * Framework entry point for unparcelling; newArray(size) returns an array of that many null
     * slots.
     */
    public static final Parcelable.Creator<LiveInfo> CREATOR = new Parcelable.Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel in) {
            return new LiveInfo(in);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };
    @SerializedName("live_id")
    private String liveId;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("total_num")
    private String totalNum;
    @SerializedName("live_image")
    private String liveImage;
    @SerializedName("live_platform")
    private String livePlatform;
    /**
     * The annotation binds to isFullLive despite the blank line, since an annotation attaches to
     * the next declaration.
     */
    @SerializedName("is_full_live")

    private String isFullLive;

    public LiveInfo() {

    }

    /**
     * Reads roomId before liveId, unlike the declaration order, because it must mirror
     * writeToParcel exactly; any reordering shifts values into the wrong fields.
     */
    public LiveInfo(Parcel in) {
        roomId = in.readString();
        liveId = in.readString();
        totalNum = in.readString();
        liveImage = in.readString();
        livePlatform = in.readString();
        isFullLive = in.readString();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getIsFullLive() {
        return isFullLive;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getLiveImage() {
        return liveImage;
    }

    public String getLivePlatform() {
        return livePlatform;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setIsFullLive(String isFullLive) {
        this.isFullLive = isFullLive;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLiveImage(String liveImage) {
        this.liveImage = liveImage;
    }

    public void setLivePlatform(String livePlatform) {
        this.livePlatform = livePlatform;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    /**
     * A null field prints as the text null inside quotes, for example roomId='null', because
     * string concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "LiveInfo{" +
                "roomId='" + roomId + '\'' +
                ", liveId='" + liveId + '\'' +
                ", totalNum='" + totalNum + '\'' +
                ", liveImage='" + liveImage + '\'' +
                ", livePlatform='" + livePlatform + '\'' +
                ", isFullLive='" + isFullLive + '\'' +
                '}';
    }

    /**
     * The order roomId, liveId, totalNum, liveImage, livePlatform, isFullLive is the contract the
     * Parcel constructor relies on, so a new field belongs at the same spot in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(liveId);
        dest.writeString(totalNum);
        dest.writeString(liveImage);
        dest.writeString(livePlatform);
        dest.writeString(isFullLive);
    }
}

/*
 * Describes one replay video, with its live session, title, start time, status and video ids,
 * which Gson fills from JSON and which Android can pass through a Parcel. writeToParcel and the
 * Parcel constructor move the same eight strings in the same order, and CREATOR rebuilds instances
 * from that constructor. A public isSelected flag holds list-selection state but travels with
 * neither the Parcel nor the parcel order.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RetryVideoItem implements IQXParcelableEntity {

    @SerializedName("live_id")
    private String liveId;
    @SerializedName("live_image")
    private String liveImage;
    @SerializedName("live_title")
    private String liveTitle;

    @SerializedName("start_time")
    private String startTime;
    /**
     * status carries no SerializedName, so Gson binds it to a JSON key spelled exactly status; vid
     * and tvid below are bound the same way.
     */
    private String status;
    @SerializedName("user_id")
    private String userId;

    private String vid;
    private String tvid;

    public RetryVideoItem() {
    }

    public String getLiveId() {
        return liveId;
    }


    public String getLiveImage() {
        return liveImage;
    }

    public String getLiveTitle() {
        return liveTitle;
    }


    public String getStartTime() {
        return startTime;
    }


    public String getStatus() {
        return status;
    }


    public String getTvid() {
        return tvid;
    }


    public String getUserId() {
        return userId;
    }


    public String getVid() {
        return vid;
    }


    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }


    public void setLiveImage(String liveImage) {
        this.liveImage = liveImage;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }


    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    public void setStatus(String status) {
        this.status = status;
    }


    public void setTvid(String tvid) {
        this.tvid = tvid;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * Public UI selection flag; writeToParcel leaves it out, so an instance rebuilt from a Parcel
     * always starts with false.
     */
    public boolean isSelected;

    /**
     * Order is liveId, liveImage, liveTitle, startTime, status, userId, tvid, vid, with tvid
     * before vid; the Parcel constructor must read in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.liveId);
        dest.writeString(this.liveImage);
        dest.writeString(this.liveTitle);
        dest.writeString(this.startTime);
        dest.writeString(this.status);
        dest.writeString(this.userId);
        dest.writeString(this.tvid);
        dest.writeString(this.vid);
    }

    public RetryVideoItem(Parcel in) {
        this.liveId = in.readString();
        this.liveImage = in.readString();
        this.liveTitle = in.readString();
        this.startTime = in.readString();
        this.status = in.readString();
        this.userId = in.readString();
        this.tvid = in.readString();
        this.vid = in.readString();
    }

    /**
     * CREATOR is the hook Android uses to recreate items from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<RetryVideoItem> CREATOR = new Parcelable.Creator<RetryVideoItem>() {
        @Override
        public RetryVideoItem createFromParcel(Parcel source) {
            return new RetryVideoItem(source);
        }

        @Override
        public RetryVideoItem[] newArray(int size) {
            return new RetryVideoItem[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}

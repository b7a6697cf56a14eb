/*
 * The base record for a video, with an id, a second id, a show type, a URL and a status string.
 * Gson fills it by key, and it can be passed as a Parcelable or through Java serialization.
 * writeToParcel and the Parcel constructor write and read the same five strings in the same order,
 * and CREATOR rebuilds instances through that constructor. All accessors are plain reads and
 * writes.
 */
package com.iqiyi.ishow.beans.shortvideo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseVideoBean implements Parcelable, Serializable {
    /**
     * Show types are string codes compared as text, not numbers.
     */
    public static final String SHOW_TYPE_CENTER = "1";
    public static final String SHOW_TYPE_FULL = "2";

    // 视频的状态
    public static final String STATUS_NORMAL = "1";
    public static final String STATUS_OFFLINE = "2";
    public static final String STATUS_DELETED = "3";
    public static final String STATUS_LIVING = "4";


    @SerializedName("video_id")
    private String videoId;
    @SerializedName("qipu_id")
    private String qipuId;
    @SerializedName("show_type")
    private String showType;

    private String wp_url;


    /**
     * New objects start as STATUS_NORMAL. When Gson builds the object through the no-arg
     * constructor and the JSON has no status key, this default stays in place.
     */
    private String status = STATUS_NORMAL;

    public BaseVideoBean() {

    }

    /**
     * Reads videoId, qipuId, showType, wp_url and status in exactly the order writeToParcel writes
     * them. Adding, removing or reordering a field in only one of the two would shift every later
     * value into the wrong field.
     */
    public BaseVideoBean(Parcel in) {
        videoId = in.readString();
        qipuId = in.readString();
        showType = in.readString();
        wp_url = in.readString();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(qipuId);
        dest.writeString(showType);
        dest.writeString(wp_url);
        dest.writeString(status);
    }


    /**
     * Parcelable requires this static CREATOR. It rebuilds each bean through the Parcel
     * constructor.
     */
    public static final Creator<BaseVideoBean> CREATOR = new Creator<BaseVideoBean>() {
        @Override
        public BaseVideoBean createFromParcel(Parcel in) {
            return new BaseVideoBean(in);
        }

        @Override
        public BaseVideoBean[] newArray(int size) {
            return new BaseVideoBean[size];
        }
    };

    public String getQipuId() {
        return qipuId;
    }

    public String getShowType() {
        return showType;
    }

    public String getStatus() {
        return status;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getWp_url() {
        return wp_url;
    }

    public void setQipuId(String qipuId) {
        this.qipuId = qipuId;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setWp_url(String wp_url) {
        this.wp_url = wp_url;
    }


}

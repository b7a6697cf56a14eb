/*
 * Holds one short video entry as decoded from JSON and lets it be passed between Android
 * components as a Parcelable. @SerializedName annotations map snake_case keys onto camelCase
 * fields. The Parcel constructor and writeToParcel copy the same eighteen string fields in one
 * shared order. Every value, counts and flags included, is kept as a String, so any parsing and
 * defaults are left to the caller.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LittleVideoItem implements IQXParcelableEntity {
    /**
     * Required by the Parcelable contract: the framework calls createFromParcel to rebuild an item
     * and newArray to size typed arrays, so newArray(3) gives three null slots.
     */
    public static final Parcelable.Creator<LittleVideoItem> CREATOR = new Parcelable.Creator<LittleVideoItem>() {
        @Override
        public LittleVideoItem createFromParcel(Parcel in) {
            return new LittleVideoItem(in);
        }

        @Override
        public LittleVideoItem[] newArray(int size) {
            return new LittleVideoItem[size];
        }
    };
    @SerializedName("anchor_icon")
    private String anchorIcon;
    @SerializedName("anchor_id")
    private String anchorId;
    @SerializedName("anchor_nick_name")
    private String anchorNickName;
    @SerializedName("anchor_name")
    private String anchorName;
    /**
     * With no annotation, id is matched to a JSON key spelled exactly id; status and tvid below
     * follow the same rule, so renaming them changes the key they read.
     */
    private String id;
    /**
     * isLiked and isReplay are strings, not booleans, so turning them into a yes or no is up to
     * the caller.
     */
    @SerializedName("is_liked")
    private String isLiked;
    @SerializedName("is_replay")
    private String isReplay;
    /**
     * likeCount, playNum and totalReplay are kept verbatim as text, so any arithmetic or sorting
     * on them needs the caller to parse them first.
     */
    @SerializedName("like_count")
    private String likeCount;
    @SerializedName("live_id")
    private String liveId;
    @SerializedName("live_image")
    private String liveImage;
    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("play_num")
    private String playNum;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("start_time")
    private String startTime;
    private String status;
    @SerializedName("title")
    private String title;
    @SerializedName("total_replay")
    private String totalReplay;

    private String tvid;
    @SerializedName("user_id")
    private String userId;

    @SerializedName("vid")
    private String vid;

    @SerializedName("video_type")
    private String videoType;
    @SerializedName("wp_url")
    private String wpUrl;

    /**
     * Public and mutable, and not written by writeToParcel, so an item rebuilt from a parcel
     * always starts with it false.
     */
    public boolean isSelected;

    /**
     * Lets Gson and callers create an empty item whose fields all start null and whose isSelected
     * starts false.
     */
    public LittleVideoItem() {

    }

    /**
     * Reads the strings in exactly the order writeToParcel writes them; swapping two reads would
     * silently shift every later value into the wrong field. title, playNum, vid, videoType and
     * anchorNickName are not read here, so they stay null after unparcelling.
     */
    public LittleVideoItem(Parcel in) {
        id = in.readString();
        roomId = in.readString();
        userId = in.readString();
        anchorId = in.readString();
        liveId = in.readString();
        tvid = in.readString();
        wpUrl = in.readString();
        liveImage = in.readString();
        startTime = in.readString();
        status = in.readString();
        nickName = in.readString();
        anchorName = in.readString();
        shareUrl = in.readString();
        anchorIcon = in.readString();
        likeCount = in.readString();
        isLiked = in.readString();
        isReplay = in.readString();
        totalReplay = in.readString();

    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAnchorIcon() {
        return anchorIcon;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getId() {
        return id;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public String getIsReplay() {
        return isReplay;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getLiveImage() {
        return liveImage;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPlayNum() {
        return playNum;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTotalReplay() {
        return totalReplay;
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

    public String getVideoType() {
        return videoType;
    }

    public String getWpUrl() {
        return wpUrl;
    }

    public void setAnchorIcon(String anchorIcon) {
        this.anchorIcon = anchorIcon;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public void setIsReplay(String isReplay) {
        this.isReplay = isReplay;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLiveImage(String liveImage) {
        this.liveImage = liveImage;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalReplay(String totalReplay) {
        this.totalReplay = totalReplay;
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

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setWpUrl(String wpUrl) {
        this.wpUrl = wpUrl;
    }

    /**
     * Writes eighteen strings in the fixed order the Parcel constructor reads them, so a new field
     * must go in at the same position in both methods. Null fields are fine, since
     * Parcel.writeString encodes null and readString gives it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(roomId);
        dest.writeString(userId);
        dest.writeString(anchorId);
        dest.writeString(liveId);
        dest.writeString(tvid);
        dest.writeString(wpUrl);
        dest.writeString(liveImage);
        dest.writeString(startTime);
        dest.writeString(status);
        dest.writeString(nickName);
        dest.writeString(anchorName);
        dest.writeString(shareUrl);
        dest.writeString(anchorIcon);
        dest.writeString(likeCount);
        dest.writeString(isLiked);
        dest.writeString(isReplay);
        dest.writeString(totalReplay);
    }
}

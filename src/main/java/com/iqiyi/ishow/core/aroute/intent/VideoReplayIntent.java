/*
 * Carries the arguments for opening a video replay as a route intent. The three-, five- and
 * nine-argument constructors fill the single-video fields. The four-argument constructor marks the
 * intent as multi-video and leaves those fields at their defaults. A class-wide list of replay
 * items sits in a static field beside the instances: callers fill it with storeReplyList and read
 * it with getReplyList, so every instance sees the same list.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.ishow.beans.RetryVideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoReplayIntent extends BaseIntent {
    /**
     * String fields start as empty strings, so getters return "" unless a constructor or setter is
     * given null, which is stored as passed.
     */
    private String tv_id = "";
    private String user_id = "";
    private String live_image = "";
    private String pan_Url = "";
    private boolean replay;
    private int current_index;
    private String liveId = "";
    private String status = "";
    private String video_type = "";
    private String video_id = "";
    private String anchor_icon = "";
    private String nickname = "";
    /**
     * Only the four-argument constructor sets this to true, and there is no setter, so intents
     * built any other way always report false.
     */
    private boolean multi_reply = false;
    /**
     * Static, so one list is shared by every instance and outlives any single intent. Within this
     * class only its contents change; the field is never reassigned.
     */
    private static List<RetryVideoItem> reply_list = new ArrayList<>();

    public VideoReplayIntent() {
    }

    public static void clearReplyList(){
        if(reply_list != null){
            reply_list.clear();
        }
    }

    /**
     * Returns the shared list itself, not a copy, so any change the caller makes to the result is
     * seen by every later caller.
     */
    public static List<RetryVideoItem> getReplyList() {
        List<RetryVideoItem> tempArray =
                reply_list == null ? new ArrayList<RetryVideoItem>() : reply_list;
        return tempArray;
    }

    public static void storeReplyList(List<RetryVideoItem> video_list) {
        // Clearing comes before the null check, so a null argument leaves the shared list empty
        // rather than holding the previous items.
        clearReplyList();
        if(video_list == null){
            return;
        }
        if(reply_list != null){
            // Copies the element references into the shared list, so later adds or removes on the
            // caller's list object do not affect it, though the item objects themselves are
            // shared.
            reply_list.addAll(video_list);
        }
    }

    public VideoReplayIntent(boolean isReplay, String liveId, String tv_id) {
        this.replay = isReplay;
        this.liveId = liveId;
        this.tv_id = tv_id;
    }

    public VideoReplayIntent(boolean isReplay, String liveId, String tv_id, String userId,
                             String live_image) {
        this.replay = isReplay;
        this.liveId = liveId;
        this.tv_id = tv_id;
        this.user_id = userId;
        this.live_image = live_image;
    }

    public VideoReplayIntent(boolean isReplay, String liveId, String tv_id, String userId,
                             String live_image, String pan_Url, String status, String video_type,
                             String video_id) {
        this.replay = isReplay;
        this.liveId = liveId;
        this.tv_id = tv_id;
        this.user_id = userId;
        this.live_image = live_image;
        this.pan_Url = pan_Url;
        this.status = status;
        this.video_type = video_type;
        this.video_id = video_id;
    }

    public VideoReplayIntent(String anchor_icon, String nickname, int current_index, String block){
        this.multi_reply = true;
        this.anchor_icon = anchor_icon;
        this.nickname = nickname;
        this.current_index = current_index;
        // block is not declared in this class, so this assigns the field inherited from
        // BaseIntent.
        this.block = block;
    }

    public String getAnchor_icon() {
        return anchor_icon;
    }

    public boolean isMulti_reply() {
        return multi_reply;
    }

    public String getTv_id() {
        return tv_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTv_id(String tv_id) {
        this.tv_id = tv_id;
    }


    public boolean isReplay() {
        return replay;
    }


    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getCurrent_index() {
        return current_index;
    }

    public String getLive_image() {
        return live_image;
    }

    public void setLive_image(String live_image) {
        this.live_image = live_image;
    }

    public void setReplay(boolean replay) {
        this.replay = replay;
    }

    public void setCurrent_index(int current_index) {
        this.current_index = current_index;
    }

    public String getPan_Url() {
        return pan_Url;
    }

    public String getStatus() {
        return status;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getVideo_id() {
        return video_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setPan_Url(String pan_Url) {
        this.pan_Url = pan_Url;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVideo_type(String video_type) {
        this.video_type = video_type;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public void setAnchor_icon(String anchor_icon) {
        this.anchor_icon = anchor_icon;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}

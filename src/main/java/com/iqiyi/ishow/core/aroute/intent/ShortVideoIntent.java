/*
 * Carries the parameters for opening a short-video player: which video, where to start, whether it
 * is a replay and which panels to show. The qipu id falls back to the video id when blank, so
 * either id can identify the video. setStart_time, setIs_replay and setVideoVe return this and can
 * be chained, as in new ShortVideoIntent(0).setStart_time(30).setIs_replay(true); the other
 * setters return void.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.ishow.utils.StringUtils;

public class ShortVideoIntent extends BaseIntent {

    /**
     * Stays -1 unless a constructor that takes back_flag or setBack_flag changes it; the
     * no-argument constructor keeps -1.
     */
    private int back_flag = -1;

    private String user_id;
    private String qipu_id;
    private String video_id;
    /**
     * No constructor sets this; only setPage_flag changes it from 0.
     */
    private int page_flag = 0;
    private int start_time;
    private boolean is_replay;

    private String video_ve;
    private String show_comment;
    private String show_share;


    public ShortVideoIntent() {
    }

    public ShortVideoIntent(int back_flag, String block) {
        this.back_flag = back_flag;
        this.block = block;
    }

    /**
     * user_id, page_flag and the show_ fields keep their defaults here and must be set afterwards
     * if needed.
     */
    public ShortVideoIntent(String video_id, String qipu_id, int back_flag, int start_time, boolean is_replay, String video_ve) {
        this.video_id = video_id;
        this.qipu_id = qipu_id;
        this.back_flag = back_flag;
        this.start_time = start_time;
        this.is_replay = is_replay;
        this.video_ve = video_ve;
    }

    public ShortVideoIntent(int back_flag) {
        this.back_flag = back_flag;
    }

    /**
     * Returns qipu_id unless StringUtils.isBlank judges it blank, else video_id; there is no
     * nullToEmpty, so both being null gives null. For example qipu_id "" and video_id "v1" gives
     * "v1".
     */
    public String getQipu_id() {
        return StringUtils.isBlank(qipu_id)?video_id:qipu_id;
    }

    public void setQipu_id(String qipu_id) {
        this.qipu_id = qipu_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getBack_flag() {
        return back_flag;
    }

    public void setBack_flag(int back_flag) {
        this.back_flag = back_flag;
    }

    public int getStart_time() {
        return start_time;
    }

    public ShortVideoIntent setStart_time(int start_time) {
        this.start_time = start_time;
        return this;
    }

    public boolean isIs_replay() {
        return is_replay;
    }

    public ShortVideoIntent setIs_replay(boolean is_replay) {
        this.is_replay = is_replay;
        return this;
    }

    /**
     * Unlike the other String getters here, passes video_ve through StringUtils.nullToEmpty.
     */
    public String getVideoVe() {
        return StringUtils.nullToEmpty(video_ve);
    }

    public ShortVideoIntent setVideoVe(String video_ve) {
        this.video_ve = video_ve;
        return this;
    }

    public int getPage_flag() {
        return page_flag;
    }

    public void setPage_flag(int page_flag) {
        this.page_flag = page_flag;
    }

    public String getShow_comment() {
        return show_comment;
    }

    public void setShow_comment(String show_comment) {
        this.show_comment = show_comment;
    }

    public String getShow_share() {
        return show_share;
    }

    public void setShow_share(String show_share) {
        this.show_share = show_share;
    }
}

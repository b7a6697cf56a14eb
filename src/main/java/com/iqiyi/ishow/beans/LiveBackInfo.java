/*
 * Plain holder for one past broadcast's details, read and written through paired getters and
 * setters with no logic of its own.
 */
package com.iqiyi.ishow.beans;

public class LiveBackInfo {
    private String common_level;
    /**
     * history_num is a string like every other field here, so callers must parse it before
     * comparing or summing counts.
     */
    private String history_num;
    private String live_id;
    private String live_image;
    private String nick_name;
    /**
     * profit is held as raw text, with no numeric format or unit enforced.
     */
    private String profit;
    private String start_time;
    /**
     * tvid and vid are separate identifiers, each stored as received.
     */
    private String tvid;
    private String user_icon;
    private String user_id;
    private String vid;

    public String getCommon_level() {
        return common_level;
    }

    public String getHistory_num() {
        return history_num;
    }

    public String getLive_id() {
        return live_id;
    }

    public String getLive_image() {
        return live_image;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getProfit() {
        return profit;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getTvid() {
        return tvid;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVid() {
        return vid;
    }

    public void setCommon_level(String common_level) {
        this.common_level = common_level;
    }

    public void setHistory_num(String history_num) {
        this.history_num = history_num;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public void setLive_image(String live_image) {
        this.live_image = live_image;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}

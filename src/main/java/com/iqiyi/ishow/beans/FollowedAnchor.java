/*
 * Carries a followed anchor's profile and live state: ids, name, icon, levels, live image, last
 * live time, follow count, live flag, room id, online count and follow time. Every field is a
 * String and moves between components as an Android Parcel: writeToParcel writes the twelve
 * strings in one fixed order, the Parcel constructor reads them back in that same order, and
 * CREATOR lets the framework call that constructor.
 */
package com.iqiyi.ishow.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class FollowedAnchor implements IQXParcelableEntity {

    private String user_id;          //用户id
    private String nick_name;        //用户昵称
    private String user_icon;        //头像地址
    private String anchor_level;     //主播等级
    private String live_image;       //主播直播间头图
    private String intimate_level;   //和主播亲密度等级
    private String latest_live_time; //最近一次直播时间
    private String follow_count;     //关注总数量
    /**
     * A String, not a boolean, so callers compare its text.
     */
    private String is_live;          //是否正在直播
    private String room_id;          //直播间id
    private String total_num;        //直播间在线人数
    private String add_time;//自己添加的关注时间


    /**
     * Leaves every field null until setters or a deserializer fill it.
     */
    public FollowedAnchor() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order here must match the reads in FollowedAnchor(Parcel); adding a field means
        // writing and reading it at the same position, or later fields shift into the wrong slots.
        out.writeString(this.user_id);
        out.writeString(this.nick_name);
        out.writeString(this.user_icon);
        out.writeString(this.anchor_level);
        out.writeString(this.live_image);
        out.writeString(this.intimate_level);
        out.writeString(this.latest_live_time);
        out.writeString(this.follow_count);
        out.writeString(this.is_live);
        out.writeString(this.room_id);
        out.writeString(this.total_num);
        out.writeString(this.add_time);
    }

    /**
     * Reads the strings in write order; writeString also carries nulls, so a null field comes back
     * as null.
     */
    public FollowedAnchor(Parcel in) {
        this.user_id = in.readString();
        this.nick_name = in.readString();
        this.user_icon = in.readString();
        this.anchor_level = in.readString();
        this.live_image = in.readString();
        this.intimate_level = in.readString();
        this.latest_live_time = in.readString();
        this.follow_count = in.readString();
        this.is_live = in.readString();
        this.room_id = in.readString();
        this.total_num = in.readString();
        this.add_time = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild objects from a Parcel;
     * createFromParcel calls the Parcel constructor.
     */
    public static final Parcelable.Creator<FollowedAnchor> CREATOR = new Parcelable.Creator<FollowedAnchor>() {
        @Override
        public FollowedAnchor createFromParcel(Parcel source) {
            return new FollowedAnchor(source);
        }

        @Override
        public FollowedAnchor[] newArray(int size) {
            // Gives an empty array of the requested size for Parcel to fill.
            return new FollowedAnchor[size];
        }
    };

    public String getAdd_time() {
        return add_time;
    }

    public String getAnchor_level() {
        return anchor_level;
    }

    public String getFollow_count() {
        return follow_count;
    }

    public String getIntimate_level() {
        return intimate_level;
    }

    public String getIs_live() {
        return is_live;
    }

    public String getLatest_live_time() {
        return latest_live_time;
    }

    public String getLive_image() {
        return live_image;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getTotal_num() {
        return total_num;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAnchor_level(String anchor_level) {
        this.anchor_level = anchor_level;
    }

    public void setFollow_count(String follow_count) {
        this.follow_count = follow_count;
    }

    public void setIntimate_level(String intimate_level) {
        this.intimate_level = intimate_level;
    }

    public void setIs_live(String is_live) {
        this.is_live = is_live;
    }

    public void setLatest_live_time(String latest_live_time) {
        this.latest_live_time = latest_live_time;
    }

    public void setLive_image(String live_image) {
        this.live_image = live_image;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // The label says Followed, not FollowedAnchor; all twelve fields appear, with nulls
        // printed as null.
        return "Followed{" +
                "user_id='" + user_id + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", user_icon='" + user_icon + '\'' +
                ", anchor_level='" + anchor_level + '\'' +
                ", live_image='" + live_image + '\'' +
                ", intimate_level='" + intimate_level + '\'' +
                ", latest_live_time='" + latest_live_time + '\'' +
                ", follow_count='" + follow_count + '\'' +
                ", is_live='" + is_live + '\'' +
                ", room_id='" + room_id + '\'' +
                ", total_num='" + total_num + '\'' +
                ", add_time='" + add_time + '\'' +
                '}';
    }
}

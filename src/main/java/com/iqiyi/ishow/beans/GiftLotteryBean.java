/*
 * Holds a lottery or treasure-box prize result parsed from JSON by objectFromData. Fields are
 * private and named exactly like the JSON keys, so Gson fills them by reflection without
 * annotations. The getters and setters only read and write those fields, and the nested
 * next_treasure_info holds the following box's data.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.Gson;

public class GiftLotteryBean {

    private String name;
    private String img;
    private int num;
    private String title;
    /**
     * Total count next to num; both are plain ints and default to 0 when the key is absent.
     */
    private int total_num;
    /**
     * Nested object parsed into TreasureInItem; null when the key is missing.
     */
    private TreasureInItem next_treasure_info;
    /**
     * Integer flag rather than a boolean, so compare it against a number.
     */
    private int is_follow;
    private String box_open_pic;
    private int group;
    private String sub_title;
    private String prize_id;

    /**
     * Builds a new Gson on each call and parses str straight into this class; malformed JSON makes
     * Gson throw, so callers must handle that.
     */
    public static GiftLotteryBean objectFromData(String str) {
        return new Gson().fromJson(str, GiftLotteryBean.class);
    }

    public String getBox_open_pic() {
        return box_open_pic;
    }

    public int getGroup() {
        return group;
    }

    public String getImg() {
        return img;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public String getName() {
        return name;
    }

    public TreasureInItem getNext_treasure_info() {
        return next_treasure_info;
    }

    public int getNum() {
        return num;
    }

    public String getPrize_id() {
        return prize_id;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setBox_open_pic(String box_open_pic) {
        this.box_open_pic = box_open_pic;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNext_treasure_info(TreasureInItem next_treasure_info) {
        this.next_treasure_info = next_treasure_info;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPrize_id(String prize_id) {
        this.prize_id = prize_id;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }
}

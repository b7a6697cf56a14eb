/*
 * Carries one treasure-box entry parsed from JSON: the box picture, producer details, treasure
 * counts and timing values, with a static factory that parses a string and plain getters and
 * setters for each field.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.Gson;

public class TreasureInItem {

    private String box_pic;
    /**
     * The only long field; the other numeric fields are int, so a JSON number beyond the int range
     * cannot be parsed into them.
     */
    private long delay_refresh_time;
    private int increase_treasure_num;
    private int left_expire_time;
    private int left_lock_time;
    private String producer_nick_name;
    private String producer_user_icon;
    private String producer_user_id;
    private int total_treasure_num;
    private String treasure_id;

    /**
     * Parses the string with a new Gson instance on each call. No field carries a SerializedName,
     * so JSON keys are matched to the field names exactly as written, and renaming a field stops
     * its key from being read. Keys absent from the input leave numbers at 0 and strings at null,
     * and malformed JSON makes Gson throw instead of returning an object.
     */
    public static TreasureInItem objectFromData(String str) {

        return new Gson().fromJson(str, TreasureInItem.class);
    }

    public String getBox_pic() {
        return box_pic;
    }

    public long getDelay_refresh_time() {
        return delay_refresh_time;
    }

    public int getIncrease_treasure_num() {
        return increase_treasure_num;
    }

    public int getLeft_expire_time() {
        return left_expire_time;
    }

    public int getLeft_lock_time() {
        return left_lock_time;
    }

    public String getProducer_nick_name() {
        return producer_nick_name;
    }

    public String getProducer_user_icon() {
        return producer_user_icon;
    }

    public String getProducer_user_id() {
        return producer_user_id;
    }

    public int getTotal_treasure_num() {
        return total_treasure_num;
    }

    public String getTreasure_id() {
        return treasure_id;
    }

    public void setBox_pic(String box_pic) {
        this.box_pic = box_pic;
    }

    public void setDelay_refresh_time(long delay_refresh_time) {
        this.delay_refresh_time = delay_refresh_time;
    }

    public void setIncrease_treasure_num(int increase_treasure_num) {
        this.increase_treasure_num = increase_treasure_num;
    }

    public void setLeft_expire_time(int left_expire_time) {
        this.left_expire_time = left_expire_time;
    }

    public void setLeft_lock_time(int left_lock_time) {
        this.left_lock_time = left_lock_time;
    }

    public void setProducer_nick_name(String producer_nick_name) {
        this.producer_nick_name = producer_nick_name;
    }

    public void setProducer_user_icon(String producer_user_icon) {
        this.producer_user_icon = producer_user_icon;
    }

    public void setProducer_user_id(String producer_user_id) {
        this.producer_user_id = producer_user_id;
    }

    public void setTotal_treasure_num(int total_treasure_num) {
        this.total_treasure_num = total_treasure_num;
    }

    public void setTreasure_id(String treasure_id) {
        this.treasure_id = treasure_id;
    }
}

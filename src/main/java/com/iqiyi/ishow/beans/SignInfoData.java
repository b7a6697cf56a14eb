/*
 * Holds check-in summary data for display: a numeric day count, a check-in flag, two page
 * descriptions, and per-day picture entries.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignInfoData {

    /**
     * An int here, so it is 0 when the key is absent.
     */
    @SerializedName("check_in_day")
    public int checkInDay;
    @SerializedName("is_check_in")
    public String isCheckIn;
    @SerializedName("checkin_page_desc")
    public String checkinPageDesc;
    @SerializedName("index_page_desc")
    public String indexPageDesc;

    @SerializedName("check_list")
    public List<CheckListBean> checkList;

    /**
     * One day's picture, its name and a count. isShowNum carries a string flag alongside the
     * count.
     */
    public static class CheckListBean {

        @SerializedName("pic")
        public String pic;
        @SerializedName("show_num")
        public int showNum;
        @SerializedName("pic_name")
        public String picName;//图名字
        @SerializedName("is_show_num")
        public String isShowNum;
        @SerializedName("is_check_in")
        public String isCheckIn;

    }
}

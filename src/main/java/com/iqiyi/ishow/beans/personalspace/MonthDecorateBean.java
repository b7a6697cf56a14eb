/*
 * Holds one page of monthly decoration items, each with a date number, id, name, note, a dim icon,
 * a lit icon and an int light status.
 */
package com.iqiyi.ishow.beans.personalspace;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfoEntity;

import java.util.ArrayList;

public class MonthDecorateBean {

    @SerializedName("items")
    public ArrayList<DecorateItemInfo> items;

    /**
     * Uses PageInfoEntity here, while the other list beans use PageInfo.
     */
    @SerializedName("page_info")
    public PageInfoEntity pageInfo;

    /**
     * A static nested class, so Gson and other code can create it without an outer
     * MonthDecorateBean.
     */
    public static class DecorateItemInfo {

        @SerializedName("date_no")
        public String dateNo;

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("note")
        public String note;

        @SerializedName("dim_icon")
        public String dimIcon;

        @SerializedName("light_up_icon")
        public String lightIcon;

        /**
         * An int read from light_up_status, 0 when absent; the bean stores it next to dimIcon and
         * lightIcon but does not choose between them.
         */
        @SerializedName("light_up_status")
        public int lightStatus;
    }
}

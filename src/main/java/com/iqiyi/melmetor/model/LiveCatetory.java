/*
 * Gson model of live categories as a tree, with a task message holding an action type and an int
 * flag for notifying fans.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveCatetory {

    @SerializedName("category")
    public List<Category> category;

    @SerializedName("task_msg")
    public TaskBean taskMsg;


    @SerializedName("show_notify_fans")
    public int showNotifyFans;

    public static class Category {

        @SerializedName("cate_id")
        public String cateId;
        @SerializedName("cate_name")
        public String cateName;

        /**
         * Either JSON key fills this list, and each Category can nest more Categories, so the tree
         * is as deep as the JSON.
         */
        @SerializedName(value = "sub_cate_list",
                alternate =  "sub_category")
        public List<Category> subCateList;
    }

    public static class TaskBean {

        @SerializedName("actionType")
        public String actionType;
    }

}

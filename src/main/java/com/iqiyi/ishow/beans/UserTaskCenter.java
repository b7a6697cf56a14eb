/*
 * Describes one task module with its header styling, its task items and the tab entries above
 * them. Every numeric code is kept as a String, so callers compare it with values such as "1"
 * using equals rather than with the number 1.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserTaskCenter {//我的任务接口结构(每日任务也使用)
    @SerializedName("type")
    public String type;//Integer 模块类型 1新手任务 2每日任务
    @SerializedName("title")
    public String title;//模块名称
    @SerializedName("text_color")
    public String textColor;//Integer 标题文字颜色 1白色
    @SerializedName("has_title")
    public String hasTitle;//Integer 标题前缀 1绿色小标 2橙色小标
    @SerializedName("task_img")
    public String taskImage;//String 任务默认背景图片 有背景图片优先背景图片
    /**
     * Gson leaves this and tasks null when their keys are missing, so check for null before
     * iterating.
     */
    @SerializedName("des")
    public ArrayList<TaskDescription> taskDesc;//Object 每日任务使用 顶部切换任务标签描述
    @SerializedName("items")
    public ArrayList<ItemTask> tasks;//任务

    /**
     * Setters only assign; the fields are also public and may be written directly.
     */
    public void setHasTitle(String hasTitle) {
        this.hasTitle = hasTitle;
    }

    public void setTaskImage(String taskImage) {
        this.taskImage = taskImage;
    }

    public void setTasks(ArrayList<ItemTask> tasks) {
        this.tasks = tasks;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * One task row: its buttons, completion and reward state, display template, rewards and
     * progress entries, all as raw strings or lists.
     */
    public static class ItemTask {
        @SerializedName("buttonAction")
        public ArrayList<ItemTaskAction> buttonAction;//Object 按钮跳转 list

        @SerializedName("task_type")
        public String taskType;//Integer 7-每日任务 5-新手任务
        @SerializedName("is_completed")
        public String isCompleted;//任务是否完成 0-未完成 1-已完成
        @SerializedName("task_description")
        public String taskDescription;//任务描述
        @SerializedName("task_id")
        public String taskId;//任务的id
        @SerializedName("reward_status")
        public String rewardStatus;//(一般用于新手任务)任务奖励状态 0-未领取 1-领取
        @SerializedName("show_type")
        public String showType;//String 显示的template
        @SerializedName("task_icon")
        public String task_img;//String 任务左侧图标
        @SerializedName("task_bg_color")
        public String task_bg;//String 任务背景颜色
        @SerializedName("task_title")
        public String taskTitle;//任务名称
        @SerializedName("task_rewards")
        public ArrayList<ItemTaskRewards> taskRewardses;//数组（任务奖励）
        @SerializedName("medal_days")
        public String medalDays;//String 空代表不展示
        @SerializedName("task_user_progress")
        public ArrayList<ItemTaskProgress> taskProgresses;//用户任务进度

        /**
         * A button's title and its action; actionContainer is null if the JSON has no action
         * object.
         */
        public static class ItemTaskAction {
            @SerializedName("title")
            public String title;//String 按钮标题
            @SerializedName("action")
            public ItemTaskActionContainer actionContainer;//Object 跳转类型

            public static class ItemTaskActionContainer {
                @SerializedName("actionType")
                public String actionType;//跳转类型
                @SerializedName("room_id")
                public String room_id;//String 房间号
            }
        }

        /**
         * Reward count and picture, both strings; num is not converted to a number here.
         */
        public static class ItemTaskRewards {
            @SerializedName("num")
            public String num;//数量
            @SerializedName("pic")
            public String pic;//String url 图片
        }

        /**
         * Both values are strings, so comparing them needs numeric parsing first: compared as
         * text, "6" sorts after "15".
         */
        public static class ItemTaskProgress {
            @SerializedName("level")
            public String level;
            @SerializedName("now_level")
            public String now_level;
        }
    }

    /**
     * One tab entry made of a count and an icon, both strings.
     */
    public static class TaskDescription {
        @SerializedName("num")
        public String num;
        @SerializedName("img")
        public String img;//图标
    }
}

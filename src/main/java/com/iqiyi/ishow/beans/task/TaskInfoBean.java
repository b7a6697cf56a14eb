/*
 * Describes a task: icon, title, reward list, user progress list and button actions whose element
 * type comes from TaskVo. Unannotated fields bind by their snake_case names, such as task_rewards
 * and task_user_progress. The accessors only read and write the fields.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskInfoBean {
    private List<TaskVo.TaskBean.CateItemsBean.ItemsBean.ButtonActionBean> buttonAction;
    private String task_icon;
    private String task_title;
    private List<RewardContent> task_rewards;
    private List<TaskUserProgress> task_user_progress;

    public List<TaskVo.TaskBean.CateItemsBean.ItemsBean.ButtonActionBean> getButtonAction() {
        return buttonAction;
    }

    public String getTask_icon() {
        return task_icon;
    }

    public List<RewardContent> getTask_rewards() {
        return task_rewards;
    }

    public String getTask_title() {
        return task_title;
    }

    public List<TaskUserProgress> getTask_user_progress() {
        return task_user_progress;
    }

    public void setButtonAction(List<TaskVo.TaskBean.CateItemsBean.ItemsBean.ButtonActionBean> buttonAction) {
        this.buttonAction = buttonAction;
    }

    public void setTask_icon(String task_icon) {
        this.task_icon = task_icon;
    }

    public void setTask_rewards(List<RewardContent> task_rewards) {
        this.task_rewards = task_rewards;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public void setTask_user_progress(List<TaskUserProgress> task_user_progress) {
        this.task_user_progress = task_user_progress;
    }

    /**
     * name is read from the unit key, so a JSON name key is ignored; num stays a String and must
     * be parsed before arithmetic.
     */
    public static class RewardContent {
        @SerializedName("unit")
        private String name;
        private String num;

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }

    /**
     * level and now_level are both Strings, so comparing progress needs parsing: a plain string
     * compare puts "10" before "9".
     */
    public static class TaskUserProgress {
        private String level;
        private String now_level;

        public String getLevel() {
            return level;
        }

        public String getNow_level() {
            return now_level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setNow_level(String now_level) {
            this.now_level = now_level;
        }
    }
}

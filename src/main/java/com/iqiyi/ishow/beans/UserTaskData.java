/*
 * Models a task list response: a map from string keys to task entries. Each entry has timing,
 * ordering, completion and reward state, plus nested maps of rewards and per-rule progress. Gson
 * fills it through the SerializedName keys. reward_content goes through RewardContentAdapter,
 * which accepts either an object or a string holding an object's JSON text. Every number in the
 * sample, times and orders included, is kept as a string, so callers parse values before comparing
 * or sorting. Beyond that adapter, the classes only store and return what Gson set.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Top-level holder of the extra object and the task map. It has no logic beyond getters and
 * setters, so all decoding rules live in the field annotations.
 */
public class UserTaskData {

    /**
     * extra : {}
     * task_list : {"1":{"task_type":"1","task_group":"GUIDE","task_starttime":"1497712185","task_endtime":"4294967295","task_order":"1","task_group_order":"1","task_id":"1","task_title":"任务名称","task_description":"任务描述","task_rewards":{"1":{"reward_id":"1","reward_type":"1","reward_content":"{\"name\":\"礼物名称\",\"num\":\"礼物数量\",\"pic\":\"礼物图片\",\"product_type\":\"礼物type\",\"product_id\":\"礼物id\"}"}},"task_user_progress":{"1":{"rule_id":"1","rule_type":"1","level":"15","now_level":"6","update_time":"1497672368"}},"is_completed":"1","reward_status":"0","task_repeat":"0"}}
     */

    @SerializedName("extra")
    private ExtraEntity extra;
    /**
     * Keyed by the JSON object keys, such as "1" in the sample; a missing task_list leaves this
     * null.
     */
    @SerializedName("task_list")
    private Map<String, TaskListEntity> taskList;

    public ExtraEntity getExtra() {
        return extra;
    }

    public void setExtra(ExtraEntity extra) {
        this.extra = extra;
    }

    public Map<String, TaskListEntity> getTaskList() {
        return taskList;
    }

    public void setTaskList(Map<String, TaskListEntity> taskList) {
        this.taskList = taskList;
    }

    /**
     * Declares no fields, so whatever the extra object holds is dropped and only whether it was
     * present is kept.
     */
    public static class ExtraEntity {
    }

    /**
     * One task; most values stay as the strings sent, and android_desk_task is the only field
     * parsed as an int.
     */
    public static class TaskListEntity {
        /**
         * task_type :
         * task_group : GUIDE
         * task_starttime : 1497712185
         * task_endtime : 4294967295
         * task_order : 1
         * task_group_order : 1
         * task_id : 1
         * task_title : 任务名称
         * task_description : 任务描述
         * task_rewards : {"1":{"reward_id":"1","reward_type":"1","reward_content":"{\"name\":\"礼物名称\",\"num\":\"礼物数量\",\"pic\":\"礼物图片\",\"product_type\":\"礼物type\",\"product_id\":\"礼物id\"}"}}
         * task_user_progress : {"1":{"rule_id":"1","rule_type":"1","level":"15","now_level":"6","update_time":"1497672368"}}
         * is_completed : 1
         * reward_status : 0
         * task_repeat : 0
         */

        @SerializedName("task_type")
        private String taskType;
        /**
         * Group name as sent, e.g. GUIDE in the sample; compare it with equals.
         */
        @SerializedName("task_group")
        private String taskGroup;
        @SerializedName("task_starttime")
        private String taskStarttime;
        /**
         * Kept as a String: a value like the sample's 4294967295 is larger than Integer.MAX_VALUE
         * 2147483647, so parsing it needs Long.parseLong, not Integer.parseInt.
         */
        @SerializedName("task_endtime")
        private String taskEndtime;
        /**
         * Both order values are strings, so sorting must parse them: as text "10" comes before
         * "9".
         */
        @SerializedName("task_order")
        private String taskOrder;
        @SerializedName("task_group_order")
        private String taskGroupOrder;
        /**
         * task_id sits inside each entry independently of the map key; in the sample both are "1",
         * but nothing here ties them together.
         */
        @SerializedName("task_id")
        private String taskId;
        @SerializedName("task_title")
        private String taskTitle;
        @SerializedName("task_description")
        private String taskDescription;
        /**
         * Reward and progress entries come as objects keyed by strings like "1", not as arrays,
         * hence the maps.
         */
        @SerializedName("task_rewards")
        private Map<String, TaskRewardsEntity> taskRewards;
        @SerializedName("task_user_progress")
        private Map<String, TaskUserProgress> taskUserProgress;
        /**
         * is_completed and reward_status are strings, so test them with equals on values such as
         * "1" or "0", not with ==.
         */
        @SerializedName("is_completed")
        private String isCompleted;
        @SerializedName("reward_status")
        private String rewardStatus;
        @SerializedName("task_repeat")
        private String taskRepeat;

        /**
         * Read as an int; a missing key leaves 0.
         */
        @SerializedName("android_desk_task")
        private int deskTask;

        public int getDeskTask() {
            return deskTask;
        }

        public void setDeskTask(int deskTask) {
            this.deskTask = deskTask;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public String getTaskGroup() {
            return taskGroup;
        }

        public void setTaskGroup(String taskGroup) {
            this.taskGroup = taskGroup;
        }

        public String getTaskStarttime() {
            return taskStarttime;
        }

        public void setTaskStarttime(String taskStarttime) {
            this.taskStarttime = taskStarttime;
        }

        public String getTaskEndtime() {
            return taskEndtime;
        }

        public void setTaskEndtime(String taskEndtime) {
            this.taskEndtime = taskEndtime;
        }

        public String getTaskOrder() {
            return taskOrder;
        }

        public void setTaskOrder(String taskOrder) {
            this.taskOrder = taskOrder;
        }

        public String getTaskGroupOrder() {
            return taskGroupOrder;
        }

        public void setTaskGroupOrder(String taskGroupOrder) {
            this.taskGroupOrder = taskGroupOrder;
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

        public String getTaskDescription() {
            return taskDescription;
        }

        public void setTaskDescription(String taskDescription) {
            this.taskDescription = taskDescription;
        }

        /**
         * Returns the field's own map, so changes made through it alter this entity; it is null
         * when task_rewards was absent.
         */
        public Map<String, TaskRewardsEntity> getTaskRewards() {
            return taskRewards;
        }

        public void setTaskRewards(Map<String, TaskRewardsEntity> taskRewards) {
            this.taskRewards = taskRewards;
        }

        public Map<String, TaskUserProgress> getTaskUserProgress() {
            return taskUserProgress;
        }

        public void setTaskUserProgress(Map<String, TaskUserProgress> taskUserProgress) {
            this.taskUserProgress = taskUserProgress;
        }

        public String getIsCompleted() {
            return isCompleted;
        }

        public void setIsCompleted(String isCompleted) {
            this.isCompleted = isCompleted;
        }

        public String getRewardStatus() {
            return rewardStatus;
        }

        public void setRewardStatus(String rewardStatus) {
            this.rewardStatus = rewardStatus;
        }

        public String getTaskRepeat() {
            return taskRepeat;
        }

        public void setTaskRepeat(String taskRepeat) {
            this.taskRepeat = taskRepeat;
        }

        /**
         * One reward: id and type as strings plus the decoded content object.
         */
        public static class TaskRewardsEntity {
            /**
             * reward_id : 1
             * reward_type : 1
             * reward_content : {"name":"礼物名称","num":"礼物数量","pic":"礼物图片","product_type":"礼物type","product_id":"礼物id"}
             */

            @SerializedName("reward_id")
            private String rewardId;
            @SerializedName("reward_type")
            private String rewardType;
            /**
             * reward_content may come as a JSON object or, as in the task list sample at the top
             * of this file, as an escaped string holding one; both fill this field.
             */
            @SerializedName("reward_content")
            @JsonAdapter(RewardContentAdapter.class)
            private RewardContentEntity rewardContent;

            /**
             * Gson creates this adapter from the JsonAdapter annotation on rewardContent and calls
             * deserialize only for that field's value.
             */
            public static class RewardContentAdapter implements JsonDeserializer<RewardContentEntity> {
                @Override
                public RewardContentEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    // A string value is taken as JSON text and parsed into a tree first; for
                    // example the string {"num":"2"} becomes an object whose num is "2". A JSON
                    // null is not a primitive and skips this step. Text that is not valid JSON
                    // makes JsonParser throw JsonSyntaxException, which propagates out of the Gson
                    // call.
                    if (json.isJsonPrimitive()) {
                        json = JsonParser.parseString(json.getAsString());
                    }
                    // The adapter sits on the field, not on RewardContentEntity, so this call maps
                    // the tree with the ordinary field mapping and does not come back here. A
                    // primitive whose text is not an object, such as a number, fails at this point
                    // because an object is expected.
                    return context.deserialize(json, RewardContentEntity.class);
                }
            }

            public String getRewardId() {
                return rewardId;
            }

            public void setRewardId(String rewardId) {
                this.rewardId = rewardId;
            }

            public String getRewardType() {
                return rewardType;
            }

            public void setRewardType(String rewardType) {
                this.rewardType = rewardType;
            }

            public RewardContentEntity getRewardContent() {
                return rewardContent;
            }

            public void setRewardContent(RewardContentEntity rewardContent) {
                this.rewardContent = rewardContent;
            }

            /**
             * Decoded reward content; every field, num included, stays a String as the sample
             * shows.
             */
            public static class RewardContentEntity {
                /**
                 * name : 礼物名称
                 * num : 礼物数量
                 * pic : 礼物图片
                 * product_type : 礼物type
                 * product_id : 礼物id
                 */

                @SerializedName("name")
                private String name;
                @SerializedName("num")
                private String num;
                @SerializedName("pic")
                private String pic;
                /**
                 * product_type and product_id come from the decoded reward content, not from the
                 * outer reward entry.
                 */
                @SerializedName("product_type")
                private String productType;
                @SerializedName("product_id")
                private String productId;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getNum() {
                    return num;
                }

                public void setNum(String num) {
                    this.num = num;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }

                public String getProductType() {
                    return productType;
                }

                public void setProductType(String productType) {
                    this.productType = productType;
                }

                public String getProductId() {
                    return productId;
                }

                public void setProductId(String productId) {
                    this.productId = productId;
                }
            }
        }

        /**
         * Progress under one rule. level and now_level are strings, so any arithmetic on them,
         * e.g. now_level 6 against level 15 from the sample, needs both parsed first.
         */
        public static class TaskUserProgress {
            /**
             * rule_id : 1
             * rule_type : 1
             * level : 15
             * now_level : 6
             * update_time : 1497672368
             */

            @SerializedName("rule_id")
            private String ruleId;
            @SerializedName("rule_type")
            private String ruleType;
            @SerializedName("level")
            private String level;
            @SerializedName("now_level")
            private String nowLevel;
            /**
             * update_time stays a string; like the other times it must be parsed before use as a
             * number.
             */
            @SerializedName("update_time")
            private String updateTime;

            public String getRuleId() {
                return ruleId;
            }

            public void setRuleId(String ruleId) {
                this.ruleId = ruleId;
            }

            public String getRuleType() {
                return ruleType;
            }

            public void setRuleType(String ruleType) {
                this.ruleType = ruleType;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getNowLevel() {
                return nowLevel;
            }

            public void setNowLevel(String nowLevel) {
                this.nowLevel = nowLevel;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }
        }
    }
}

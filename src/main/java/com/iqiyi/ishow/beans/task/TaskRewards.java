/*
 * Maps a task-reward JSON payload onto a tree of Gson beans. The top-level fields carry the share
 * and reward data, and the `reward` object nests a picture style and a text style. The picture
 * style can hold an app-promotion block, which in turn holds an action. Each `objectFromData`
 * parses one JSON string into its own class with a fresh `Gson`, so the classes share no state and
 * need no call order. Keys missing from the JSON leave fields null, and unknown keys are ignored.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class TaskRewards {
    @SerializedName("task_id")
    public String taskId;
    @SerializedName("share_task_id")
    public String shareTaskId;
    @SerializedName("share_title")
    public String shareTitle;
    @SerializedName("share_content")
    public String shareContent;
    @SerializedName("share_link")
    public String shareLink;
    @SerializedName("share_pic")
    public String sharePic;
    /**
     * Gson's String adapter also accepts JSON numbers and booleans, so `"reward_num": 5` arrives
     * here as "5".
     */
    @SerializedName("reward_num")
    public String rewardNum;
    @SerializedName("share_task_reward")
    public String shareTaskReward;

    /**
     * Returns null when `str` is null or empty. Malformed JSON throws Gson's `JsonSyntaxException`
     * rather than returning a partial object.
     */
    public static TaskRewards objectFromData(String str) {

        return new Gson().fromJson(str, TaskRewards.class);
    }

    public RewardBean getReward() {
        return reward;
    }

    public void setReward(RewardBean reward) {
        this.reward = reward;
    }

    /**
     * This field has no annotation, so it reads the JSON key `reward` as written. Gson fills the
     * private field directly, without calling `setReward`.
     */
    private RewardBean reward;

    public static class RewardBean {
        /**
         * Both field names double as the JSON keys `pic_style` and `text_style`. Renaming either
         * field silently stops it from being filled.
         */
        private PicStyleBean pic_style;
        private TextStyleBean text_style;

        /**
         * Parses only the inner reward object, for callers that hold that fragment rather than the
         * whole payload.
         */
        public static RewardBean objectFromData(String str) {

            return new Gson().fromJson(str, RewardBean.class);
        }

        public PicStyleBean getPic_style() {
            return pic_style;
        }

        public TextStyleBean getText_style() {
            return text_style;
        }

        public void setPic_style(PicStyleBean pic_style) {
            this.pic_style = pic_style;
        }

        public void setText_style(TextStyleBean text_style) {
            this.text_style = text_style;
        }

        /**
         * Holds three plain strings that Gson fills from the keys `title`, `content` and `button`.
         */
        public static class TextStyleBean {
            private String title;
            private String content;
            private String button;

            public static TextStyleBean objectFromData(String str) {

                return new Gson().fromJson(str, TextStyleBean.class);
            }

            public String getButton() {
                return button;
            }

            public String getContent() {
                return content;
            }

            public String getTitle() {
                return title;
            }

            public void setButton(String button) {
                this.button = button;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * Holds `num` and `unit` as separate strings. A value such as 100 with unit "coins" stays
         * split, so callers join them if needed.
         */
        public static class PicStyleBean {
            private String num;
            private String unit;
            private String pic;
            /**
             * Stays null unless the JSON contains an `app_promote` object, so callers check it
             * before reading nested values.
             */
            private AppPromoteBean app_promote;
            private String content;

            public AppPromoteBean getApp_promote() {
                return app_promote;
            }

            public String getContent() {
                return content;
            }

            public String getNum() {
                return num;
            }

            public String getPic() {
                return pic;
            }

            public String getUnit() {
                return unit;
            }

            public void setApp_promote(AppPromoteBean app_promote) {
                this.app_promote = app_promote;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            /**
             * Parsed from the `app_promote` object. Its `action` member nests one level deeper.
             */
            public static class AppPromoteBean {
                private String tips;
                private String title;
                /**
                 * Filled from the JSON key `action`. It is null when that key is absent or is JSON
                 * null.
                 */
                private ActionBean action;

                public static AppPromoteBean objectFromData(String str) {

                    return new Gson().fromJson(str, AppPromoteBean.class);
                }

                public ActionBean getAction() {
                    return action;
                }

                public String getTips() {
                    return tips;
                }

                public String getTitle() {
                    return title;
                }

                public void setAction(ActionBean action) {
                    this.action = action;
                }

                public void setTips(String tips) {
                    this.tips = tips;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public static class ActionBean {
                    private String actionType;
                    private String appurl;
                    private String id;
                    private String url;

                    /**
                     * Parses only the innermost `action` object, with the same null-on-empty and
                     * throw-on-malformed behaviour as the other parsers.
                     */
                    public static ActionBean objectFromData(String str) {

                        return new Gson().fromJson(str, ActionBean.class);
                    }

                    public String getActionType() {
                        return actionType;
                    }

                    public String getAppurl() {
                        return appurl;
                    }

                    public String getId() {
                        return id;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setActionType(String actionType) {
                        this.actionType = actionType;
                    }

                    public void setAppurl(String appurl) {
                        this.appurl = appurl;
                    }

                    public void setId(String id) {
                        this.id = id;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }
        }
    }
}

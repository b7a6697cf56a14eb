/*
 * Holds one parsed task-page response as nested plain beans: balance, banners, daily check-in,
 * task categories, user flags and war-order data. Gson matches JSON keys to field names unless a
 * @SerializedName gives another key, which is why most fields are snake_case. Most members are
 * plain accessors, and three methods do real work. getBanners falls back from banners to
 * banner_info, getTask builds and caches a one-category TaskBean from task_list when no task was
 * set, and UserBean.isNew turns a string flag into a boolean. Because getTask caches its result,
 * changing task_list after the first getTask call does not change what getTask returns.
 */
package com.iqiyi.ishow.beans.task;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.pelmetor.WarOrderInfo;
import com.iqiyi.ishow.beans.mine.StatusButton;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Top-level container. Each field holds one section of the response and stays null when that
 * section is absent from the JSON, except task, which getTask fills on demand.
 */
public class TaskVo {

    /**
     * Promotion entry: a title plus an ActionBean holding the action's type, an id and two address
     * strings.
     */
    private AppPromoteBean app_promote;
    private BalanceBean balance;
    /**
     * Fallback banner list; getBanners returns it only when banners is null or empty.
     */
    private List<BannersBean> banner_info;
    /**
     * Preferred banner list for getBanners, where an empty list is treated the same as null.
     */
    private List<BannersBean> banners;
    private String bg_image_url;
    private CheckBean check;
    private StatusButton newer_webview_info;
    /**
     * A plain count of seconds as received; nothing in this class counts it down or compares it to
     * a clock, and it is 0 when the key is missing.
     */
    private long remain_seconds;
    /**
     * Full task structure. If it is null, getTask builds one from task_list and stores it here, so
     * after the first getTask call this field is no longer null unless setTask clears it.
     */
    private TaskBean task;
    /**
     * A single task category, used only as the seed for getTask while task is null; once getTask
     * has built and stored a TaskBean, later changes to this field are not seen by getTask.
     */
    private TaskBean.CateItemsBean task_list;
    private UserBean user;
    private WarOrderInfo war_order_info;
    private String war_rule_desc;

    /**
     * Promotion block, read through accessors; both fields stay null when the section omits them.
     */
    public static class AppPromoteBean {

        private ActionBean action;
        private String title;

        public ActionBean getAction() {
            return action;
        }

        public String getTitle() {
            return title;
        }

        public void setAction(ActionBean action) {
            this.action = action;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Action descriptor kept entirely as strings; actionType is not checked against any fixed
         * set here, so a consumer has to cope with values it does not know.
         */
        public static class ActionBean {

            /**
             * Camel-case unlike most fields in this file, so the JSON key has to be exactly
             * actionType for Gson to fill it.
             */
            private String actionType;
            private String appurl;
            private String id;
            private String url;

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

    /**
     * Balance shown in two currencies, coin and rmb, each split into prefix, number and unit
     * strings, with an untyped action beside them.
     */
    public static class BalanceBean {

        /**
         * Declared as Object, so Gson fills it with its generic map, list, string or number types
         * rather than a typed bean; readers must check the runtime type before casting.
         */
        private Object action;
        private CoinBean coin;
        private RmbBean rmb;

        public Object getAction() {
            return action;
        }

        public CoinBean getCoin() {
            return coin;
        }

        public RmbBean getRmb() {
            return rmb;
        }

        public void setAction(Object action) {
            this.action = action;
        }

        public void setCoin(CoinBean coin) {
            this.coin = coin;
        }

        public void setRmb(RmbBean rmb) {
            this.rmb = rmb;
        }

        /**
         * Coin amount. num is kept as a String, so any arithmetic or comparison needs the caller
         * to parse it first, and pre and unit are separate strings around it.
         */
        public static class CoinBean {

            private String num;
            private String pre;
            private String unit;

            public String getNum() {
                return num;
            }

            public String getPre() {
                return pre;
            }

            public String getUnit() {
                return unit;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public void setPre(String pre) {
                this.pre = pre;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }

        /**
         * Same three string fields as CoinBean but a separate type, so one cannot be passed where
         * the other is expected.
         */
        public static class RmbBean {

            private String num;
            private String pre;
            private String unit;

            public String getNum() {
                return num;
            }

            public String getPre() {
                return pre;
            }

            public String getUnit() {
                return unit;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public void setPre(String pre) {
                this.pre = pre;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }
    }

    /**
     * One banner entry, used by both top-level banner lists and by CateItemsBean.banners, so a
     * field added here appears in all three places.
     */
    public static class BannersBean {

        /**
         * Untyped like BalanceBean.action; Gson stores whatever JSON shape arrives here, and
         * callers must inspect it before use.
         */
        private Object action;
        private String button_icon;
        private String hover_image;
        private String image;
        private String platform;
        private String position;
        /**
         * Seconds as a long; it is 0 when the key is absent, which readers cannot tell apart from
         * an explicit 0.
         */
        private long remain_seconds;
        /**
         * Declared among the accessors rather than with the other fields; its position has no
         * effect on parsing.
         */
        private String room_id;

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        private String title;
        private String type;
        private String url;

        public Object getAction() {
            return action;
        }

        public String getButton_icon() {
            return button_icon;
        }

        public String getHover_image() {
            return hover_image;
        }

        public String getImage() {
            return image;
        }

        public String getPlatform() {
            return platform;
        }

        public String getPosition() {
            return position;
        }

        public long getRemain_seconds() {
            return remain_seconds;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setAction(Object action) {
            this.action = action;
        }

        public void setButton_icon(String button_icon) {
            this.button_icon = button_icon;
        }

        public void setHover_image(String hover_image) {
            this.hover_image = hover_image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setRemain_seconds(long remain_seconds) {
            this.remain_seconds = remain_seconds;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Daily check-in section: the list of days, icons for checked and unchecked states, login
     * state, rule text and one button.
     */
    public static class CheckBean {

        private String box_icon;
        private String box_tips;
        /**
         * Button with a raw JSON action; see Button.
         */
        private Button button;
        /**
         * An int, so a missing key reads as 0 and cannot be told apart from zero check-in days.
         */
        private int check_in_day;
        /**
         * Per-day entries; null when the key is absent, so callers iterating it need a null check.
         */
        private List<CheckListBean> check_list;
        private String checked_icon;
        private String continuous_checkin_tips;
        private String icon;
        /**
         * Kept as a string flag rather than a boolean; this class does no conversion, so callers
         * compare its text themselves.
         */
        private String is_check_in;
        /**
         * Also a string flag with no conversion here, like is_check_in.
         */
        private String is_login;
        private String login_btn_title;
        private RuleBean rule;
        private String rule_desc;
        private String title;
        private String un_check_icon;

        public String getBox_icon() {
            return box_icon;
        }

        public String getBox_tips() {
            return box_tips;
        }

        public Button getButton() {
            return button;
        }

        public int getCheck_in_day() {
            return check_in_day;
        }

        public List<CheckListBean> getCheck_list() {
            return check_list;
        }

        public String getChecked_icon() {
            return checked_icon;
        }

        public String getContinuous_checkin_tips() {
            return continuous_checkin_tips;
        }

        public String getIcon() {
            return icon;
        }

        public String getIs_check_in() {
            return is_check_in;
        }

        public String getIs_login() {
            return is_login;
        }

        public String getLogin_btn_title() {
            return login_btn_title;
        }

        public RuleBean getRule() {
            return rule;
        }

        public String getRule_desc() {
            return rule_desc;
        }

        public String getTitle() {
            return title;
        }

        public String getUn_check_icon() {
            return un_check_icon;
        }

        public void setBox_icon(String box_icon) {
            this.box_icon = box_icon;
        }

        public void setBox_tips(String box_tips) {
            this.box_tips = box_tips;
        }

        public void setButton(Button button) {
            this.button = button;
        }

        public void setCheck_in_day(int check_in_day) {
            this.check_in_day = check_in_day;
        }

        public void setCheck_list(List<CheckListBean> check_list) {
            this.check_list = check_list;
        }

        public void setChecked_icon(String checked_icon) {
            this.checked_icon = checked_icon;
        }

        public void setContinuous_checkin_tips(String continuous_checkin_tips) {
            this.continuous_checkin_tips = continuous_checkin_tips;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIs_check_in(String is_check_in) {
            this.is_check_in = is_check_in;
        }

        public void setIs_login(String is_login) {
            this.is_login = is_login;
        }

        public void setLogin_btn_title(String login_btn_title) {
            this.login_btn_title = login_btn_title;
        }

        public void setRule(RuleBean rule) {
            this.rule = rule;
        }

        public void setRule_desc(String rule_desc) {
            this.rule_desc = rule_desc;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUn_check_icon(String un_check_icon) {
            this.un_check_icon = un_check_icon;
        }

        /**
         * Button with public fields only. The action stays a Gson JsonObject, so its keys remain
         * raw JSON for the consumer to read.
         */
        public static class Button {
            public JsonObject action;
            public String title;
        }

        /**
         * One day of the check-in list. Some fields are private behind accessors and others are
         * public and read directly, so both styles have to be kept when fields change.
         */
        public static class CheckListBean {

            private String day_title;
            private String is_check_in;
            /**
             * An int, so a missing or null value reads as 0.
             */
            private int reward_coin;

            /**
             * Rewards for this day; null when absent, since nothing initialises it.
             */
            public List<RewardBean> reward_list;
            public Tip tips;

            /**
             * Still filled by parsing; the annotation only causes compiler warnings where the
             * field is used.
             */
            @Deprecated
            public String treasure_url;

            public String getDay_title() {
                return day_title;
            }

            public String getIs_check_in() {
                return is_check_in;
            }

            public int getReward_coin() {
                return reward_coin;
            }

            public void setDay_title(String day_title) {
                this.day_title = day_title;
            }

            public void setIs_check_in(String is_check_in) {
                this.is_check_in = is_check_in;
            }

            public void setReward_coin(int reward_coin) {
                this.reward_coin = reward_coin;
            }

            /**
             * Reward entry with public string fields; num is a String here, while
             * TaskRewardsBean.num is an int.
             */
            public static class RewardBean {
                public String num;
                public String type;
                public String url;
            }
        }

        /**
         * Text plus a list of highlight strings; nothing in this class checks how the two relate.
         */
        public static class Tip {

            public String text;

            public List<String> highlight;

        }

        /**
         * Rule text split into title, detail and tips strings, each null when absent.
         */
        public static class RuleBean {
            private String detail;
            private String tips;
            private String title;

            public String getDetail() {
                return detail;
            }

            public String getTips() {
                return tips;
            }

            public String getTitle() {
                return title;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * Has no setters, so only parsing or reflection fills it, and its accessor names are camelCase
     * while the fields are snake_case.
     */
    public static class UserBean {

        /**
         * Kept as a string, so callers parse it before doing any arithmetic.
         */
        private String last_days;
        private String reward_rate;
        private String is_new;

        public String getLastDays() {
            return last_days;
        }

        public String getRewardRate() {
            return reward_rate;
        }

        /**
         * Compares the literal "1" with is_new through StringUtils.equalsNullable, so "1" gives
         * true and values such as "0" or "true" give false.
         */
        public boolean isNew() {
            return StringUtils.equalsNullable("1", is_new);
        }
    }

    /**
     * Chooses banners when it has at least one entry, otherwise banner_info. For example, banners
     * = [] with banner_info = [A, B] returns [A, B], and banners = [C] returns [C] whatever
     * banner_info holds. If both are null the result is null, so callers must check.
     */
    public List<BannersBean> getBanners() {
        return banners == null || banners.size() == 0 ? banner_info : banners;
    }

    /**
     * Lazily builds a TaskBean when none was set and stores it in task, so every later call
     * returns the same object. If task_list is null, the built list still has size 1 with a null
     * element, and callers iterating it see one null category.
     */
    public TaskBean getTask() {
        if (task == null) {
            task = new TaskBean();
            // Arrays.asList returns a fixed-size list, so calling add or remove on these
            // cate_items throws UnsupportedOperationException, while set only replaces the single
            // slot.
            task.setCate_items(Arrays.asList(task_list));
        }
        return task;
    }

    public AppPromoteBean getApp_promote() {
        return app_promote;
    }

    public BalanceBean getBalance() {
        return balance;
    }

    public List<BannersBean> getBanner_info() {
        return banner_info;
    }

    public String getBg_image_url() {
        return bg_image_url;
    }

    public CheckBean getCheck() {
        return check;
    }

    public StatusButton getNewer_webview_info() {
        return newer_webview_info;
    }

    public long getRemain_seconds() {
        return remain_seconds;
    }

    /**
     * Returns the raw seed, which is not updated when task is set separately.
     */
    public TaskBean.CateItemsBean getTask_list() {
        return task_list;
    }

    public UserBean getUser() {
        return user;
    }

    public WarOrderInfo getWar_order_info() {
        return war_order_info;
    }

    public String getWar_rule_desc() {
        return war_rule_desc;
    }

    public void setApp_promote(AppPromoteBean app_promote) {
        this.app_promote = app_promote;
    }

    public void setBalance(BalanceBean balance) {
        this.balance = balance;
    }

    public void setBanner_info(List<BannersBean> banner_info) {
        this.banner_info = banner_info;
    }

    public void setBanners(List<BannersBean> banners) {
        this.banners = banners;
    }

    public void setBg_image_url(String bg_image_url) {
        this.bg_image_url = bg_image_url;
    }

    public void setCheck(CheckBean check) {
        this.check = check;
    }

    public void setNewer_webview_info(StatusButton newer_webview_info) {
        this.newer_webview_info = newer_webview_info;
    }

    public void setRemain_seconds(long remain_seconds) {
        this.remain_seconds = remain_seconds;
    }

    /**
     * Setting null here makes the next getTask call rebuild from task_list.
     */
    public void setTask(TaskBean task) {
        this.task = task;
    }

    /**
     * Affects getTask only while task is still null; once getTask has cached a TaskBean, this
     * value is ignored there.
     */
    public void setTask_list(TaskBean.CateItemsBean task_list) {
        this.task_list = task_list;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setWar_order_info(WarOrderInfo war_order_info) {
        this.war_order_info = war_order_info;
    }

    public void setWar_rule_desc(String war_rule_desc) {
        this.war_rule_desc = war_rule_desc;
    }

    /**
     * Task categories held as two lists, cate_items and cate_titles; nothing here ties their
     * lengths or order together.
     */
    public static class TaskBean {

        public List<CateItemsBean> getCate_items() {
            return cate_items;
        }

        public List<String> getCate_titles() {
            return cate_titles;
        }

        public void setCate_items(List<CateItemsBean> cate_items) {
            this.cate_items = cate_items;
        }

        public void setCate_titles(List<String> cate_titles) {
            this.cate_titles = cate_titles;
        }

        /**
         * Declared after the accessors; placement does not affect Gson, which reads the field
         * names as keys.
         */
        private List<CateItemsBean> cate_items;
        private List<String> cate_titles;

        /**
         * One task category: an optional title, banners, description rows and the list of task
         * items, plus display strings such as right_desc and text_color.
         */
        public static class CateItemsBean {

            /**
             * Starts at -1 so an unset tag differs from an explicit 0; Gson keeps this initial
             * value when the key is absent, because the class has a no-argument constructor it can
             * call.
             */
            private int tag = -1;
            private String title;
            private String type;
            private List<BannersBean> banners;
            private List<DesBean> des;
            /**
             * An int flag read as 0 when the key is missing.
             */
            private int has_title;
            private List<ItemsBean> items;
            private String right_desc;
            private String task_img;
            /**
             * Colour text passed through as a string; its format is not checked here.
             */
            private String text_color;

            public List<BannersBean> getBanners() {
                return banners;
            }

            public List<DesBean> getDes() {
                return des;
            }

            public int getHas_title() {
                return has_title;
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            public String getRight_desc() {
                return right_desc;
            }

            public int getTag() {
                return tag;
            }

            public String getTask_img() {
                return task_img;
            }

            public String getText_color() {
                return text_color;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public void setBanners(List<BannersBean> banners) {
                this.banners = banners;
            }

            public void setDes(List<DesBean> des) {
                this.des = des;
            }

            public void setHas_title(int has_title) {
                this.has_title = has_title;
            }

            public void setItems(List<ItemsBean> items) {
                this.items = items;
            }

            public void setRight_desc(String right_desc) {
                this.right_desc = right_desc;
            }

            public void setTag(int tag) {
                this.tag = tag;
            }

            public void setTask_img(String task_img) {
                this.task_img = task_img;
            }

            public void setText_color(String text_color) {
                this.text_color = text_color;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Rule text for one task, as a title and a detail string.
             */
            public static class TaskRule {

                private String rule_title;
                private String rule_detail;

                public String getRule_detail() {
                    return rule_detail;
                }

                public String getRule_title() {
                    return rule_title;
                }

                public void setRule_detail(String rule_detail) {
                    this.rule_detail = rule_detail;
                }

                public void setRule_title(String rule_title) {
                    this.rule_title = rule_title;
                }
            }

            /**
             * One description row, an image string with a number string; num is not parsed here.
             */
            public static class DesBean {

                private String img;
                private String num;

                public String getImg() {
                    return img;
                }

                public String getNum() {
                    return num;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public void setNum(String num) {
                    this.num = num;
                }
            }

            public static class ItemsBean {
                private String task_title;
                private String task_subtitle;
                /**
                 * The JSON key is corner_icon while the field and its accessors use
                 * limit_time_icon; renaming the field leaves parsing unchanged, but changing the
                 * annotation value alters which key is read.
                 */
                @SerializedName("corner_icon")
                public String limit_time_icon;// 限时活动角标
                private String task_icon;
                private String medal_days;
                /**
                 * Camel-case, so the JSON key must be buttonAction exactly; it holds one or more
                 * buttons, each with its own action.
                 */
                private List<ButtonActionBean> buttonAction;
                private String progress_button;
                /**
                 * An int id; a missing key reads as 0.
                 */
                private int task_id;
                private String pic_tips;
                private List<TaskUserProgressBean> task_user_progress;
                private String task_description;
                private List<TaskRewardsBean> task_rewards;
                private TaskRule task_rule;
                /**
                 * Completion flag kept as text, with no boolean conversion in this class.
                 */
                private String is_completed;
                private String reward_description;
                private String show_type;
                private String reward_status;
                /**
                 * Both countdown values are strings, so callers must parse them before using them
                 * as numbers; a null or non-numeric value would fail at that parse.
                 */
                private String countdown_seconds;//倒计时 秒-单位
                private String countdown_round;//倒计时轮训间隔 秒-单位

                /**
                 * One reward line of a task. num is an int here, unlike the string counts
                 * elsewhere, and action is untyped.
                 */
                public static class TaskRewardsBean {

                    /**
                     * Untyped, so Gson fills it with generic maps or primitives, and readers must
                     * check its type.
                     */
                    private Object action;
                    private int num;
                    private String pic;
                    private String unit;

                    public Object getAction() {
                        return action;
                    }

                    public int getNum() {
                        return num;
                    }

                    public String getPic() {
                        return pic;
                    }

                    public String getUnit() {
                        return unit;
                    }

                    public void setAction(Object action) {
                        this.action = action;
                    }

                    public void setNum(int num) {
                        this.num = num;
                    }

                    public void setPic(String pic) {
                        this.pic = pic;
                    }

                    public void setUnit(String unit) {
                        this.unit = unit;
                    }
                }

                /**
                 * A button title with a typed ActionBeanX that describes what the button does.
                 */
                public static class ButtonActionBean {

                    private ActionBeanX action;
                    private String title;

                    public ActionBeanX getAction() {
                        return action;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setAction(ActionBeanX action) {
                        this.action = action;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    /**
                     * Action descriptor that can nest: its action field is another ActionBeanX, so
                     * a chain of any depth may be parsed, and code that walks it recursively needs
                     * to stop at null. Some fields are public and others private with accessors.
                     */
                    public static class ActionBeanX {

                        private String actionType;
                        /**
                         * The same type as the enclosing class; it is null when the JSON has no
                         * inner action, and that ends the chain.
                         */
                        public ActionBeanX action;
                        /**
                         * An int flag, 0 when absent.
                         */
                        public int back_flag;
                        public String block;
                        public String menu_type;
                        public String room_id;
                        public String rseat;
                        private String show_anchor_info;
                        /**
                         * Private with accessors, while neighbours such as show_share are public
                         * fields.
                         */
                        private String attention_anchor;//订阅主播
                        private String show_gift;
                        private String show_input;
                        public String show_share;
                        public String tab;
                        public String user_id;
                        public String anchor_id;
                        private String url;
                        private String appurl;
                        /**
                         * An int while qipu_id is a long, so ids beyond int range fit only in
                         * qipu_id.
                         */
                        private int video_id;
                        private long qipu_id;
                        /**
                         * An int flag that defaults to 0 when the key is missing.
                         */
                        private int is_initiative;

                        public ActionBeanX getAction() {
                            return action;
                        }

                        public String getActionType() {
                            return actionType;
                        }

                        public String getAppurl() {
                            return appurl;
                        }

                        public String getAttention_anchor() {
                            return attention_anchor;
                        }

                        public int getBack_flag() {
                            return back_flag;
                        }

                        public String getBlock() {
                            return block;
                        }

                        public int getIs_initiative() {
                            return is_initiative;
                        }

                        public long getQipu_id() {
                            return qipu_id;
                        }

                        public String getRoom_id() {
                            return room_id;
                        }

                        public String getRseat() {
                            return rseat;
                        }

                        public String getShow_anchor_info() {
                            return show_anchor_info;
                        }

                        public String getShow_gift() {
                            return show_gift;
                        }

                        public String getShow_input() {
                            return show_input;
                        }

                        public String getShow_share() {
                            return show_share;
                        }

                        public String getUrl() {
                            return url;
                        }

                        public int getVideo_id() {
                            return video_id;
                        }

                        public void setAction(ActionBeanX action) {
                            this.action = action;
                        }

                        public void setActionType(String actionType) {
                            this.actionType = actionType;
                        }

                        public void setAppurl(String appurl) {
                            this.appurl = appurl;
                        }

                        public void setAttention_anchor(String attention_anchor) {
                            this.attention_anchor = attention_anchor;
                        }

                        public void setBack_flag(int back_flag) {
                            this.back_flag = back_flag;
                        }

                        public void setBlock(String block) {
                            this.block = block;
                        }

                        public void setIs_initiative(int is_initiative) {
                            this.is_initiative = is_initiative;
                        }

                        public void setQipu_id(long qipu_id) {
                            this.qipu_id = qipu_id;
                        }

                        public void setRoom_id(String room_id) {
                            this.room_id = room_id;
                        }

                        public void setRseat(String rseat) {
                            this.rseat = rseat;
                        }

                        public void setShow_anchor_info(String show_anchor_info) {
                            this.show_anchor_info = show_anchor_info;
                        }

                        public void setShow_gift(String show_gift) {
                            this.show_gift = show_gift;
                        }

                        public void setShow_input(String show_input) {
                            this.show_input = show_input;
                        }

                        public void setShow_share(String show_share) {
                            this.show_share = show_share;
                        }

                        public void setUrl(String url) {
                            this.url = url;
                        }

                        public void setVideo_id(int video_id) {
                            this.video_id = video_id;
                        }
                    }
                }

                /**
                 * Progress on one task, with level and now_level kept as strings; their accessors
                 * are named getLevel and getNowLevel rather than after the fields.
                 */
                public static class TaskUserProgressBean {
                    private String level;
                    private String now_level;
                    private String unit;

                    public String getLevel() {
                        return level;
                    }

                    public String getNowLevel() {
                        return now_level;
                    }

                    public String getUnit() {
                        return unit;
                    }

                    public void setLevel(String level) {
                        this.level = level;
                    }

                    public void setNowLevel(String now_level) {
                        this.now_level = now_level;
                    }

                    public void setUnit(String unit) {
                        this.unit = unit;
                    }
                }

                public List<ButtonActionBean> getButtonAction() {
                    return buttonAction;
                }

                /**
                 * Returns the raw countdown_round string; the camelCase name differs from the
                 * field, so look up the field when searching for JSON keys.
                 */
                public String getCountDownRound() {
                    return countdown_round;
                }

                public String getCountDownSeconds() {
                    return countdown_seconds;
                }

                public String getIs_completed() {
                    return is_completed;
                }

                public String getLimit_time_icon() {
                    return limit_time_icon;
                }

                public String getMedal_days() {
                    return medal_days;
                }

                public String getPic_tips() {
                    return pic_tips;
                }

                public String getProgress_button() {
                    return progress_button;
                }

                public String getReward_description() {
                    return reward_description;
                }

                public String getReward_status() {
                    return reward_status;
                }

                public String getShow_type() {
                    return show_type;
                }

                /**
                 * Accessor names use camelCase while the field task_description is snake_case; the
                 * JSON key follows the field.
                 */
                public String getTaskDescription() {
                    return task_description;
                }

                public String getTask_icon() {
                    return task_icon;
                }

                public int getTask_id() {
                    return task_id;
                }

                public List<TaskRewardsBean> getTask_rewards() {
                    return task_rewards;
                }

                public TaskRule getTask_rule() {
                    return task_rule;
                }

                public String getTask_subtitle() {
                    return task_subtitle;
                }

                public String getTask_title() {
                    return task_title;
                }

                public List<TaskUserProgressBean> getTask_user_progress() {
                    return task_user_progress;
                }

                public void setButtonAction(List<ButtonActionBean> buttonAction) {
                    this.buttonAction = buttonAction;
                }

                public void setIs_completed(String is_completed) {
                    this.is_completed = is_completed;
                }

                public void setLimit_time_icon(String limit_time_icon) {
                    this.limit_time_icon = limit_time_icon;
                }

                public void setMedal_days(String medal_days) {
                    this.medal_days = medal_days;
                }

                public void setPic_tips(String pic_tips) {
                    this.pic_tips = pic_tips;
                }

                public void setProgress_button(String progress_button) {
                    this.progress_button = progress_button;
                }

                public void setReward_description(String reward_description) {
                    this.reward_description = reward_description;
                }

                public void setReward_status(String reward_status) {
                    this.reward_status = reward_status;
                }

                public void setShow_type(String show_type) {
                    this.show_type = show_type;
                }

                public void setTaskDescription(String task_description) {
                    this.task_description = task_description;
                }

                public void setTask_icon(String task_icon) {
                    this.task_icon = task_icon;
                }

                public void setTask_id(int task_id) {
                    this.task_id = task_id;
                }

                public void setTask_rewards(List<TaskRewardsBean> task_rewards) {
                    this.task_rewards = task_rewards;
                }

                public void setTask_rule(TaskRule task_rule) {
                    this.task_rule = task_rule;
                }

                public void setTask_subtitle(String task_subtitle) {
                    this.task_subtitle = task_subtitle;
                }

                public void setTask_title(String task_title) {
                    this.task_title = task_title;
                }

                public void setTask_user_progress(List<TaskUserProgressBean> task_user_progress) {
                    this.task_user_progress = task_user_progress;
                }
            }
        }
    }
}

/*
 * Gson-mapped model of a fan-group response. The top level holds user, fan-group and rank
 * sections, and lists of items, image tips, tabs and per-tab content. The nested static classes
 * describe each of these parts, and some of them are reused by other response models. Fields
 * without @SerializedName are bound by their field names. Several flags arrive as strings and are
 * read by comparing them with "1".
 */
package com.iqiyi.ishow.jalsaria.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.ImageTipBean;
import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.RechargeData;

import java.util.List;

/**
 * 粉丝团信息
 */
public class FansInfoData {

    public UserInfo user_info;
    public FansInfoBean fans_info;
    public RankInfo rank_info;
    public String msg;
    public String icon;
    public List<Items> items;
    public List<ImageTipBean> img;
    /**
     * Tab carries only a type and a title. Per-tab content lives in tabs_items, each entry with
     * its own type field.
     */
    public List<Tab> tabs;
    public List<TabItems> tabs_items;

    /**
     * True only when fans_info is present and is_owner is exactly "1". A null, "0" or "true" gives
     * false, and calling equals on the literal avoids a null dereference.
     */
    public boolean isOwner() {
        return fans_info != null && "1".equals(fans_info.is_owner);
    }

    /**
     * Stores the given list reference as it is.
     */
    public void setImg(List<ImageTipBean> img) {
        this.img = img;
    }

    public static class Tab {
        public String type;
        public String title;
    }

    /**
     * One shape shared by several kinds of row: task fields, member fields, product fields and
     * action fields. A row fills only the keys its JSON sends, so the rest stay null or 0.
     */
    public static class Items {

        @SerializedName("is_new")
        public String isNew;
        public String img_url;
        public String task_msg;     //任务描述
        public String task_name;    //任务名称
        public String action;
        /**
         * total and progress are ints, so a missing key reads as 0, giving 0 of 0.
         */
        public int total;           //总数
        public int progress;        //进度
        public String desc;
        @SerializedName("user_id")
        public String userId;                 //用户id
        @SerializedName("nick_name")
        public String nickName;               //String	用户昵称
        @SerializedName("experience")
        public String experience;
        @SerializedName("add_time")
        public String addTime;                //String	添加时间
        /**
         * The only member-related int here. Member rank and experience arrive as strings.
         */
        @SerializedName("fans_num")
        public int fansNum;                   //用户的粉丝数
        public String level;
        @SerializedName("icon")
        public String icon;                   //String	用户头像
        @SerializedName("fans_medal_url")
        public String fansMedalUrl;           //String	粉丝团等级图标链接
        public String product_url;
        public String product_id;
        public String product_name;
        public String product_desc;
        @SerializedName("rank")
        public String rank;           //排行
        public String img;
        public String limit;
        public String limit_desc;
        public String price;
        public String disable_img;
        public String stock;
        public String max_num;//限量数字
        public String title;
        public String action_url;
        /**
         * Nested object holding the data for the quick-send action: money and send types as ints,
         * room, product and receiver ids as strings.
         */
        public QuickSend quick_send;
        public ButtonAction button_action;
        public String is_open;
    }
/**
 * Pairs a RechargeData action with the text shown on its button.
 */
public static class ButtonAction{
    public RechargeData.ActionBehave  action;
    public String title;//buttun text
}

    public static class QuickSend{
        @SerializedName("money_type")
        public int moneyType;
        @SerializedName("room_id")
        public String roomId;
        @SerializedName("send_type")
        public int sendType;
        @SerializedName("product_id")
        public String productId;
        @SerializedName("manager_user_id")
        public String  managerUserId;
        public String to_uid;
        public int  price;
    }

    /**
     * Experience values and expiry arrive as strings, while fan-group status and auto-open status
     * are ints that read 0 when missing.
     */
    public static class UserInfo {
        public String icon;//用户头像地址
        public String level;
        public String expire_time;//到期时间
        public String left_experience;//升级还需要的经验
        public String today_experience;//今日完成的经验
        public String user_experience;//用户当前经验值
        public String next_level;
        public String fans_medal_url;
        public int fans_status;//粉丝团状态
        public int auto_status;//自动开启状态
        public String name;
    }

    /**
     * A description plus the ranked rows, each row a RankItems.
     */
    public static class RankInfo {
        public String desc;
        public List<RankItems> items;
    }

    public static class BuyOption {
        public int price;
        public int num;
        @SerializedName("expire_time")
        public String expireTime;
        @SerializedName("buy_time")
        public String buyTime;
        /**
         * Flags held as ints, unlike the "1" string flags elsewhere in this model.
         */
        @SerializedName("is_discounts")
        public int isDisCounts;
        @SerializedName("is_recommend")
        public int isRecommend;

        /**
         * The JSON key iconurl is bound to cornerUrl, so the Java name does not match the response
         * key.
         */
        @SerializedName("iconurl")
        public String cornerUrl;
    }

    public static class TabItems {

        public String type;
        public String special_action;

        public String msg;
        public String icon;
        public String fans_medal_url;
        @SerializedName("rule_title")
        public String ruleTitle;
        @SerializedName("rule_img")
        public String ruleImg;
        /**
         * Paging data for this tab's item list, read from the page_info key.
         */
        @SerializedName("page_info")
        public PageInfo pageInfo;           //分页数据
        /**
         * Video block, holding an icon and a list of ShortVideoBean.
         */
        public NewShortVideoBean videos;
        public List<Items> items;
    }

    /**
     * Fields are private with getters only, so outside code cannot modify them through this class.
     * isLike is true only for the exact string "1".
     */
    public static class ShortVideoBean {
        private String is_like;
        private String img;  //showing image
        private String title;  //showing title
        private String desc;  //showing desp
        private String action;

        public boolean isLike() {
            return "1".equals(is_like);
        }

        public String getAction() {
            return action;
        }

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class RankItems {
        public String user_id;    //用户id
        public String nick_name;  //String	用户昵称
        public String icon;       //String	用户头像链接
        public String experience; //String	用户当前经验
        public String fans_medal_url;//String	等级图标地址
        public String title;       //	String	荣誉标题
        public String title_url;//	String	荣誉图标链接
        public String room_id;
        public String rank;
        public String  is_live;

        public String is_follow;//是否关注
        public String  is_new;
    }

    /**
     * Fan-group state shared with JoinedJalsaRia and JalsaRiaDetail. Counters and experience are
     * mostly ints, while status flags such as is_fan and is_owner are strings.
     */
    public static class FansInfoBean {
        public int fans_level;//粉丝团等级
        public int user_score;
        public String fans_score_msg;//用户的经验
        public int day_experience;//当日可升级经验值

        public String is_fan;//粉丝团状态
        public String fans_name;//粉丝团名称
        public int fans_num;
        public String anchor_name;
        public String anchor_icon;
        public String e_msg;//经验变化描述
        public String tip_msg;

        public String is_owner;
        public String title_url;
        public String tips_action;
        public int fans_experience;
        /**
         * Starts as an empty string, so it stays non-null when the key is absent.
         */
        public String fans_total_rank_num = "";
        public int fans_week_experience;
        public int fans_max_experience;
        public int fans_left_experience;
        public List<FansTop> fans_top;
        public String next_title_url;
        public String fans_medal_url;
        public List<BuyOption> buy_options;
        public String user_experience;

        public String now_expire_time;
        public String shop_img;

        public int is_live;
        public String special_action;
        public int is_first_guard;
        public int price;
        public String action;
        public String expire_time;
        public String buy_time;
        public String ticket_num;


        /**
         * Replaces the list reference with the one given.
         */
        public void setBuy_options(List<BuyOption> buy_options) {
            this.buy_options = buy_options;
        }
    }
    public static class FansTop {
        public String icon;
    }

    /**
     * Here experience is an int reward, whereas Items keeps experience as a string.
     */
    public static class TaskInfoBean{
        public String img_url;
        public int total;           //总数
        public int progress;        //进度
        public int experience;      //奖励经验
        public String task_msg;     //任务描述
        public String is_new;
        public String task_name;
        public String action;
        public int fans_num;
    }
    public static class ActivityListBean{
        public String  img;
        public String  web_img;
        public String   action;
        public String url;
    }

    public static class  NewShortVideoBean{
        public String icon;
        public List<ShortVideoBean> items;
    }

}

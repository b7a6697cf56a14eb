/*
 * Table of int IDs, each naming one kind of chat-room message or event. Two constants with the
 * same value could not both be case labels in one switch, so each value must stay unique; as
 * declared, no two share one. The IDs fall into numeric families, mostly six-digit series grouped
 * by leading digits (1000xx, 1010xx, 1020xx, 9200xx, 9300xx, 9900xx, 9901xx), plus two negative
 * values and some seven- to ten-digit ones. Declarations do not follow numeric order, so search by
 * value before adding an ID.
 */
package com.iqiyi.ishow.beans.chat;

public class MessageID {

    /**
     * The 1000xx series runs 100001 to 100006 without a gap, then jumps to 100010 for the
     * mute-mode pair.
     */
    public static final int CHAT_MSG_START_LIVE = 100001;
    public static final int CHAT_MSG_STOP_LIVE = 100002;
    public static final int CHAT_MSG_PULL_IN = 100003;
    public static final int CHAT_MSG_PULL_OUT = 100004;
    public static final int CHAT_MSG_ON_MIC = 100005;
    public static final int CHAT_MSG_OFF_MIC = 100006;
    public static final int CHAT_MSG_OPEN_MUTE_MODE = 100010;
    public static final int CHAT_MSG_CLOSE_MUTE_MODE = 100011;

    /**
     * 3007 is a four-digit ID belonging with the 300x lottery IDs (3003 to 3006), not with the
     * six-digit 100xxx run around it.
     */
    public static final int CHAT_MSG_MEDAL_ALERT = 3007;

    public static final int CHAT_MSG_MONITOR_WARN = 107001;

    public static final int CHAT_MSG_USE_OBJECT = 105001;

    /**
     * These run 101001 to 101009 in pairs: each odd value has its NO_ counterpart at the next even
     * value, and KICK_OUT (101009) has none; the series then jumps to 101012.
     */
    public static final int CHAT_MSG_BAN_TEXT = 101001;
    public static final int CHAT_MSG_NO_BAN_TEXT = 101002;
    public static final int CHAT_MSG_BAN_SPEAK = 101003;
    public static final int CHAT_MSG_NO_BAN_SPEAK = 101004;
    public static final int CHAT_MSG_SET_ADMIN = 101005;
    public static final int CHAT_MSG_NO_SET_ADMIN = 101006;
    public static final int CHAT_MSG_SET_TEMP_ADMIN = 101007;
    public static final int CHAT_MSG_NO_SET_TEMP_ADMIN = 101008;
    public static final int CHAT_MSG_KICK_OUT = 101009;
    public static final int CHAT_MSG_ROOM_BOARD_UPDATE = 101012;

    /**
     * The 1020xx series is declared out of order (102009 before 102010, 102014 before 102007), and
     * 102013 STAR_METEOR_SHOWER is declared much further down; 102004, 102005, 102006 and 102008
     * are the values not taken.
     */
    public static final int CHAT_MSG_SEND_GIFT = 102001;
    public static final int CHAT_MSG_SEND_STAR = 102002;
    public static final int CHAT_MSG_ATTENTION_ANCHOR = 102003;
    public static final int CHAT_MSG_BEGINNER_GUIDE = 102012;//新手礼包广播
    public static final int CHAT_MSG_PK_START = 102009;//PK广播
    public static final int CHAT_ROOM_HEART = 102010;
    public static final int CHAT_MSG_PERSONAL_GIFT = 102011;//普通礼物
    public static final int CHAT_MSG_SHOW_ROCKET_EFFECT = 102014;//展示道具
    public static final int CHAT_MSG_LUCKY_REWARD_LESS = 102007;
    /**
     * 3001 belongs with the four-digit 30xx IDs (3002 to 3007, 3014, 3016, 3017, 3052, 3070), not
     * with the 1020xx IDs above it.
     */
    public static final int CHAT_MSG_CHANGE_ENTRANCE = 3001;

    public static final int CHAT_MSG_LIVE_LOTTERY_START = 3003;
    public static final int CHAT_MSG_PARTICIPATE_LOTTERY = 3004;
    public static final int CHAT_MSG_LIVE_LOTTERY_RESULT = 3005;
    public static final int CHAT_MSG_LIVE_LOTTERY_END = 3006;

    public static final int CHAT_MSG_ANCHOR_NOTIFY = 106001;
    /**
     * 5000010 has seven digits and differs from the six-digit 500001 on the next line; 5000013 and
     * 5000015 share the seven-digit form, so count digits when matching a value.
     */
    public static final int CHAT_MSG_USER_LVL_UP = 5000010; //升级提示
    public static final int CHAT_MSG_TASK_REWARD = 500001;
    public static final int CHAT_MSG_WATCH_REWARDS = 5000013;
    public static final int CHAT_MSG_ANCHOR_SEASON_ALERT = 700118;
    /****************************************** 网络连接 ************************************************/

    public static final int LIANMAI_PUBLIC_CONNECTED = 9000030;
    /**
     * The seven-digit 9000xxx values hold two runs, 9000001 to 9000003 below and 9000030 to
     * 9000031 here, with nothing declared in between.
     */
    public static final int LIANMAI_PUBLIC_DISCONNECTED = 9000031;

    public static final int CHAT_ROOM_DISCONNECT = 9000001;//在线人数+取消
    public static final int CHAT_ROOM_CONNECTING = 9000002;
    public static final int CHAT_ROOM_CONNECTED = 9000003;

    /**
     * Negative, so it cannot equal any positive ID in this class; EVENT_SHOW_LIVE_ROOM_COMMON_POP
     * (-10001) is the only other negative value.
     */
    public static final int CHAT_MSG_NEW_TYPE = -1;

    public static final int CHAT_MSG_ONLINE_AUDIENCE = 400001;//在线人数
    public static final int CHAT_MSG_UPDATE_ACTIVITIES = 400002;
    public static final int CHAT_MSG_PUBLIC_ACT_REFRESH = 400003;
    public static final int CHAT_MSG_PUBLIC_ACT_EXTENDED = 400004;
    public static final int CHAT_MSG_PUBLIC_ACT_WILL_END = 400005;

    public static final int CHAT_MSG_PRIVATE = 300002;//普通聊天信息
    public static final int CHAT_MSG_PUBLIC = 300001;//普通聊天信息

    public static final int CHAT_MSG_ONLINE_OFFLINE = 200001;//在线人数+离开,在线人数+进入

    public static final int CHAT_MSG_SPEAK = 103001;//聊天信息+禁言
    public static final int NEW_CHAT_MSG_SPEAK = 103002;

    public static final int CHAT_MSG_SEND_ROCKET = 600040;// 发射火箭
    public static final int CHAT_MSG_FLY_SCREEN = 600050;// 普通飞屏
    public static final int CHAT_MSG_FLY_SCREEN_TRIGGER = 600200;// 触发级飞屏

    public static final int CHAT_MSG_ANCHOR_UPGRADE = 600001;//主播升级提示
    public static final int CHAT_MSG_BUY_GIFT = 600004;//请求购买礼物

    public static final int CHAT_MSG_SHOW_EFFECT = 59000;

    public static final int CHAT_MSG_LUCKY_REWARD_MORE = 600007;

    /**
     * 1000010002 is the largest value here and still below Integer.MAX_VALUE (2147483647), so it
     * fits in int; with 1000010001, 1000010003 and 1000010004 declared below it forms a gapless
     * ten-digit run.
     */
    public static final int CHAT_MSG_LAST = 1000010002;//左边最新消息

    public static final int CHAT_MSG_CLICK_HEART_BUBBLE = 110001;


    public static final int CHAT_MSG_PICK_CARD = 1008;
    public static final int EVENT_SHOW_LIVE_ROOM_COMMON_POP = -10001;

    /**
     * 1000000 and 1000001 have seven digits, so they are distinct from the ten-digit 10000100xx
     * run and the eight-digit 10000010 and 10000012.
     */
    public static final int CHAT_MSG_RUSH_RANKLIST = 1000000;//本场pk排行榜Pk_Rank_List
    public static final int CHAT_MSG_PRIVATE_RUSH_RANKLIST = 1000001;//私密俱乐部排行榜

    public static final int CHAT_MSG_WELCOME = 1000010001;//你是本恋爱群第

    public static final int CHAT_MSG_LOVE_GROUP_GUIDE = 1000010003;//换个发言姿势

    public static final int CHAT_MSG_LIGHTING_GUIDE = 1000010004;//截屏分享

    public static final int JALSARIA_RENAME_MSG = 700051; // 群改名


    public static final int CHAT_MSG_PUBLIC_GENERAL = 1100002;//普通后台推送消息

    public static final int CHAT_MSG_COMMON_TOAST = 1100004;//提示消息的布局改成和后台协议一致，以后直接走这个消息

    public static final int CHAT_MSG_INVITE_FRIENDS_NOTIFY = 950001;//邀请队友通知

    public static final int CHAT_MSG_PRIVATE_ROOM_CLOSED = 950002;//私密房间创建者关闭房间

    /**
     * 990001 to 990010 form an unbroken run, so the next free value in it is 990011; the 9901xx
     * IDs below are a separate series starting at 990101.
     */
    public static final int CHAT_MSG_MULTILINK_PK_INVITE = 990001;
    public static final int CHAT_MSG_MULTILINK_PK_REJECT = 990002;
    public static final int CHAT_MSG_MULTILINK_PK_CANCEL = 990003;
    public static final int CHAT_MSG_MULTILINK_PK_START = 990004;
    public static final int CHAT_MSG_MULTILINK_PK_SETTLEMENT = 990005;
    public static final int CHAT_MSG_MULTILINK_PK_END = 990006;
    public static final int CHAT_MSG_MULTILINK_UPDATE_OPPOSITE_MIC_LIST = 990007;
    public static final int CHAT_MSG_MULTILINK_OPPOSITE_MIC_GIFT = 990008;
    public static final int CHAT_MSG_MULTILINK_OPPOSITE_MIC_CHARM = 990009;
    public static final int CHAT_MSG_MULTILINK_PK_PROGRESS = 990010;

    public static final int CHAT_MSG_MULTILINK_READY = 990101;//准备好了
    @Deprecated
    public static final int CHAT_MSG_MULTILINK_SUCESS = 990102;//连线成功 (私密房间)
    /**
     * Belongs to the 9200xx VALLAREX series declared below (920001-920006), not to the 9901xx run
     * around it.
     */
    public static final int VALLAREX_START_NOTIFY = 920005;//连线成功（海外）
    public static final int CHAT_MSG_MULTILINK_END = 990103;//连线结束

    public static final int CHAT_MSG_MULTILINK_MUTE_STATE_CHANGE = 990104;//对方连麦话筒状态发生变化（开/关)


    /*海外req连麦*/
    public static final int VALLAREX_PUBLIC_REQUEST = 920002;
    /**
     * Declared out of order, 920002 before 920001; together with 920005 above, every value from
     * 920001 to 920006 is taken.
     */
    public static final int VALLAREX_ANCHOR_PRIVATE = 920001;
    public static final int VALLAREX_PRIVATE_RESPONSE = 920003;

    public static final int VALLAREX_JOIN_MIC = 920004;

    public static final int VALLAREX_MIC_LINK_MUTE_STATE = 920006;


    /*派对语音*/
    public static final int CHAT_MSG_AUDIO_CHANGE_BG = 980002;
    public static final int CHAT_MSG_AUDIO_LIVE_UPDATE_MIC = 980001;
    /**
     * 930008 belongs to the 9300xx series declared below, not to the 9800xx pair above it.
     */
    public static final int CHAT_MSG_MIC_CHARM = 930008;

    /*彩蛋*/
    public static final int CHAT_MSG_SHOW_DOWNLOAD_APP = 1100001;

    /**
     * 10000012 has eight digits, like 10000007, 10000008 and 10000010 further down, and must not
     * be confused with the seven-digit 1000001.
     */
    public static final int CHAT_MSG_UPDATE_JALSARIA_LEVEL = 10000012;

    /*粉丝团*/
    public static final int JALSARIA_JOIN_MSG = 700050;

    /**
     * This block holds 930001 to 930003 and 930009 to 930010; with 930004 to 930008 declared
     * elsewhere, the whole range 930001 to 930010 is in use, so a new ID in this series needs
     * 930011 or higher.
     */
    public static final int CHAT_MSG_UPDATE_MIC_LIST = 930001;
    public static final int CHAT_MSG_ACCEPT_UP_MIC_APPICATION = 930002;
    public static final int CHAT_MSG_MIC_INVITE = 930003;
    public static final int CHAT_MSG_MIC_UPDATE_BOSS_INFO = 930009;
    public static final int CHAT_MSG_CHANGE_MODE = 930010;


    /**
     * These step by thousands (703000, 704000, 705000) and stay clear of the 7000xx and 7001xx IDs
     * such as 700050 and 700118.
     */
    public static final int CHAT_MSG_NEWUSER_WIDGET_REWARD = 705000;
    public static final int CHAT_MSG_INNER_FRAME_UPDATE = 704000;
    public static final int CHAT_MSG_BIRTH_UPDATE = 703000;
    /*飞机票广播*/
    public static final int CHAT_MSG_SEND_VIRTUAL = 500008;
    public static final int STAR_METEOR_SHOWER = 102013;

    /*抽宾仪式*/
    public static final int BOX_APPEAR_MSG = 600031;
    public static final int GIFT_BOX_MSG = 600032;

    public static final int GIFT_STREAM_FLY_SCREEN = 600070;
    /**
     * With CHAT_MSG_HOUR_RANK_TOP3 (700098) below, 700098 to 700100 are consecutive and all taken.
     */
    public static final int CHAT_MSG_TOP_RANK_NEW = 700100;
    public static final int CHAT_MSG_TOP_RANK = 700099;
    public static final int CHAT_MSG_HOT_RANK = 700091;
    public static final int CHAT_MSG_HOTSTEP_THANK_USER = 700015;
    public static final int CHAT_MSG_GET_STAR = 500002;
    /**
     * 3014 is a four-digit 30xx ID, unrelated to the 500002 above it and the 9600xx IDs below.
     */
    public static final int CHAT_MSG_GET_CHIP = 3014;
    public static final int CHAT_MSG_GROUP_BATTLE_INFO = 960001;
    public static final int CHAT_MSG_GROUP_BATTLE_START = 960002;
    public static final int CHAT_MSG_GROUP_BATTLE_END = 960003;

    public static final int CHAT_MSG_PRIVATE_ANCHOR_PK = 500007;
    public static final int CHAT_MSG_PLUGIN_REWARDS = 3070;

    public static final int CHAT_MSG_HOUR_RANK_TOP3 = 700098;

    //主播升级进度
    public static final int CHAT_MSG_UPDATE_BOTTOM_BAR_PRIVATE = 10000010;
    /**
     * The public value 10100008 differs from the private 10000010 in more than its last digit, so
     * neither can be derived from the other by an offset.
     */
    public static final int CHAT_MSG_UPDATE_BOTTOM_BAR_PUBLIC = 10100008;

    public static final int CHAT_MSG_PRIVATE_GENERAL = 1100005;//后台下发消弹窗消息
    public static final int EVENT_RAIN_EMOJI = 700087;//表情雨事件
    public static final int EVENT_FIRST_CHARGE_REWARD_DIALOG = 10000007;//弹英雄帖
    public static final int EVENT_FIRST_CHARGE_LOVE_EMIT_DIALOG = 10000008;//弹明信片
    public static final int NEW_DANMU_MSG_SPEAK = 103003;//粉丝弹幕
    public static final int CHAT_MSG_PK_COUNT_DOWN = 700008; //pk倒计时
    public static final int CHAT_MSG_CONTRIBUTE = 700095;
    public static final int CHAT_MSG_FEED_PUBLIC = 3016;//直播间发Feed事件
    public static final int CHAT_MSG_FEED_PRIVATE = 3017;//直播间发Feed事件
    /**
     * 2100006 differs from EVENT_ANCHOR_TASK_COMPLETE (1100006) only in its first digit.
     */
    public static final int EVENT_PUBLISH_FEED_CALLBACK = 2100006;//扣完钱再通知发布直播预告

    /**
     * 7606 to 7609 form a four-digit run; 7609 (EVENT_MSG_CANCEL_PK_PUNISHMENT) is declared
     * further down.
     */
    public static final int CHAT_MSG_PK_KILL = 7606;//浇灭气焰
    public static final int CHAT_MSG_PK_PROGRESS = 7607;//主播pk进度
    public static final int CHAT_MSG_PK_TREASURE_CHEST = 7608;//获取宝箱
    public static final int CHAT_MSG_RANKING_REWARDS_GUIDE = 5000015;//运营引导buyBadge
    public static final int CHAT_MSG_MIC_ACTION = 930005;//上下麦活动效果
    public static final int CHAT_MSG_MIC_GIFT = 930006;//送礼物效果
    public static final int CHAT_MSG_TOAST = 930004;//toast消息

    /**
     * 940004 to 940007 run without a gap; no value from 940001 to 940003 is declared in this
     * class.
     */
    public static final int CHAT_MSG_BLIND_DATE_TIER_1 = 940004;//第一层gif
    public static final int CHAT_MSG_BLIND_DATE_TIER_2 = 940005;//第二层gif
    public static final int CHAT_MSG_BLIND_DATE_TIER_3 = 940006;//第三层gif
    public static final int CHAT_MSG_BLIND_DATE_PICKUP = 940007;//捡空投


    public static final int EXTENSION_PRIVATE_MSG = 500009;//LE_SDK

    public static final int CHAT_POKE_USER_EFFECT = 3002;//戳一下成功后提示消息

    public static final int CHAT_MSG_SWITCH_USER_PUBLISH_STREAM = 930007;//请求用户上下推流

    public static final int EVENT_MSG_CANCEL_PK_PUNISHMENT = 7609;


    public static final int CHAT_MSG_AUDIENCE_LINK_ACCEPT_APPLY = 970001;//邀游戏嘉宾同意申请
    public static final int CHAT_MSG_AUDIENCE_LINK_PUSH_STREAM = 970002;//邀游戏嘉宾推流
    public static final int EVENT_SINGER_CONTEST = 3052;// 唱歌比赛

    /**
     * Continues the 11000xx series (1100001, 1100002, 1100004, 1100005, 1100006), in which 1100003
     * is the only value not taken.
     */
    public static final int EVENT_ANCHOR_TASK_COMPLETE = 1100006;

    /**
     * 700117 sits directly below CHAT_MSG_ANCHOR_SEASON_ALERT (700118), declared near the top.
     */
    public static final int EVENT_SHOW_DIANFENG_POP = 700117;

}

/*
 * Holds the app's cloud-delivered configuration as a Gson-mapped bean, with nested static classes
 * for the object-valued keys. Each @SerializedName gives the JSON key a field is read from, and
 * several Java names differ from their keys. @Keep on the outer class and on every nested class
 * keeps these names through code shrinking, so reflective mapping still finds them. The implicit
 * no-arg constructor runs the field initializers, so fields with initial values keep them when the
 * key is absent. Fields without one stay null or 0. The only logic is isShowVoice and
 * HwHomeWatchGuideConfig.toString.
 */
package com.iqiyi.ishow.config;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.TeenagerMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Keep
public final class CloudConf {

    /**
     * Object under "calritec". The Java field image_maxsize is filled from the key
     * "image_max_size", and isOpenTips stays 0 when its key is absent.
     */
    @Keep
    public static class CalriTec {
        @SerializedName("image_max_size") public long image_maxsize;
        @SerializedName("storage_expire_time") public String storage_expire_time;
        @SerializedName("is_open_tips") public int isOpenTips;
    }

    /**
     * Kept as the string "30" when the key is missing.
     */
    @SerializedName("task_watch_video") public String task_watch_video = "30";

    // 任务看直播
    @SerializedName("task_watch_live") public TaskWatchLive task_watch_live = new TaskWatchLive();
    /**
     * Its defaults are strings, not numbers. The outer field is created eagerly, so it is non-null
     * even when "task_watch_live" is absent.
     */
    @Keep
    public static class TaskWatchLive {
        @SerializedName("minute") public String minute = "5";
        @SerializedName("reward") public String reward =  "10";
        @SerializedName("unit") public String unit =  "金币";
    }

    /**
     * These list fields are null, not empty, when their key is absent, so readers must check for
     * null.
     */
    @SerializedName("check_url_whitelist") public ArrayList<String> checkUrlWhitelist;

    @SerializedName("search_word") public ArrayList<String> searchWordList;

    @SerializedName("free_flow_service") public ArrayList<String> freeFlowArrayList;

    @SerializedName("close_emperor") public String closeEmperor;

    @SerializedName("paopao_chat_dispatch") public String paopaoChatDispatch;

    @SerializedName("paopao_chat_timeout") public String paopaoChatTimeOut;

    /**
     * Nested object. railNum defaults to 0 when "rail_num" is missing.
     */
    @SerializedName("bullet_screen") public BulletScreen bulletScreen;

    @SerializedName("youth_switch") public String youthSwitch;

    @SerializedName("login_entry_show") public String loginEntryShow;

    @SerializedName("teenager_mode") public TeenagerMode teenagerMode;

    @SerializedName("poke_on") public String pokeOn;


    @Keep
    public static class BulletScreen {
        @SerializedName("placeholder")
        public String placeholder;
        @SerializedName("rail_num") public int railNum;
    }

    /**
     * open is read as a String, so any comparison has to be on text.
     */
    @SerializedName("quiesce_install") public Quiesce quiesceInstall;
    @Keep
    public static class Quiesce {
        @SerializedName("open") public String open;
        @SerializedName("download_url") public String downloadUrl;
    }

    @SerializedName("click_guide_msg") public ClickGuideMsg clickGuideMsg;
    @Keep
    public static class ClickGuideMsg {
        @SerializedName("watch_time") public String watchTime;
        @SerializedName("content") public String content;
    }

    @SerializedName("sticker_gift") public StickerGift stickerGift;
    @Keep
    public static class StickerGift {
        @SerializedName("num_limit") public String numLimit;
        /**
         * The Java name duration is filled from the JSON key "destroy_time".
         */
        @SerializedName("destroy_time") public String duration;
    }

    /**
     * Unlike most switches here, this one is an int and reads 0 when absent.
     */
    @SerializedName("gray_cover_open") public int grayCoverOpen;
    @SerializedName("abtests") public String abtests;
    @SerializedName("anr") public String anr;
    // 返回到tab计时(页面切换)
    @SerializedName("back_tab_time") public int backTabTime;
    @SerializedName("app_latest_version") public String appLatestVersion;
    // 关注引导次数
    @SerializedName("follow_guide_times") public int followGuideTimes;
    @SerializedName("guide") public Guide guide;
    @Keep
    public static class Guide {
        @SerializedName("complete_line_num") public int complete_line_num;
        @SerializedName("max_times") public int max_times;
    }

    /**
     * The Java name showRedpack maps to the key "show_eight_login_reward". Search the JSON by the
     * key, not the field name.
     */
    @SerializedName("show_eight_login_reward") public int showRedpack;
    @SerializedName("calritec") public CalriTec calriTec;

    /**
     * The three strings default to "" so they are never null when their keys are omitted.
     * bizParams has no initializer and stays null.
     */
    @SerializedName("fw_config") public FWConfig fWConfig;
    @Keep
    public static class FWConfig {
        @SerializedName("biz_id") public String bizId = "";
        @SerializedName("biz_plugin") public String bizPlugin = "";
        @SerializedName("biz_params") public BizParams bizParams;
    }
    /**
     * Reached through FWConfig.bizParams. Its own "biz_params" key is a String, separate from the
     * outer object-valued key with the same name.
     */
    @Keep
    public static class BizParams {
        @SerializedName("biz_sub_id") public String bizSubId = "";
        @SerializedName("biz_params") public String bizParams = "";
        @SerializedName("biz_dynamic_params") public String bizDynamicParams = "";
        @SerializedName("biz_extend_params") public String bizExtendParams = "";
        @SerializedName("biz_statistics") public String bizStatistics = "";
    }

    // 是否开启水印
    @SerializedName("live_watermark") public String waterMarkSwitch;
    // webview使用SWWEBVIEW
    @SerializedName("sw_webview") public int swWebView;
    /**
     * List form of the URL config. It is null when the key is missing.
     */
    @SerializedName("sw_webview_url") public List<String> swWebViewUrlList;
    // 首页刷新提示时间间隔
    @SerializedName("homepage_refresh_tip_time") public String homePageRefreshTime;
    // 上传播放器日志
    @SerializedName("upload_player_log") public int uploadPlayerLog;
    // 开启webview的硬件加速
    @SerializedName("webview_render") public int isOpenHardWareAcc;
    // 是否显示半屏播放弹窗
    @SerializedName("show_half_play_dialog") public int showHalfPayDialog = 0;
    // 开启gift_log
    @SerializedName("open_gift_log") public int openGiftLog = 0;

    @SerializedName("gift_map_disable") public String gift_map_disable;
    // https://引导的网站白名单
    @SerializedName("https_white_list") public List<String> httpsWhiteList;
    //连麦默认位置
    @SerializedName("mcu_layout") public Map<String, Map<String, String>> mcuLayout;
    //开启语音输入
    @SerializedName("voice_input") public int voiceInput;
    /**
     * Only exactly 1 gives true. An absent key (0) or any other number gives false.
     */
    public boolean isShowVoice() {
        return voiceInput == 1;
    }
    /**
     * The explicit 0 initializers here match the int default and document the off state.
     */
    @SerializedName("bxg_audit") public int bxgAudit = 0;
    // 是否开启高级美颜
    @SerializedName("advanced_beauty") public int advancedBeauty = 0;
    @SerializedName("push_stream_delivery_interval") public int pushStreamDeliveryInterval;
    // 连刷时间
    @SerializedName("continue_send_interval") public int quickSendInterval;
    // 是否显示免责声明
    @SerializedName("show_disclaimer") public String showDisclaimer;
    @SerializedName("static_file_domain") public String staticfiledomain;
    // 登录引导
    @SerializedName("login_guide") public LoginGuideConfig loginGuideConfig;
    @SerializedName("egg_effect_max") public int eggEffectMax;
    /**
     * Object under "login_guide". guideLogin is read from its inner "guide" key, and
     * loginGuideInfo holds a single picture string.
     */
    @Keep
    public static class LoginGuideConfig {
        @SerializedName("guide") public String guideLogin;
        @SerializedName("login_guide_info") public LoginGuidePic loginGuideInfo;
    }
    @Keep
    public static class LoginGuidePic {
        @SerializedName("pic") public String pic;
    }

    /**
     * All three values arrive as strings. Callers must parse them before using them as counts or
     * delays.
     */
    @SerializedName("huawei_guide_config") public HwHomeWatchGuideConfig huaweiHomeWatchGuideConfig;
    @Keep
    public static class HwHomeWatchGuideConfig {
        @SerializedName("delay_times") public String delayTimes;
        @SerializedName("slide_tabs_num") public String slideTabsNum;
        @SerializedName("show_times") public String showTimes;

        /**
         * Each value is wrapped in single quotes. A missing key prints as 'null'.
         */
        @Override
        public String toString() {
            return "HwHomeWatchGuideConfig{" +
                    "delayTimes='" + delayTimes + '\'' +
                    ", slideTabsNum='" + slideTabsNum + '\'' +
                    ", showTimes='" + showTimes + '\'' +
                    '}';
        }
    }

    @SerializedName("drop_msg_list") public List<String> drop_msg_list;
    /**
     * The Java name jumpActionType maps to the key "action_type".
     */
    @SerializedName("action_type") public String jumpActionType;
    @SerializedName("watch_recommend_delay_time") public int watchRecommendDelayTime;
    @SerializedName("watch_recommend") public int watchRecommend;
    /**
     * GuideInBag is declared further down. Its show_times and show_time are separate keys, a count
     * and a time.
     */
    @SerializedName("bags_new_guide_conf") public GuideInBag guideInBag;
    @SerializedName("audience_link_conf") public AudienceLinkConfig audienceLinkConfig;
    @Keep
    public static class AudienceLinkConfig {
        // 是否显示连线按钮
        @SerializedName("show_button") public int showButton;
        // 限制等级
        @SerializedName("limit_charm_level") public int limitCharmLevel;
    }
    @SerializedName("sensor_disable_type") public List<String> sensorSisableType;
    /**
     * Defaults to 3 when "use_gesture_limit" is absent.
     */
    @SerializedName("use_gesture_limit") public int useGestureLimit = 3;

    @Keep
    public static class GuideInBag {
        // 引导框显示次数
        @SerializedName("show_times") public int showTimes;
        // 引导框显示时间
        @SerializedName("show_time") public int showTime;
        // 产品id
        @SerializedName("product_id") public String productId;
    }

}

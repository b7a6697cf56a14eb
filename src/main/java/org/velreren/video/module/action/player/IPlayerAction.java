/*
 * Defines integer action codes for a player module as public static final int fields of a final
 * class with no methods and no state. The codes sit in numeric bands: 101–108 for play requests,
 * 201–235, 500–516, 601–637, 700–716, 801–844, 900, 1000–1010 and 1101. Declaration order does not
 * follow the numbers, so a band's values are spread across the class. Each field is a compile-time
 * constant, so Java copies its value into every class that reads it; a changed number takes effect
 * there only after those classes are recompiled. Every value here is distinct.
 */
package org.velreren.video.module.action.player;

/**
 * A new code needs a number no other field here already uses. Two names with one value could not
 * be told apart when matched by value, and a switch listing both as case labels would not compile.
 */
public final class IPlayerAction {

    // play actions
    public static final int ACTION_PLAY_WITH_QIMO = 101;
    public static final int ACTION_PLAY_WITH_DOWNLOAD_OBJECT = 102;
    public static final int ACTION_PLAY_USE_ACTIVITY = 103;
    public static final int ACTION_PLAY = 105;
    public static final int ACTION_PLAY_ADVANCE = 106;
    public static final int ACTION_PLAY_NOPRELOAD = 107;
    public static final int ACTION_PLAY_BEHAVIOR_RECORD = 108;

    //action id START
    public static final int ACTION_IF_SUPPORT_HWDECODE = 201;//相当于ACTION_IS_SUPPORT_HARDWARE_DECODE
    public static final int ACTION_GET_CUPID_VERSION = 202;
    public static final int ACTION_GET_NETWORK_COMMON_PARAMS = 203;
    public static final int ACTION_GET_CURRENT_CORE = 204;
    public static final int ACTION_IS_THIRD_PARTNER = 205;
    public static final int ACTION_GET_THIRD_PARTNER_VERSION = 206;
    public static final int ACTION_GET_THIRD_PARTNER_PLATFORM = 207;
    public static final int ACTION_GET_THIRD_PARTNER_SECURITY_CODE_ONE = 208;
    public static final int ACTION_GET_THIRD_PARTNER_SECURITY_CODE_TWO = 209;
    public static final int ACTION_IF_MINI_PLAYER_SHOWING = 211;//在Mini_player页面返回是否正在显示,会阻塞住线程，所以建议如无必要，不要调用这个action
    public static final int ACTION_RESUME_PLAYER = 212;
    public static final int ACTION_GET_LAST_BITSTREAM = 213;
    public static final int ACTION_SET_FROM_PLUGIN_ACTIVITY = 214;//七巧板标记
    public static final int ACTION_GET_IS_PLAY_LAND = 215;
    public static final int ACTION_REWARD_DIALOG_DISMISS_RESUME_PLAYER = 217;//关闭奖励弹窗，恢复视频
    public static final int ACTION_START_VIEW_TIME_COUNTING = 218;//开始计时
    public static final int ACTION_STOP_VIEW_TIME_COUNTING = 219;//停止计时
    /**
     * Forms a get/set pair with the next field: 220 reads the rate and 221 writes it.
     */
    public static final int ACTION_GET_USER_CHOSEN_RATE = 220;
    public static final int ACTION_SET_USER_CHOSEN_RATE = 221;
    public static final int ACTION_IS_USER_SKIP_HEAD_AND_TAIL = 222;//设置用户是否选择了“不再提示跳过片头片尾”
    public static final int ACTION_PAUSE_PLAYER = 223;//暂停播放
    public static final int ACTION_PRELOAD = 224;
    public static final int ACTION_HOTPLAY_PRELOAD = 225;
    public static final int ACTION_PLAYER_INIT = 226;
    public static final int ACTION_BATCH_PRELOAD = 228;     //三方CP播放前批量预解析下一集视频地址+定位地址
    public static final int ACTION_CHECK_FFMPEG_LIB_EXIST = 229;     //三方CP播放，检测ffmpeg库是否存在
    public static final int ACTION_GET_V_CODEC_ABILITY = 230;  //用户首选系统编解码器判断
    public static final int ACTION_GET_CORE_DOWNLOAD_PROGRESS = 231;  //获取八核和九核的下载进度信息
    public static final int ACTION_IS_CORE_DOWNLOADING = 232;       //四核是否是下载中
    public static final int ACTION_GET_VIDEO_EXTENSION = 233;       //获取视频的封装格式
    /**
     * Declared before 234 even though its value is higher. The 200 band also gets 227, which is
     * declared at the very end of the class.
     */
    public static final int ACTION_GET_V_CODEC_ABILITY_STR = 235; //用户首选系统编解码器判断
    public static final int ACTION_PRELOAD_WITH_REG_KEY = 234; //启动页预解析

    /*后面action扩展都请加在此处，便于区分*/
    public static final int ACTION_NEW_SEARCH_DATA = 500;//跟搜索交互数据的ACTION，临时做播放器取搜索数据使用
    public static final int ACTION_GET_CUP_ID = 507; //获取cupid 广告sdk里的id
    public static final int ACTION_GET_SERVER_API_VERSION = 506;//获取player接口版本号
    public static final int ACTION_GET_AD_PLAYER_ID = 508;//获取ad_player_id
    public static final int ACTION_GET_QIMO_CTYPE = 509;//获取qimo播放参数传递所需的ctype
    public static final int ACTION_GET_PLAYER_CORE_INFO = 510;//获取播放器信息，如cupid version，四核版本号等
    public static final int ACTION_GET_MCTO_PLAYER_LOG = 511;//获取mCtoPlayer日志
    /**
     * Has the same meaning as the 201 code, as that field's comment states. The two values stay
     * distinct, so any handler that needs to cover both must test for each of them.
     */
    public static final int ACTION_IS_SUPPORT_HARDWARE_DECODE = 512;
    /**
     * Read and write of one switch use adjacent values, 513 and 514.
     */
    public static final int ACTION_GET_HARDWARE_DECODE_SWITCH = 513;//获取是否使用硬解开关
    public static final int ACTION_SET_HARDWARE_DECODE_SWITCH = 514;//设置是否使用硬解开关
    public static final int ACTION_DELIVER_ACTION_TRAFFIC_STATISTICS = 515;//全链路流量统计 发送action
    public static final int ACTION_GET_CODEC_INFO = 516;//获取硬解参数

    /**
     * The 600 band skips 602 through 605. Its values 631, 633, 634, 635 and 636 are declared
     * further down, under the player action heading.
     */
    public static final int ACTION_GET_COCOS_LIB_PATH = 601;
    public static final int ACTION_DOWNLOAD_BIGCORE_LIB = 606;
    public static final int ACTION_IS_BIGCORE_DOWNLOAD_SUCCESS = 607;
    public static final int ACTION_DOWNLOAD_BIGCORE_IF_NEED = 608;
    public static final int ACTION_GET_PLAYING_AD_STATUS = 609;
    public static final int ACTION_GET_HOT_START_PLAYER_STATUS = 610;
    public static final int ACTION_CLOSD_LAST_PIP_ACTIVITY = 611;
    public static final int ACTION_GET_HARF_SCREEN_OUTSITE_URL = 612;
    public static final int ACTION_GET_HARF_SCREEN_TAB_LOCATION = 613;
    /**
     * On and off are two separate codes, 614 and 615, rather than one code carrying a flag.
     */
    public static final int ACTION_SEND_YOUTH_MODEL_ON = 614;
    public static final int ACTION_SEND_YOUTH_MODEL_OFF = 615;
    public static final int ACTION_NOTIFY_LANDSCAPE_DOWNLOAD_SUCCESS = 616;
    public static final int ACTION_CAN_SHOW_APK_INSTALL_PAGE = 617;
    public static final int ACTION_GET_LOCAL_VIDEO_LAST_FRAME = 618;
    public static final int ACTION_IS_IN_PIP_MODE = 619;
    public static final int ACTION_GET_DISPLAY_HEIGHT = 620;
    public static final int ACTION_GET_PLAYER_SDK_LOG = 621;
    public static final int ACTION_GET_PLAYER_SDK_LOAD_LIB_LOG = 622;
    public static final int ACTION_LOAD_HCDNLIVENET = 623;
    public static final int ACTION_OBSERVER_PLAY_TIME = 624;
    /**
     * Setting the password (625) and verifying it (626) are separate codes.
     */
    public static final int ACTION_YOUTH_SET_PASSWORD = 625;
    public static final int ACTION_YOUTH_VERIFY_PASSWORD = 626;
    public static final int ACTION_TRANSFER_VERTICAL_INFO_BY_SEARCH = 627;
    /**
     * Pause (628) and start (629) are separate codes.
     */
    public static final int ACTION_UNIVERSAL_PAUSE = 628;
    public static final int ACTION_UNIVERSAL_START = 629;
    public static final int ACTION_IS_FULL_SCREEN_PLAYING = 630;
    /**
     * The 633–636 values between this field and 637 are declared further down, in the block under
     * the player action heading.
     */
    public static final int ACTION_OBSERVER_PLAY_TIME_WITH_TAG = 632;
    public static final int ACTION_GET_PLAYER_AD_LOG = 637;

    // module - player - start.
    public static final int ACTION_INIT_PLAYER_STATE = 700;
    public static final int ACTION_GET_INFO_FROM_PLAYER = 701;//用于获取播放器数据的action——给播放器提供数据使用
    public static final int ACTION_SEND_COMMAND_TO_PLAYER = 702;
    public static final int ACTION_REGISTER_BLOCK = 703;
    public static final int ACTION_IS_PLAY_LANDSCAPE = 704;
    public static final int ACTION_INIT_LOAD_PIC_MAP = 705;
    public static final int ACTION_INIT_QISO = 706;
    public static final int ACTION_IS_SUPPORT_H265 = 707;
    public static final int ACTION_GET_SUPPORT_H265_RATE_LIST = 708;
    public static final int ACTION_IS_RATE_SUPPORT_H265 = 709;
    public static final int ACTION_IS_SUPPORT_DOWNLOAD_DOLBYVISION = 710;//判断当前手机是否支持下载杜比画质类型数据的约束,不改变清晰度状态
    public static final int ACTION_PUSH_PRELOAD_PLAYER_TAB = 711;
    public static final int ACTION_IS_FULLSCREEN = 712;
    public static final int ACTION_IS_PLAYER_NIGHT_MODE = 713;
    public static final int ACTION_IS_PLAYER_HIT_SKIN_MODE = 714;
    public static final int ACTION_FETCH_PLAYER_SKIN_BEAN = 715;
    public static final int ACTION_EPISODE_ALBUM_GROUP_INDEX = 716;
    /**
     * The codes from 1000 sit in the player block without being part of the 700 band, and 1001 is
     * not used. They run from 1002 to 1010 after this one.
     */
    public static final int ACTION_WAKE_UP = 1000;
    public static final int ACTION_READY_FOR_SPEECH = 1002;
    public static final int ACTION_BEGIN_SPEECH = 1003;
    public static final int ACTION_RMS_CHANGED = 1004;//声音大小变化回调
    public static final int ACTION_END_SPEECH = 1005;
    public static final int ACTION_ON_ERROR = 1006;
    public static final int ACTION_ON_RESULT = 1007;//识别成功后回调
    public static final int ACTION_PART_RESULT = 1008;
    public static final int ACTION_ON_EVENT = 1009;
    public static final int ACTION_ON_INTENT = 1010;
    //module - player - action - start 新添加的从设置中剥离的参数
    public static final int ACTION_CHANGE_SCREEN_ORIENTATION = 631;
    public static final int ACTION_IS_SKIP_TAIL = 634;
    public static final int ACTION_IS_SKIP_TITLE = 633;
    public static final int ACTION_IS_PLAYING_AUDIO = 635;
    public static final int ACTION_IS_CLEAN_MODE = 636;

    /**
     * The 800 band runs from 801 to 844, and several of its values are declared out of order
     * further down.
     */
    public static final int ACTION_GET_VIDEO_SOURCE = 801;
    public static final int ACTION_UN_ALLLOW_CHANGE_ORIENT = 802;
    public static final int ACTION_GET_IS_HLS = 803;
    public static final int ACTION_GET_STATUS_WH = 804;
    public static final int ACTION_GET_EPISODE_DATA = 805;
    public static final int ACTION_GET_SUBJECT_DATA = 806;
    public static final int ACTION_UPDATE_PLAY_DATA_CENTER = 807;
    //模块 - 下载 - start
    public static final int ACTION_REQUEST_AUDIO_FOCUS = 808;
    public static final int ACTION_ABANDON_AUDIO_FOCUS = 809;
    ///////模块 - 下载 - end
    public static final int ACTION_JUMP_TO_ADACTIVITY = 810;
    //模块 - 我的 - start
    public static final int ACTION_SET_QIMO_NULL = 811;
    public static final int ACTION_GET_CURRENT_PLAY_POSITION = 812;
    public static final int ACTION_UPDATE_VIDEO_AND_ALBULM_INFO = 813;
    public static final int ACTION_GET_CURRENT_BATTERY_PERCENT = 814;
    public static final int ACTION_GET_CURRENT_VIDEO_IS_LIVE = 815;
    public static final int ACTION_SAVE_CUT_VIDEO = 816;
    public static final int ACTION_GET_CAST_VIDEO_LIST = 817;
    public static final int ACTION_GET_MOVIE_HALL_MESSAGE = 818;
    //模块 - 功能入口 - start
    public static final int ACTION_CALL_SEEK_WINDOW = 819;
    public static final int ACTION_GET_HOT_PLAYER_FRAGMENT = 820;
    public static final int ACTION_GET_AD_PLAY_STATUS = 821;//新增action，获取当前状态是否可以弹出广告
    public static final int ACTION_UPLOAD_AD_SWITCH_STATE = 822;//调用adController的uploadSwitchState方法
    public static final int ACTION_WEBVIEW = 823;
    //模块 - 播放业务逻辑 - 新action - start
    public static final int ACTION_SHOW_EPISODE_VIEW_FOR_DLAN = 824;
    /**
     * Value 841 is declared among 824–832. 842, 843 and 844 appear further down, each apart from
     * the others.
     */
    public static final int ACTION_SAVE_PLAY_SING_IN_ALERT_DATA = 841;
    public static final int ACTION_GET_IS_HAS_EPISODE_DATA = 825;
    public static final int ACTION_NOITFY_EXITAPP = 826;//播放器页面回收时通告后台重置运行数据标志。
    public static final int ACTION_HAS_PLAY_BEHAVIOR = 827;
    public static final int ACTION_ADX_AD_SWITCH_CHANGED = 828;//adx广告启动页开关状态获取完毕
    public static final int ACTION_GET_UPSTAIRS_FRAGMENT = 829;  //OpenPlay新版竖屏直接push H5广告
    public static final int ACTION_GET_DS_PLAYER_PAGE = 830;//获取投屏播放页
    public static final int ACTION_SEND_PRELOAD_DRAINAGE_DATA = 831;//通过action，把引流视频的请求数据传给树莓处理：
    public static final int ACTION_RELEASE_DRAINAGE_VIDEO_REQUEST = 832;

    /**
     * 中控获取营销数据相关
     */
    public static final int ACTION_LOAD_VERTICAL_ENTRANCE_INFO = 834;//加载竖屏swipe前置view
    public static final int ACTION_GET_VERTICAL_FRAGMENT = 835;
    public static final int ACTION_GET_UPSTAIRS_PRELOAD_DATA = 837;//获取开屏预展示数据

    public static final int ACTION_SET_DLAN_WITH_XIAOMI = 844;
    //尝试打开小米的设备选择页面，或者进入投屏模式

    //海报页预加载和显示
    public static final int ACTION_SET_UPSTAIRS_PRELOAD_DATA = 838;
    public static final int ACTION_UPSTAIRS_CONVERT_DATA = 839;

    //播放器内初始化启动页相关数据
    public static final int ACTION_INIT_QIMO = 840;

    /**
     * 843 is declared before 842 and well after 841, so only scanning the values shows which
     * numbers in the 800 band are taken.
     */
    public static final int ACTION_SET_STATUE = 843;

    public static final int ACTION_LOAD_VERTICAL_SUIKE_ENTRANCE_INFO = 842;
    /**
     * 833 fills the gap between 832 and 834, declared here near the end of the class.
     */
    public static final int ACTION_IS_PLAY_MOVIE_APP_LIFE_CYCLE = 833;

    public static final int ACTION_GET_CPU_PLATFORM = 836;

    /**
     * Only code in the 900 range.
     */
    public static final int ACTION_GET_NEXT_DATA = 900;

    /**
     * Only code in the 1100 range.
     */
    public static final int ACTION_PIP_RESUME_PLAYER = 1101;

    /**
     * Fills the gap between 226 and 228 in the 200 band even though it is the last field declared.
     */
    public static final int ACTION_GET_LIB_PATH = 227;


}

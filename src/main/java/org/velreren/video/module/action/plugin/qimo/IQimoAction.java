/*
 * Defines integer action codes as public static final fields, so that other code can name a plugin
 * request by a constant instead of a bare number. The class has no state and no methods of its
 * own. Each field is a compile-time constant, which Java copies into every class that reads it, so
 * a changed value only reaches a caller once that caller is recompiled too.
 */
package org.velreren.video.module.action.plugin.qimo;

import org.velreren.video.module.action.plugin.IPluginCommon;

/**
 * Final, so the set of codes cannot be extended by subclassing. Each value must differ from every
 * other value in this class, because two names sharing a number cannot be told apart by any
 * comparison on the int.
 */
public final class IQimoAction extends IPluginCommon {

    /**
     * At 8544 this is above all the other 84xx and 85xx codes here, so the ranges in this class
     * are not contiguous. New values must be checked against the whole list rather than taken as
     * the next number.
     */
    public static final int ACTION_QIMOPLUGIN_VERSION = 8544;//查询插件版本号


    /**
     * Codes 8464 to 8467 run in declaration order, but the neighbours below do not, so the order
     * of the fields says nothing about their numeric order.
     */
    public static final int ACTION_QIMO_PUSH = 8464;
    public static final int ACTION_QIMO_CHANGERESOLUTOIN = 8465;
    public static final int ACTION_QIMO_GOBACK = 8466;
    public static final int ACTION_QIMO_CALLMENU = 8467;

    /**
     * Fly is 8469 while scroll below it is 8468. Since every value is written out explicitly,
     * reordering these lines changes nothing.
     */
    public static final int ACTION_QIMO_ACTIONFLY=8469;

    public static final int ACTION_QIMO_ACTIONSCROLL=8468;

    public static final int ACTION_QIMO_ACTIONSEEK=8470;

    public static final int ACTION_QIMO_ACTIONVOLUME=8471;

    public static final int ACTION_QIMO_ACTIONSHOWHOMESCREEN=8472;

    public static final int ACTION_QIMO_ACTIONCLICK=8473;

    public static final int ACTION_QIMO_ACTIONLONGPRESS=8480;

    public static final int ACTION_QIMO_SEARCH=8481;

    public static final int ACTION_QIMO_ZOOMIN = 8482;
    /**
     * Zoom out is 8498. 8483, the number after zoom in's 8482, is already used by
     * ACTION_QIMO_GETPOSITION_V2 below.
     */
    public static final int ACTION_QIMO_ZOOMOUT = 8498;

    public static final int ACTION_QIMO_GETDEVICES = 8345;

    /**
     * These two V2 codes continue the V2 codes 8483 to 8485 declared further down, giving one run
     * from 8483 to 8487.
     */
    public static final int ACTION_QIMO_SKIPBEGININGENDING_V2 = 8486;
    public static final int ACTION_QIMO_SKIPQUERY_V2 = 8487;
    public static final int ACTION_QIMO_SETVOLUME = 8489;
    /**
     * The new-device and old-device checks, 8456 and 8457, directly follow the device-type checks
     * 8453 to 8455 declared further down.
     */
    public static final int ACTION_QIMO_ISNEWDEVICE = 8456;
    public static final int ACTION_QIMO_ISOLDDEVICE = 8457;
    public static final int ACTION_DLNA_GET_YUNOS_UPLOAD_PERCENT = 9104;

    public static final int ACTION_DLNA_DEL_CLOUD_DEVICES = 9218;
    public static final int ACTION_DLNA_START_DEBUG = 9109;
    public static final int ACTION_DLNA_CLOSE_DEBUG = 9110;
    public static final int ACTION_DLNA_CLEAR_LOG = 9111;

    public static final int ACTION_QIMO_CHANGE_PLAY_SPEED = 9106;
    public static final int ACTION_QIMO_CAN_CHANGE_PLAY_SPEED = 9107;

    public static final int ACTION_SET_PUSH_SOURCE = 9112; // set push video type
    /**
     * Seeking forward, backward, finish and sync take 9220 to 9223. With 9224 for the cast
     * protocol and 9225 for DLNA push, these six codes form one unbroken run.
     */
    public static final int ACTION_QIMO_SEEKING_FORWARD = 9220;
    public static final int ACTION_QIMO_SEEKING_BACKWARD = 9221;
    public static final int ACTION_QIMO_SEEKING_FINISH = 9222;
    public static final int ACTION_QIMO_SYNC_SEEKING = 9223;
    public static final int ACTION_GET_CAST_PROTOCOL = 9224;// 判断投屏协议

    public static final int ACTION_DLNA_YUNOS_UPLOAD_APK = 9097;//小坦克上传包

    public static final int ACTION_QIMO_DANMAKU_SETTING = 9105;//弹幕ON/OFF

    public static final int ACTION_DLNA_IS_YUNOS_DEVICE = 9096;
    public static final int ACTION_DLNA_YUNOS_UPLOAD_CANCEL = 9108;//小坦克取消上传apk


    public static final int ACTION_DLNA_DEFAULT = 9042;

    public static final int ACTION_DLNA_PUSH = 9225;

    public static final int ACTION_DLNA_PUSHURL = 9043;
    public static final int ACTION_DLNA_PLAY = 9044;
    public static final int ACTION_DLNA_PAUSE = 9045;
    public static final int ACTION_DLNA_STOP = 9046;
    public static final int ACTION_DLNA_SETVOLUME = 9047;
    public static final int ACTION_DLNA_GETVOLUME = 9048;
    public static final int ACTION_DLNA_SEEK = 9049;
    /**
     * The DLNA transport codes run from 9042 to 9049 and resume at 9056. No field in this class
     * uses 9050 to 9055.
     */
    public static final int ACTION_DLNA_GETPOSITION = 9056;
    public static final int ACTION_DLNA_GETSTATE = 9057;
    public static final int ACTION_DLNA_GETURI = 9058;


    public static final int ACTION_GET_INFO_FROM_PLUGIN = 9238;
    //------------投屏插件增加字段-----------
    public static final int ACTION_MIAOXIANG_CHANGE_RATE = 12289;
    /**
     * This group starts at 12289, well outside the 8xxx and 9xxx ranges used everywhere else in
     * the class.
     */
    public static final int ACTION_MIAOXIANG_GET_STATE = 12290;
    public static final int ACTION_MIAOXIANG_NOTIFY_IS_IN_PLAYER_PAGE = 12291;
    /**
     * These three earphone codes are declared in descending order: 9090, 9089, 9088. The earphone
     * start, stop and sync codes, 9079 to 9081, are declared further down.
     */
    public static final int ACTION_QIMO_CAN_EARPHONE = 9090;
    public static final int ACTION_QIMO_NOTIFY_EARPHONE_STATE = 9089;
    public static final int ACTION_QIMO_EARPHONE_REQUEST_AUDIO_FOCUS = 9088;

    public static final int ACTION_QIMO_CONNECT = 8344;
    public static final int ACTION_QIMO_PUSHVIDEOLIST = 8342;

    /**
     * The four KPG codes take 8516 to 8519 consecutively.
     */
    public static final int ACTION_KPG_ENABLE = 8516;
    public static final int ACTION_KPG_DISPLAY_ALL = 8517;
    public static final int ACTION_KPG_NONDISPLAYED_COUNT = 8518;
    public static final int ACTION_KPG_GET_ITEMS_WITH_LIMITED = 8519;
    public static final int ACTION_QIMO_EARPHONE_START = 9079;
    public static final int ACTION_QIMO_EARPHONE_STOP = 9080;
    public static final int ACTION_QIMO_EARPHONE_SYNC = 9081;
    public static final int ACTION_QIMO_DLNA_GETAUTHTOKEN = 9093;
    public static final int ACTION_QIMO_DLNA_CHECKAUTHTOKEN = 9094;

    /**
     * Sleep is 8497 and wakeup is one below it, at 8496.
     */
    public static final int ACTION_QIMO_SLEEP = 8497;
    public static final int ACTION_QIMO_WAKEUP = 8496;

    public static final int ACTION_QIMO_SEEKACCURATE_V2 = 8484;
    public static final int ACTION_QIMO_GETPOSITION_V2 = 8483;
    public static final int ACTION_QIMO_RENAME_V2 = 8485;
    public static final int ACTOIN_QIMO_STOP_PLAYING_NEWTV = 8503;

    public static final int ACTOIN_QIMO_SHOW_HOMESCREEN = 8501;

    public static final int ACTOIN_QIMO_GET_VIDEO = 8502;

    /**
     * Connection and device-type queries fill 8448 to 8455. Connect-by-UUID (8451) is declared
     * before the 8448 to 8450 queries.
     */
    public static final int ACTION_QIMO_CONNECTBYUUID = 8451;
    public static final int ACTION_QIMO_HASCONNECTEDDEVICE = 8448;
    public static final int ACTION_QIMO_GETCONNECTEDDEVICEUUID = 8449;
    public static final int ACTION_QIMO_GETCONNECTEDDEVICE = 8450;
    public static final int ACTION_QIMO_DISCONNECT = 8452;
    public static final int ACTION_QIMO_ISDONGLE = 8453;
    public static final int ACTION_QIMO_ISTV = 8454;
    public static final int ACTION_QIMO_ISBOX = 8455;
    public static final int ACTION_QIMO_ISDLNADEVICE = 8504;
    public static final int ACTION_QIMO_NOTIFY_MSG = 8505;
    public static final int ACTION_QIMO_GET_DEVICES_BY_CATEGORY = 9217;


    public static final int ACTION_QIMO_PLAYVIDEO = 9030;
    public static final int ACTION_QIMO_ISREADY = 9031;

    /**
     * The pingback, delivery and service codes cluster between 8992 and 9040. No field here uses
     * 9018 to 9023.
     */
    public static final int ACTION_QIMO_PINGBACK_R4634 = 8992;
    public static final int ACTION_QIMO_PINGBACK_MOJING = 9032;
    public static final int ACTION_QIMO_SEARCH_DEVICE_PINGBACK = 9033;
    public static final int ACTION_QIMO_DELIVER_PUSHSUCCESS = 9016;
    public static final int ACTION_QIMO_DELIVER_PUSHFAILEDSEND = 9017;
    public static final int ACTION_QIMO_DELIVER_CONTROLLERSUCCESS = 9025;
    public static final int ACTION_QIMO_DELIVER_CONTROLLERFAILED = 9026;
    public static final int ACTION_QIMO_DELIVER_CONFIGDONGLESTART = 9027;//给盒子配网
    public static final int ACTION_QIMO_DELIVER_CONFIGDONGLESUCCESS = 9028;//给盒子配网
    public static final int ACTION_QIMO_DELIVER_CONFIGDONGLEFAILED = 9029;//给盒子配网
    public static final int ACTION_QIMO_MANUAL_ADD_DONGLE_PINGBACK = 9040;//手动输入盒子ip
    public static final int ACTION_QIMO_DELIVER_PUSHFAILEDDEVICE = 9024;
    public static final int ACTION_QIMO_GET_PUSH_ID = 9095;
    public static final int ACTION_QIMO_IS_SERVICE_RUNNING = 9013;//服务是否是开启状态
    public static final int ACTION_QIMO_BIND_SERVICE = 9014;//手动绑定服务
    public static final int ACTION_QIMO_UNBIND_SERVICE = 9015;//手动解绑服务
    public static final int ACTION_QIMO_ISTVAPP = 9092;//判断是否是TV应用


    public static final int ACTION_QIMO_SET_SKIP_ENABLE = 8513;
    public static final int ACTION_QIMO_OFFLINE_QUERY_JSON = 8512;//处理离线缓存JSON
    //-----------------------------

    /**
     * 切换投屏视图
     */
    public static final int ACTION_QIMO_CHANGE_VIEW = 9237;

    /**
     * The session code 9240 falls between the resolution code 9239 and the Dolby code 9241, which
     * are declared on either side of it.
     */
    public static final int ACTION_SET_QIMO_SESSION = 9240;
    /**
     * 切换分辨率
     */
    public static final int ACTION_QIMO_CHANGE_RES_LEVEL = 9239;

    /**
     * 切换杜比音轨
     */
    public static final int ACTION_QIMO_SET_DOLBY = 9241;

    /**
     * Audio track is 9219, inside the run from 9217 to 9225 whose other members are declared
     * elsewhere: device categories at 9217, cloud device deletion at 9218 and seeking from 9220.
     */
    public static final int ACTION_QIMO_CHANGE_AUDIO_TRACK = 9219;

    /**
     * 获取广告数据
     */
    public static final int ACTION_QIMO_GET_AD_TUNNEL_DATA = 9248;


    //------------------------------弹幕方面------------------------------

    public static final int ACTION_SHOULD_SHOW_SMALL_WINDOW = 9232;

    /**
     * The danmaku config codes 9233 to 9236 follow the small-window code 9232 without a gap. The
     * view-change code 9237 and the plugin-info code 9238, declared above, continue the same run.
     */
    public static final int ACTION_CHANGE_DANMAKU_CONFIG = 9233;

    public static final int ACTION_GET_DANMAKU_CONFIG = 9234;

    public static final int ACTION_SEND_DANMAKU_MSG = 9235;

    public static final int ACTION_QIMO_CAN_CHANGE_DANMAKU_CONFIG = 9236;
    //------------------------------弹幕方面------------------------------
}

/*
 * Prepares the app's shared startup state. init turns test mode off, loads preferences, theme and
 * the web core, and calls initSdks. initSdks builds one BaseApiParams and one AuthParam and gives
 * both to ApiHolder, ApiManager and EventTracker. It then creates a navigation guard, a user-state
 * holder, a page listener and a page router as anonymous classes and registers them together with
 * ServiceConfig, so modules reach user data, config values and app screens through these
 * callbacks. Many callbacks read UserSession, ConfigLoader or the cloud config on each call
 * instead of keeping copies. The single instance comes from Holder, and the static initDone flag
 * keeps two recharge-order requests from running at once.
 */
package app.bootstrap;

import app.update.AppPrefs;
import app.update.EnvChecks;
import app.update.HomeLauncher;

import app.action.ActionRouter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.network.ApiManager;

import app.voip.call.CallLauncher;

import app.base2.ResponseCallback;
import app.base2.ErrorCallback;

import app.lanvino.LanviNoManager;

import com.iqiyi.ishow.beans.QDchargeItem;
import com.iqiyi.ishow.beans.MelmetorUser;
import com.iqiyi.ishow.beans.RetryVideoItem;
import com.iqiyi.ishow.beans.TeenagerMode;
import com.iqiyi.ishow.beans.UseNobleInfo;
import com.iqiyi.ishow.beans.UserEntity;
import com.iqiyi.ishow.beans.UserLimitUnited;
import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.beans.VisitRecord;
import com.iqiyi.ishow.beans.calritec.PublishIntentBase;
import com.iqiyi.ishow.beans.record.RecordIntent;
import com.iqiyi.muses.ui.init.PageParam;
import muses.launcher.MusesEntry;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.config.CloudConf;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.BindIntent;
import com.iqiyi.ishow.core.aroute.intent.OpenNobleIntent;
import com.iqiyi.ishow.core.aroute.intent.ShortVideoIntent;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.core.aroute.intent.VideoReplayIntent;
import com.iqiyi.ishow.mine.RoomListActivity;
import com.iqiyi.ishow.mobileapi.QDchargeApi;
import com.iqiyi.ishow.personalzone.BaseAnchorAttractActivity.ListType;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.web.core.QXWebCore;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.melmetor.QRDecoderActivity;
import com.iqiyi.qixiu.live.LiveShowActivity;
import com.iqiyi.melmetor.model.GlobalConfig;
import com.iqiyi.melmetor.model.QXFingerPrintBean;
import com.iqiyi.melmetor.tdqy.TdqyActivity;
import com.iqiyi.melmetor.ui.activity.BroadcastSettingActivity;
import com.iqiyi.melmetor.ui.activity.FragmentHolderActivity;
import com.iqiyi.qixiu.ui.activity.UserCenterILiveActivity;
import com.iqiyi.melmetor.ui.activity.VerifyPhoneActivity;
import com.iqiyi.melmetor.ui.fragment.AccountSecurityFragment;
import com.iqiyi.melmetor.ui.fragment.UserCenterRankDialogFragment;
import com.iqiyi.melmetor.withdraw.WithDrawActivity;
import com.melmetor.imcenter.manager.GWSDK;
import com.velreren.security.fingerprint.FingerPrintManager;

import app.util4.AppPreferences;
import app.util4.PackageChecker;
import app.util4.ClientTagUtils;
import app.util4.LoadStatus;
import common.FileLogger;
import app.util4.ToastHelper;

import debug.LogRecorder;

import device.DeviceParams;

import app.live.manage.UserManageDialog;

import app.notify.NotificationCenter;


import feed.FeedTabFragment;

import app.log10.TextFormat;

import app.liveroom3.GiftItem2;

import app.log2.LogBuffer;
import app.log2.LogBuffer.LogEntry;

import gray.GrayConfig;

import app.router.NavigationGuard;
import app.router.PageListener;
import app.router.PageRouter;
import app.contribution.SingleContributionDialog;
import app.router.UserStateHolder;

import app.net3.ApiCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import json.GsonHolder;

import audience.link.AudienceLinkEngine;
import audience.link.EngineProvider;

import app.livestart.LiveStarter;

import logs.FeedbackLog;
import app.env.GiftLogger;
import app.env.RechargeLogger;
import logs.VideoDebugLog;

import app.net2.ApiHolder;
import app.net2.AppConfig;
import app.net2.DelegatingRequestWrapper;
import app.net2.SchemeRewriter;
import app.net2.SpaceHostRewriter;

import netlog.RechargeErrorLog;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.ModuleManager;

import api.params.AuthParam;
import api.params.BaseApiParams;

import app2.PassportSession;
import app2.VipUtil;
import app.widget.DensityUtils;
import flow.FlowHelper;
import org.velreren.context.QyContext;
import java.util.Locale;

import payment.PaymentLauncher;

import config.Params;

import app.pingback6.PingbackGlobal;

import app.platform2.PlatformInfo;

import app.moment.upload.PublishGuard;

import app.notice.QosLogReporter;

import keyboard.HalfRechargeBackoffDialog;

import outcome.ApiResponse;

import retrofit2.Response;

import app.beauty4.VoiceEngine;

import app.config6.RuntimeUtils;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;

import app.config2.ConfigLoader;
import app.config2.UserSession;

import app.share3.ShareHelper;
import app.share3.ShareResult;

import app.shortvideo.ShortVideoListState;

import app.liveshow.LiveShowController;

import app.theme3.SkinManager;

import analytics.PingbackReporter;

import tracking.EventTracker;

import account.ui.helper.UiHelper;

import app.widget.VisitRecordManager;

import app.beauty4.VoiceEngine;
import app.beauty4.VoiceEngineProvider;

/**
 * Holds the values that the callbacks built in initSdks read back later: the API params, the last
 * global config, the region cache, the request wrapper and the flag shared by isAdult and
 * setMuted.
 */
public class AppBootstrap {

    /**
     * True while a recharge-order request from openLiveRoomFromFragment is pending, and reset in
     * both of its callbacks. It is volatile so a reset written from any thread is seen by the next
     * check.
     */
    public static volatile boolean initDone;

    /**
     * Fixed to false by the constructor, the only place that assigns it.
     */
    public final boolean enabled;

    /**
     * Starts true. The user-state holder returns it from isAdult and overwrites it from setMuted,
     * so those two calls share this one value.
     */
    public boolean pendingFlag = true;

    /**
     * This is the request wrapper that SDK modules get through AuthParam.getRequestWrapper. It
     * starts with an empty SpaceHostRewriter, and applyGlobalConfig later replaces its delegate
     * with a SchemeRewriter built from the config's white list.
     */
    public DelegatingRequestWrapper dispatcher = new DelegatingRequestWrapper(new SpaceHostRewriter() {});

    /**
     * Returned by both getAppVersion and getBuildVersion, so the version in sdkConfig and the one
     * the user-state holder reports are this single value.
     */
    public String versionName = TextUtils.isEmpty("") ? "1.0.0" : "";

    /**
     * The other fields take their initializer values before this body runs, including dispatcher
     * and encryptionKey, which initSdks reads later.
     */
    public AppBootstrap() {
        this.enabled = false;
    }

    /**
     * Test mode is switched off before anything else runs. initSdks reads config.AppConfig and
     * PlatformInfo, and the web core below is given the same export key.
     */
    public void init(Context context) {
        // The user-state holder's setAnchor writes this same switch, so the value set here holds
        // only until that callback is first called.
        AppConfig.setTestMode(false);
        AppPreferences.getInstance().init(context);
        // Builds sdkConfig and registers every host callback. getSdkConfig returns null until this
        // has run, so callers that need the params must come after init.
        initSdks(context);
        LanviNoManager.getInstance().init(context);
        SkinManager.getInstance().loadThemeModel();
        // The web core gets the same fixed big version that sdkConfig carries, an empty gray
        // version name and the export key that getRegion falls back to.
        QXWebCore.init(new QXWebCore.Builder()
                .setBigVersionName("1.0.0")
                .setGrayVersionName("")
                .setExprot_key_value(config.AppConfig.getExportKey()));
        // The channel tag uses the client id, which initSdks also sends as both clientId and uid.
        ClientTagUtils.buildChannelTag(PlatformInfo.getClientId(), "1.0.0");
    }

    /**
     * Always overwrites globalConfig, even with null. The dispatcher's delegate is replaced only
     * when both the config and its extra part are present, so otherwise the previous rewriter
     * stays in place.
     */
    public void applyGlobalConfig(GlobalConfig cfg) {
        this.globalConfig = cfg;
        if (cfg != null && cfg.extra != null) {
            // The list is captured when this call runs. The rewriter keeps using it until the next
            // applyGlobalConfig installs a new rewriter built from a newer list.
            final List<String> whiteList = cfg.extra.https_white_list;
            this.dispatcher.setDelegate(new SchemeRewriter() {
                @Override
                public String getPattern() {
                    // The list is joined again on every call rather than cached, so each request
                    // pays for one pass over it.
                    return joinPatterns(whiteList);
                }
            });
        }
    }

    /**
     * The white list as one pattern that finds any of its entries in a URL; null (no rewrite) when
     * the list holds none.
     */
    public static String joinPatterns(List<String> patterns) {
        StringBuilder joined = new StringBuilder();
        if (patterns != null) {
            for (String pattern : patterns) {
                // Null and empty entries are skipped, so they add neither an empty alternative nor
                // an extra separator. For example, ["a.com", "", "b.com"] gives "a.com|b.com".
                if (TextUtils.isEmpty(pattern)) continue;
                // A separator is added only before the second and later kept entries, so the
                // result never starts or ends with a bar.
                if (joined.length() > 0) joined.append('|');
                joined.append(pattern);
            }
        }
        // The builder is empty for a null list, an empty list, or a list whose entries are all
        // blank.
        return joined.length() == 0 ? null : joined.toString();
    }

    // Builds the shared API parameters and registers the host callbacks used by the SDK modules.
    public final void initSdks(Context context) {
        // These device values are read once and fixed into sdkConfig. The AuthParam below instead
        // reads DeviceParams for brand and model on every call.
        String bizId = DeviceParams.getBizId();
        String platform = DeviceParams.getPlatform();
        String appKey = DeviceParams.getAppKey();
        String dfp = DeviceParams.getDfp();
        // versionName comes from getBuildVersion and secretKey from the encryptionKey field, both
        // already set by field initializers. clientId and uid are both given the platform client
        // id.
        sdkConfig = BaseApiParams.builder()
                .bizId(bizId)
                .platform(platform)
                .appKey(appKey)
                .packageName("com.lelive.baixiangguo")
                .appVersion("3.12.1.128")
                .platformCode(PlatformInfo.platformCode)
                .dfp(dfp)
                .bigVersion("1.0.0")
                .versionName(getBuildVersion())
                .exportKey(config.AppConfig.getExportKey())
                .clientId(PlatformInfo.getClientId())
                .uid(PlatformInfo.getClientId())
                .agentType("122")
                .channel("02023011010000000000")
                .secretKey(encryptionKey)
                .build();

        // Kept for the callbacks below, which outlive this method. They use it for the
        // privacy-gated device id, guest mode, traffic params, the session id and the host-app
        // check.
        final Context appContext = context;
        // ApiHolder, ApiManager and EventTracker all query this for identity and request fields.
        // Getters that read UserSession or config do so at call time, so a new login shows up in
        // the next request without registering again.
        AuthParam authParam = new AuthParam() {
            @Override public String getRegionCode() { return AppBootstrap.getInstance().getRegion(); }
            // Cookie and token values pushed in by the SDK are dropped here and in setUserToken.
            // getToken always answers from UserSession's auth cookie instead.
            @Override public void setUserCookie(String v) { }
            @Override public boolean isLogin() { return UserSession.isLoggedIn(); }
            @Override public String getBrand() { return DeviceParams.getBrand(); }
            @Override public String getPlatformName() { return PlatformInfo.getPlatformName(); }
            @Override public String getUserId() { return UserSession.getUserId(); }
            @Override public String getImei() { return null; }
            @Override public String getToken() { return UserSession.getAuthCookie(); }
            // Returns 0 whenever UserSession.loginUser is null, and otherwise the login user's
            // is_new value.
            @Override public int getIsNew() {
                return UserSession.loginUser != null ? UserSession.loginUser.getIs_new() : 0;
            }
            @Override public String getModel() { return DeviceParams.getModel(); }
            @Override public void setUserToken(String v) { }
            @Override public String getMacAddress() { return null; }
            @Override public String getOaid() { return null; }
            // Null while gray config is off, so no gray id is sent until it is switched on.
            @Override public String getGrayId() {
                return GrayConfig.isEnabled() ? GrayConfig.getGrayId() : null;
            }
            @Override public String getChannel() { return ""; }
            // Empty until the user accepts the privacy terms, so the fingerprint manager is not
            // asked for a device id before then.
            @Override public String getSmDeviceId() {
                return LiveApplication2.privacyAccepted ? FingerPrintManager.getInstance().getSmDeviceId(appContext) : "";
            }
            @Override public String getDfp() { return QXFingerPrintBean.getDfp(); }
            @Override public String getUserName() { return UserSession.getNickName(); }
            // For a logged-in user this also starts a user-info sync, but the answer is "-1" in
            // either case.
            @Override public String getUserType() {
                if (isLogin()) {
                    VipUtil.syncUserInfo();
                }
                return "-1";
            }
            // Each call reapplies the current global config before returning the shared
            // dispatcher, so the rewriter follows the newest white list. This also sets
            // globalConfig to null when ConfigLoader has no config.
            @Override public DelegatingRequestWrapper getRequestWrapper() {
                AppBootstrap.this.applyGlobalConfig(ConfigLoader.getGlobalConfigInfo());
                return AppBootstrap.this.dispatcher;
            }
            // Read from stored preferences on every call, so a change in guest mode applies to the
            // next request.
            @Override public boolean isGuestMode() { return AppPrefs.getInstance(appContext).isGuestMode(); }
            @Override public boolean isEnabled() { return true; }
            // No entry source, min mode, hidden channel or extra info is kept by the app, so
            // those are sent empty or off.
            @Override public String getVfrm() { return ""; }
            @Override public String getLoginType() { return ServiceConfig.getInstance().getConSource().getXcDlfs(); }
            // Lowercased with Locale.ROOT so the value is the same under every device language.
            // Otherwise, for example, a Turkish locale would change how "I" is lowercased.
            @Override public String getNetstat() { return DensityUtils.getNetworkType().toLowerCase(Locale.ROOT); }
            @Override public boolean isMinMode() { return false; }
            @Override public String getQpdisSpe() {
                // The operator's free-traffic code, as the player's traffic params carry it.
                String params = FlowHelper.getTrafficParamsForPlayer(appContext);
                // For example, "a=1&qpdis-spe=77&b=2" gives start at the '7' and end at the next
                // '&', so the result is "77". If the key is the last one, the rest of the string
                // is taken. Without the key the result is "".
                int start = params.indexOf("qpdis-spe=");
                if (start < 0) {
                    return "";
                }
                // Moves past the key and its '=' so that only the value is cut out.
                start += "qpdis-spe=".length();
                int end = params.indexOf('&', start);
                return end < 0 ? params.substring(start) : params.substring(start, end);
            }
            @Override public boolean isChannelHidden() { return false; }
            @Override public String getExt() { return ""; }
            // The uid is sent only for logged-in users, following isLogin above.
            @Override public boolean isUidEnabled() { return isLogin(); }
            @Override public String getInitType() { return String.valueOf(FlowHelper.getInitLoginType(appContext)); }
            // "-1", the pingback's value when no mirror is known.
            @Override public String getHuMirror() { return "-1"; }
            @Override public String getDe() { return QyContext.getSid(appContext); }
            @Override public String userIcon() { return UserSession.getUserIcon(); }
        };

        // All three receivers share the same params object and auth callback. ApiHolder gets its
        // context right after init, before the page router can ask it for QDchargeApi.
        ApiHolder.init(sdkConfig, authParam);
        ApiHolder.getInstance().setContext(context);
        ApiManager.init(sdkConfig, authParam);
        EventTracker.init(context, sdkConfig, authParam);
        PingbackGlobal.setBizKey("melmetor");

        // Navigation is allowed only from a LiveShowActivity. Any other activity is refused, and
        // so is null, because instanceof is false for null.
        NavigationGuard navGuard = new NavigationGuard() {
            @Override public boolean canNavigate(FragmentActivity activity) {
                return activity instanceof LiveShowActivity;
            }
            @Override public boolean isReady() { return true; }
        };

        // This holder answers module questions about the current user and cloud settings.
        // Config-based getters read ConfigLoader on each call, so a newly loaded config applies at
        // once.
        UserStateHolder userState = new UserStateHolder() {
            @Override public String getAccountId() { return UserSession.getShowId(); }
            @Override public long getTimestamp() {
                GlobalConfig gc = ConfigLoader.getGlobalConfigInfo();
                if (gc != null && gc.extra != null && gc.extra.paopao_chat_timeout != null) {
                    // paopao_chat_timeout holds seconds and is converted to milliseconds: " 8 " is
                    // trimmed and becomes 8000.
                    try {
                        return Long.parseLong(gc.extra.paopao_chat_timeout.trim()) * 1000L;
                    } catch (NumberFormatException e) {
                        // An unparsable timeout falls back to the same 5000 ms as a missing one.
                        return 5000L;
                    }
                }
                return 5000L;
            }
            @Override public List<String> getTags() {
                GlobalConfig gc = ConfigLoader.getGlobalConfigInfo();
                // An empty list is returned when no config is loaded, so callers need not handle
                // that case.
                return gc != null ? gc.getDropMsgList() : new ArrayList<String>();
            }
            @Override public String getName() { return UserSession.getAuthCookie(); }
            @Override public MelmetorUser getMelmetorUser() { return UserSession.getCurrentUser(); }
            @Override public String getAvatarUrl() { return UserSession.getUserIcon(); }
            // Answers the login state. isPremium builds on it, so the VIP flag counts only when a
            // user is logged in.
            @Override public boolean isMuted() { return UserSession.isLoggedIn(); }
            @Override public boolean isPremium() { return isMuted() && VipUtil.isVip(); }
            // Returns 0 when there is no current user. Otherwise the fan-increment string is
            // parsed with TextFormat.parseInt.
            @Override public int getFansCount() {
                return UserSession.getCurrentUser() == null ? 0
                        : TextFormat.parseInt(UserSession.getCurrentUser().getFans_incr_num());
            }
            // True only when a login user exists and its new-for-task flag is exactly 1.
            @Override public boolean isCompact() {
                return UserSession.loginUser != null && UserSession.loginUser.getIs_new_user_for_task() == 1;
            }
            @Override public boolean isAnchor() { return "1".equals(UserSession.getIsAnchor()); }
            // Writes the same test-mode switch that init turned off, so modules can change it
            // after startup.
            @Override public void setAnchor(boolean v) { AppConfig.setTestMode(v); }
            @Override public boolean isNoble() { return AppConfig.isTestMode2(); }
            @Override public String getAvatarFrame() { return UserSession.getAvatarFrame(); }
            @Override public UserEntity getUserEntity() { return null; }
            @Override public int getLevel() {
                // The charm level is read once and then cached, with -1 marking "not yet read".
                // Changes to the level after the first read are not returned.
                if (position == -1) position = UserSession.getCharmLevel2();
                return position;
            }
            @Override public void setSessionId(String sessionId) {
                // Stores the given value as the login user's nick name. UserSession.loginUser and
                // its user info must both be non-null here, because neither is checked.
                UserSession.loginUser.getUser_info().setNick_name(sessionId);
            }
            @Override public String getSessionId() { return UserSession.getAuthCookie(); }
            @Override public String getDeviceId() { return "1.0.0"; }
            @Override public void setToken(String token) { }
            // Returns pendingFlag, which setMuted overwrites.
            @Override public boolean isAdult() { return pendingFlag; }
            @Override public void setRoles(UsersRoles roles) {
                // A null roles object leaves the stored badge level as it was. Otherwise the
                // number is stored as its decimal string.
                if (roles != null) UserSession.setBadgeLevel2("" + roles.badgeLevel);
            }
            // True only when the login user's is_new flag is 1, the same field that
            // AuthParam.getIsNew reports.
            @Override public boolean isOnMic() {
                return UserSession.loginUser != null && UserSession.loginUser.getIs_new() == 1;
            }
            @Override public int getCount() { return 1006; }
            @Override public String getUid() { return UserSession.getUserId(); }
            @Override public boolean isLoggedIn() {
                return UserSession.isLoggedIn();
            }
            @Override public void setUser(MelmetorUser user) { UserSession.setCurrentUser(user); }
            // Writes the given gift log entries to the gift log, one per line, then uploads that
            // file. The upload runs even for a null queue or a failed write, and LogBuffer is
            // released only when the upload callback answers.
            @Override public void setPendingCallbacks(Queue<LogEntry> history) {
                try {
                    if (history != null) {
                        StringBuilder sb = new StringBuilder("");
                        for (LogEntry entry : history) {
                            sb.append(entry.toString());
                            sb.append("\n");
                        }
                        GiftLogger.getInstance().log("GIFT_ACTION", sb.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The five string arguments label the upload for the log service. The callback's
                // release of LogBuffer is the only cleanup step, and it runs after the reply.
                QosLogReporter.uploadLogFile(GiftLogger.logPath, "qos", "礼物栏操作日志", "8", "1001",
                        new ResponseCallback<Object>() {
                            @Override public void response(Object o) {
                                LogBuffer.INSTANCE.release();
                            }
                        }, null);
            }
            // Every action first dumps the recorder's log into the video debug log. UPLOAD then
            // sends that file. MANNUAL writes a trimmed copy to the feedback log and sends the
            // feedback log instead. Any other action only writes the file.
            @Override public void onDebugAction(LoadStatus action) {
                LogRecorder recorder = LogRecorder.INSTANCE;
                FileLogger.write("Pum.LOG\n" + recorder.read(RuntimeUtils.getLogDir()), VideoDebugLog.logPath);
                switch (action) {
                    case UPLOAD:
                        QosLogReporter.uploadLogFile(VideoDebugLog.logPath, "qos", "小视频debug按钮点击投递", "8", "1");
                        break;
                    case MANNUAL:
                        try {
                            // When the recorder's log is blank, nothing is written to the feedback
                            // log, but the feedback file is still uploaded after the try block.
                            if (!StringUtils.isBlank(recorder.read(RuntimeUtils.getLogDir()))) {
                                String[] lines = recorder.read(RuntimeUtils.getLogDir()).split("\n");
                                StringBuilder sb = new StringBuilder();
                                sb.append("==============++++++++++++++==============");
                                sb.append("\n");
                                // only the last 500 lines are kept
                                int i;
                                if (lines.length > 500) {
                                    i = lines.length - 500;
                                } else {
                                    i = 0;
                                }
                                for (; i < lines.length; i++) {
                                    // Blank lines are dropped, so fewer than 500 lines can be
                                    // written even from a long log.
                                    if (!StringUtils.isBlank(lines[i])) {
                                        sb.append(lines[i]);
                                        sb.append("\n");
                                    }
                                }
                                // Removes the final newline. The header appended above keeps the
                                // builder non-empty, so this delete always has a character to
                                // remove.
                                sb.delete(sb.length() - 1, sb.length());
                                FeedbackLog.getInstance().log("————", sb.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        QosLogReporter.uploadLogFile(FeedbackLog.logPath, "qos", "直播用户主动反馈", "8", "1000");
                        break;
                    default:
                        break;
                }
            }
            // quickSendInterval holds seconds: 10 becomes 10000 ms. A zero or negative value, or a
            // missing cloud config, gives 30000.
            @Override public int getQuickSendInterval() {
                if (ConfigLoader.getCloudConf() != null && ConfigLoader.getCloudConf().quickSendInterval > 0) {
                    return ConfigLoader.getCloudConf().quickSendInterval * 1000;
                }
                return 30000;
            }
            @Override public CloudConf getCloudConf() { return ConfigLoader.getCloudConf(); }
            // Applied only when the passport is logged in and info is non-null. Badge level, badge
            // name and expiry are then set together.
            @Override public void setNobleInfo(UseNobleInfo info) {
                if (PassportSession.isLogin() && info != null) {
                    UserSession.setBadgeLevel2(info.badge_level);
                    UserSession.setBadgeEntityName(info.entity_name);
                    UserSession.setBadgeExpireTime(info.expire_time);
                }
            }
            // False when there is no cloud config. Otherwise true only when watchRecommend is 1.
            @Override public boolean isLiveOn() {
                CloudConf conf = getCloudConf();
                if (conf == null) return false;
                return getCloudConf().watchRecommend == 1;
            }
            @Override public boolean isEnabled() { return false; }
            @Override public boolean isFirstLaunch() {
                GlobalConfig gc = ConfigLoader.getGlobalConfigInfo();
                if (gc != null && gc.extra != null) {
                    String httpsOn = gc.extra.https_on;
                }
                return false;
            }
            // True only when the config's sensor_disable_type list contains "bubblechat". A null
            // config or list, or an empty list, gives false.
            @Override public boolean isTopRank() {
                GlobalConfig gc = ConfigLoader.getGlobalConfigInfo();
                return gc != null && gc.sensor_disable_type != null
                        && gc.sensor_disable_type.size() > 0
                        && gc.sensor_disable_type.contains("bubblechat");
            }
            @Override public String getTitle() { return AppBootstrap.getInstance().getRegion(); }
            @Override public int getStatus() {
                GlobalConfig gc = ConfigLoader.getGlobalConfigInfo();
                // The refresh tip time is parsed with TextFormat.parseInt, so "15" gives 15.
                int minutes = gc != null ? TextFormat.parseInt(gc.homepage_refresh_tip_time) : 0;
                // A missing config or a parsed value of 0 falls back to 300.
                return minutes == 0 ? 300 : minutes;
            }
            // Unlike isLiveOn, a missing cloud config gives true here. With a config, the result
            // is true only when isOpenHardWareAcc is 1.
            @Override public boolean isBlocked() {
                CloudConf conf = getCloudConf();
                if (conf == null) return true;
                return getCloudConf().isOpenHardWareAcc == 1;
            }
            @Override public boolean isShowingGift() {
                // Needs a loaded cloud config whose waterMarkSwitch is the string "1". Any other
                // value, or no config, gives false.
                return ConfigLoader.getCloudConf() != null && "1".equals(ConfigLoader.getCloudConf().waterMarkSwitch);
            }
            @Override public boolean isVisitor() {
                // True only when ConfigLoader.applyAppSwitch, asked with 16, returns exactly 16.
                return ConfigLoader.applyAppSwitch(16) == 16;
            }
            @Override public boolean isSupported() { return true; }
            @Override public void setNickname(String nickname) { }
            @Override public TeenagerMode getTeenagerMode() {
                CloudConf conf = ConfigLoader.getCloudConf();
                return conf != null ? conf.teenagerMode : null;
            }
            @Override public String getNickname() { return UserSession.getNickName(); }
            // Writes pendingFlag, which isAdult reads back. isMuted does not use it.
            @Override public void setMuted(boolean v) { pendingFlag = v; }
            @Override public String getCover() { return PlatformInfo.platformCode; }
            @Override public void setEnabled(boolean v) { }
            @Override public String getRoomId() { return UserSession.getUserId(); }
            @Override public String getLanguage() { return null; }
            @Override public String getLocation() { return null; }
            @Override public String getCountry() { return null; }
            @Override public Map<String, Map<String, String>> getExtraMap() {
                // The config's mcu_layout map, or null when no global config is loaded.
                return ConfigLoader.getGlobalConfigInfo() != null ? ConfigLoader.getGlobalConfigInfo().mcu_layout : null;
            }
            @Override public String getAppVersion() { return AppBootstrap.this.getAppVersion(); }
            // Delegates to the AuthParam above, so both callbacks report the same channel.
            @Override public String getChannel() { return authParam.getChannel(); }
            // Reads sdkConfig at call time. That field was assigned before this holder was built.
            @Override public String getPumaVersion() { return sdkConfig.getPumaPlayerVer(); }
            @Override public String getDebugInfo() {
                // Built from getUid, getAppVersion and getTitle, where getTitle is the region from
                // getRegion.
                return "uid=" + getUid() + " version=" + getAppVersion() + " region=" + getTitle();
            }
            @Override public String getSource() { return PlatformInfo.platformCode; }
            @Override public String getSourceId() { return DeviceParams.getBizId(); }
            @Override public String getAppId() { return DeviceParams.getAppKey(); }
            @Override public String getPhone() { return UserSession.getSavedPrivatePhone(); }
            @Override public String getPingbackSource() { return ""; }
            @Override public boolean getShutDownStat() { return false; }
            @Override public String getContributionMode() { return ""; }
            @Override public String getCoinShowerGiftId() { return ""; }
            @Override public String getConsumeEntrySwitch() { return ""; }
            @Override public String getUserTagExtra() { return ""; }
            @Override public String getCurrentAnchorId() {
                // Returns "" instead of null when the live room has no anchor id, so callers can
                // use the value without a null check.
                String anchorId = LiveRoomState.getInstance().getAnchorUserId();
                return anchorId == null ? "" : anchorId;
            }
            @Override public boolean isHostMode() { return PackageChecker.isHostApp(appContext); }
            // The same login step as the page router's openSettings.
            @Override public void login(Context context) { ServiceConfig.getInstance().getPageRouter().openSettings(context); }
            // The live room's sign-in way, which AuthParam.getLoginType reports.
            private String xcDlfs = "";
            @Override public String getXcDlfs() { return xcDlfs; }
            @Override public void setXcDlfs(String value) { xcDlfs = value; }
        };

        // Page lifecycle hooks. Creating a page logs out of the IM SDK and dispatches 2321.
        // Opening a page refreshes the login or shows the light login screen. Closing a page
        // dispatches 2275 with the page id.
        PageListener pageListener = new PageListener() {
            @Override public void onCreated(Context context) {
                GWSDK.Companion.getInstance().logout();
                NotificationCenter.getInstance().dispatch(2321);
            }
            @Override public void onOpened(Context context, String pageId) {
                // With a passport login, the encrypted cookie becomes the auth cookie and the
                // session logs in with it. openSettings, dismissLoadingDialog and hidePopup repeat
                // this same login step.
                if (PassportSession.isLogin()) {
                    String cookie = VipUtil.getQencryCookie();
                    UserSession.setAuthCookie(cookie);
                    UserSession.login2(context, cookie);
                } else {
                    // silent is set before the login screen is shown, so the flag is already in
                    // place when that screen opens.
                    ServiceConfig.getInstance().silent = true;
                    LiteAccountActivity.show(context, 1);
                }
            }
            @Override public void onClosed(Context context, String pageId) {
                NotificationCenter.getInstance().dispatch(2275, pageId);
            }
        };

        // Connects router calls from modules to app screens, dialogs and actions. Methods with
        // empty bodies do nothing for the module that calls them.
        PageRouter pageRouter = new PageRouter() {
            @Override public void openDomainDetect(Context context) {
                QXRoute.toStartBroadcastActivity(context);
            }
            @Override public void openContribution(Context context, long id) {
                // Only a FragmentActivity can host the dialog, so any other context is ignored.
                // The id is passed on as its decimal string.
                if (context instanceof FragmentActivity) {
                    SingleContributionDialog.newInstance(String.valueOf(id))
                            .show(((FragmentActivity) context).getSupportFragmentManager(), "SingleContributionDialog");
                }
            }
            // Action 60056, the check-in page.
            @Override public void openPhoneBet(Context context) {
                QXRoute.toCheckInActivity(context);
            }
            @Override public void openSettings(Context context) {
                if (PassportSession.isLogin()) {
                    String cookie = VipUtil.getQencryCookie();
                    UserSession.setAuthCookie(cookie);
                    UserSession.login2(context, cookie);
                } else {
                    ServiceConfig.getInstance().silent = true;
                    LiteAccountActivity.show(context, 1);
                }
            }
            @Override public void openWallet(Context context) {
                context.startActivity(new Intent(context, BroadcastSettingActivity.class));
            }
            @Override public void openUserProfile(Context context, long amount) {
                // The amount is charged through openLiveRoomFromFragment without a fragment, so
                // payment launches from the context. The position is whatever ServiceConfig's
                // user-state holder reports from getCount.
                openLiveRoomFromFragment(context, null, amount,
                        ServiceConfig.getInstance().getUserStateHolder().getCount());
            }
            @Override public void showFragmentByTag(String tag, FragmentManager fm) {
                // The given tag is passed to the dialog itself. The fragment is always shown under
                // the tag "UserManageDialog".
                new UserManageDialog(tag, false).show(fm, "UserManageDialog");
            }
            @Override public void reportPageView(String pageId, int eventType) {
                // Hands the page id and event type to CallLauncher.startCall with null as the
                // third value, where openFansCard passes its own string.
                CallLauncher.startCall(pageId, eventType, null);
            }
            @Override public String getSourceTag() {
                // Returns the same privacy-gated device id as AuthParam.getSmDeviceId, and ""
                // before the privacy terms are accepted.
                return LiveApplication2.privacyAccepted ? FingerPrintManager.getInstance().getSmDeviceId(appContext) : "";
            }
            @Override public void dismissLoadingDialog(FragmentActivity fa) {
                if (PassportSession.isLogin()) {
                    String cookie = VipUtil.getQencryCookie();
                    UserSession.setAuthCookie(cookie);
                    UserSession.login2(fa, cookie);
                } else {
                    ServiceConfig.getInstance().silent = true;
                    LiteAccountActivity.show(fa, 1);
                }
            }
            @Override public void openLiveVideo(Context context, Fragment fragment,
                    boolean portrait, String url, String source, String title) {
                // Parameters shift here: url becomes openLiveEnter's roomId, source becomes
                // anchorId and title becomes source, with bubble chat off and an empty return
                // path.
                openLiveEnter(context, fragment, portrait, url, source, title, false, "");
            }
            @Override public void openVideoGrid(Context context,
                    ArrayList<ShortVideoEntity> videoList, int page, View view,
                    int index, int limit, int pageSize, String cursor, String pageName) {
                // The list state is stored before the player is routed to, because the intent
                // carries only the index.
                ShortVideoListState.getInstance().update(
                        videoList, index, page, limit, pageSize, pageName);
                QXRoute.toShortVideoPlayerActivity(context, new ShortVideoIntent(index), 0);
            }
            @Override public void openRetryVideoList(ArrayList<RetryVideoItem> replayList, String roomId,
                    String liveId, int position, Context context) {
                // Click pingback with the position in the last field; position 3 gives
                // "torvotix_hf_3".
                PingbackReporter.sendClick("torvotix", "torvotix_hf", "torvotix_hf_" + position);
                // The replay list is stored statically before routing, because the intent carries
                // only the room id, live id, position and source.
                VideoReplayIntent.storeReplyList(replayList);
                QXRoute.toVideoReplayActivity(context, new VideoReplayIntent(roomId, liveId, position, "mylive"));
            }
            @Override public void openRoomList(Context context, String roomId) {
                QXRoute.toUserPersonalSpaceActivity(context, new UserIntent(roomId));
            }
            @Override public void openLink(Context context, String roomId) {
                // Opens the anchor list page with the attention list type. openDeepLink opens the
                // same page with the fans type.
                QXRoute.toBaseAnchorAttractActivity(context,
                        new UserIntent("", roomId, ListType.ATTENTION.ordinal()));
            }
            @Override public void openDeepLink(Context context, String roomId) {
                QXRoute.toBaseAnchorAttractActivity(context,
                        new UserIntent("", roomId, ListType.FANS.ordinal()));
            }
            // Requests a recharge order for the amount and, on success, launches payment for the
            // returned partner order. initDone acts as the in-flight guard for this request.
            @Override public void openLiveRoomFromFragment(Context context, Fragment fragment,
                    long amount, int showTag) {
                // Returns without doing anything while a request is pending, so repeated taps
                // during a request are dropped.
                if (isInitDone()) return;
                setInitDone(true);
                // The amount is sent as its decimal string, together with the name from
                // ServiceConfig's user-state holder.
                ApiHolder.getInstance().getService(QDchargeApi.class)
                        .cashierRecharge(String.valueOf(amount),
                                QDchargeApi.qidouSource,
                                ServiceConfig.getInstance().getUserStateHolder().getName())
                        .enqueue(new ApiCallback<ApiResponse<QDchargeItem>>() {
                            @Override
                            public void onError(Throwable t) {
                                // The flag is cleared first so that the user can retry after a
                                // failure. 1973 is notified on each failure path.
                                setInitDone(false);
                                t.printStackTrace();
                                ToastHelper.showText("获取订单失败");
                                NotificationCenter.getInstance().notifyObservers(1973);
                            }
                            @Override
                            public void onSuccess(Response<ApiResponse<QDchargeItem>> resp) {
                                setInitDone(false);
                                // Success needs a non-null, HTTP-successful response whose body
                                // also reports success. Anything else takes the failure branch.
                                if (resp != null && resp.isSuccessful()
                                        && resp.body() != null && resp.body().isSuccessful()) {
                                    QDchargeItem chargeItem = resp.body().getData();
                                    // The partner order number goes in as status, the partner as
                                    // code and the client type as token. showTag becomes the
                                    // payment position.
                                    Params pay = new Params.Builder()
                                            .setIcon("com.lelive.baixiangguo")
                                            .setStatus(chargeItem.getPartnerOrderNo())
                                            .setBody("common")
                                            .setToken(QDchargeApi.clientType)
                                            .setSessionKey("")
                                            .setDeviceModel("")
                                            .setNonce("")
                                            .setCode(chargeItem.getPartner())
                                            .setPosition(showTag)
                                            .build();
                                    // When a fragment is given, it hosts the payment launch;
                                    // otherwise the context does.
                                    if (fragment != null) {
                                        PaymentLauncher.launchWithFragment(context, fragment, pay);
                                    } else {
                                        PaymentLauncher.launch(context, pay);
                                    }
                                    // 2241 is notified only after the payment has been launched.
                                    NotificationCenter.getInstance().notifyObservers(2241);
                                } else {
                                    // Shows the server's message when a body exists, otherwise the
                                    // fixed failure text.
                                    if (resp != null && resp.body() != null) {
                                        ToastHelper.showText(resp.body().getMsg());
                                    } else {
                                        ToastHelper.showText("获取订单失败");
                                    }
                                    NotificationCenter.getInstance().notifyObservers(1973);
                                    // Writes the raw request and the body into the recharge log
                                    // and uploads that file. Any exception here, including one
                                    // from a null response, is swallowed and only skips the
                                    // upload.
                                    try {
                                        String errorJson = GsonHolder.gson.toJson(
                                                new RechargeErrorLog.Builder()
                                                        .setRequest(resp.raw().request())
                                                        .setBody(resp.body())
                                                        .build());
                                        if (!TextUtils.isEmpty(errorJson)) {
                                            // The log is cleared first, so the uploaded file holds
                                            // only this one failure.
                                            RechargeLogger.getInstance().clear();
                                            RechargeLogger.getInstance().log("RECHARGE_LOG", errorJson);
                                            QosLogReporter.uploadLogFile(RechargeLogger.logPath,
                                                    "qos", "充值失败接口日志", "8", "1002",
                                                    new ResponseCallback<Object>() {
                                                        @Override public void response(Object o) { }
                                                    }, null);
                                        }
                                    } catch (Exception e) { }
                                }
                            }
                        });
            }
            @Override public void hidePopup(FragmentActivity fa) {
                if (PassportSession.isLogin()) {
                    String cookie = VipUtil.getQencryCookie();
                    UserSession.setAuthCookie(cookie);
                    UserSession.login2(fa, cookie);
                } else {
                    ServiceConfig.getInstance().silent = true;
                    LiteAccountActivity.show(fa, 1);
                }
            }
            @Override public void openVerifyPhone(FragmentActivity fa, boolean force, String bizType) {
                // A null activity is ignored. Otherwise the result comes back to the activity with
                // request code 1001, and bizType is passed through unchanged.
                if (fa == null) return;
                Intent intent = new Intent(fa, VerifyPhoneActivity.class);
                intent.putExtra("forceKeyInPhoneNum", false);
                intent.putExtra("bizType", bizType);
                fa.startActivityForResult(intent, 1001);
            }
            @Override public void openAccountSecurity(Context context, String jsonParam) {
                // The JSON is handed to AccountSecurityFragment under "json_param" through the
                // holder activity, with an empty title.
                Bundle args = new Bundle();
                args.putString("json_param", jsonParam);
                FragmentHolderActivity.startFragment(context, AccountSecurityFragment.class.getName(), "", args);
            }
            @Override public void openFansCard(String pageId, int eventType, String junei) {
                CallLauncher.startCall(pageId, eventType, junei);
            }
            @Override public void openAnchorCard(String pageId, int eventType, String pageSource) {
                CallLauncher.startPriceCall(pageId, eventType, pageSource);
            }
            @Override public void dismissDialog(FragmentActivity fa) {
                QXRoute.toRegBindActivity(fa, new BindIntent(1), 108);
            }
            @Override public void showToastRef(WeakReference<Context> pageRef, String message) { }
            @Override public void openTabAt(Context context, int tabCount) {
                // Users whom ServiceConfig's holder reports through isMuted get the feed tab page
                // opened at tabCount. Everyone else goes through the login step in openSettings.
                if (ServiceConfig.getInstance().getUserStateHolder().isMuted()) {
                    Bundle args = new Bundle();
                    args.putInt("key_tab", tabCount);
                    FragmentHolderActivity.startFragment(context,
                            FeedTabFragment.class.getName(), "我的关注", args);
                } else {
                    openSettings(context);
                }
            }
            @Override public void showLoadingDialog(FragmentActivity fa) {
                // A null activity is ignored. Otherwise a new LiveStarter starts the broadcast
                // from that activity.
                if (fa == null) return;
                new LiveStarter(fa).startLive();
            }
            @Override public void dismissPopupLater(FragmentActivity fa) {
                // The passport's third-party auth runs only when EnvChecks finds the app
                // installed; otherwise the call does nothing.
                if (EnvChecks.isWeChatInstalled(fa)) {
                    PassportHelper.authFromWechat();
                }
            }
            @Override public void showShareDialog(Context context, GiftItem2 gift,
                    FragmentManager fm, boolean showExtra) { }
            @Override public void setCurrentPage(String pageId) {
                TdqyActivity.launch(pageId);
            }
            @Override public String getCurrentPageId() {
                // The share host changes with the second test-mode flag, so test builds share to
                // the test host.
                return AppConfig.isTestMode2()
                        ? "http://test-m.share.example/share/ugc"
                        : "http://m.share.example/share/ugc";
            }
            @Override public boolean isLoginRequired() {
                // The flag is refreshed before it is read, so consent given after startup is seen
                // here.
                LiveApplication2.refreshPrivacyAccepted();
                return LiveApplication2.privacyAccepted;
            }
            @Override public void showShareSheet(Context context, GiftItem2 gift,
                    FragmentManager fm, boolean showExtra) { }
            @Override public void openVisitRecord(Context context, VisitRecord visitRecord) {
                VisitRecordManager.getInstance().insertRecord(context, visitRecord);
            }
            @Override public String getCurrentPageName() {
                return AppConfig.getInstance().currentConfig().domain;
            }
            @Override public void resetNavigation() {
                UiHelper.toAccountActivity(appContext, 3, false, -1);
            }
            @Override public void showLoginDialog(FragmentActivity fa, boolean startFromMic, String loginScene) {
                openSettings(fa);
            }
            @Override public void openSearch(Context context, String keyword) { }
            @Override public void openGiftPanel(Context context) { }
            @Override public void openShortVideoPlayer(Context context, Fragment fragment, boolean muteAll,
                    String vid, String roomId, String pageSource, boolean muteMode, String flutterRoute) { }
            @Override public void openHome(Context context) {
                HomeLauncher.open(context);
            }
            @Override public void clearCache() { }
            @Override public void openTopicPage(Context context, String topicId, String topicName) { }
            @Override public void openRecordPage(FragmentActivity fa, Fragment fragment,
                    int eventType, UserLimitUnited limitUnited, RecordIntent recordIntent) {
                // The video editor's first page: choosing the clips to publish.
                if (fa != null) MusesEntry.launchPage(fa, new PageParam.SelectVideo());
            }
            @Override public void openGameCenter(Context context, String params) {
                // A null context is ignored. The params string travels as the "manage_url" extra.
                if (context == null) return;
                Intent intent = new Intent(context, RoomListActivity.class);
                intent.putExtra("manage_url", params);
                context.startActivity(intent);
            }
            @Override public void openNoblePage(Context context, OpenNobleIntent nobleIntent) { }
            @Override public void openFollowList(Context context) { }
            @Override public void openFragmentDialog(Context context, FragmentManager fm) { }
            @Override public void openMessageCenter(Context context) { }
            @Override public void openFeedback(Context context) { }
            @Override public void openWebPage(Context context, String url, String title) {
                // The url goes to ActionRouter as an action, with no extra data.
                ActionRouter.getInstance().handleAction(context, url, null);
            }
            @Override public void openPublishDraft(FragmentActivity fa,
                    String source, String roomId, String userId) {
                // Room, source and user id are set on the starter, the user id as its live id,
                // before restartIfMicPulled runs with them.
                LiveStarter starter = new LiveStarter(fa);
                starter.setRoomId(roomId);
                starter.setFromType(source);
                starter.setLiveId(userId);
                starter.restartIfMicPulled();
            }
            @Override public void openPublishPage(Context context, Fragment fragment,
                    int eventType, PublishIntentBase intentBase,
                    UserLimitUnited limitUnited,
                    ResponseCallback<Object> callback,
                    ErrorCallback flag) {
                // A null context is ignored. Everything else, including both callbacks, is passed
                // unchanged to PublishGuard.
                if (context == null) return;
                PublishGuard.INSTANCE.requestPublish(
                        context, fragment, eventType, intentBase,
                        limitUnited, callback, flag);
            }
            @Override public void openH5Page(Context context, String url) { }
            @Override public String getReferer() {
                // The config's static file domain, or null when no global config is loaded.
                return ConfigLoader.getGlobalConfigInfo() != null
                        ? ConfigLoader.getGlobalConfigInfo().static_file_domain
                        : null;
            }
            @Override public void closeDialog(FragmentActivity fa) {
                fa.startActivity(new Intent(fa, QRDecoderActivity.class));
            }
            @Override public void openAccountPage(Context context) { }
            @Override public void openRankPage(Context context, String junei) { }
            @Override public void openBottomSheet(Context context, String title,
                    FragmentManager fm) {
                context.startActivity(new Intent(context, WithDrawActivity.class));
            }
            @Override public void openRechargePage(Context context) {
                context.startActivity(new Intent(context, UserCenterILiveActivity.class));
            }
            @Override public void openLiveEnter(Context context, Fragment fragment,
                    boolean portrait, String roomId, String anchorId, String source,
                    boolean bubbleChat, String returnPath) {
                // The fragment's own context is used when the fragment is attached; otherwise the
                // context that was passed in.
                Context ctx = fragment != null && fragment.getContext() != null
                        ? fragment.getContext() : context;
                // When logged in, the dialog is shown only if the context is a FragmentActivity.
                // The logged-out path likewise runs the login step only for a FragmentActivity.
                boolean isLogin = (Boolean) ModuleManager.getInstance()
                        .getPassportModule()
                        .getDataFromModule(PassportExBean.obtain(100));
                if (isLogin) {
                    if (ctx instanceof FragmentActivity) {
                        HalfRechargeBackoffDialog.newInstance().showDialog(
                                ((FragmentActivity) ctx).getSupportFragmentManager(),
                                fragment, bubbleChat, returnPath);
                    }
                } else {
                    if (ctx instanceof FragmentActivity) {
                        ServiceConfig.getInstance().getPageRouter()
                                .hidePopup((FragmentActivity) ctx);
                    }
                }
                // The recharge page-show pingback is sent in every case, even when neither the
                // dialog nor the login step ran.
                Map<String, String> params = new HashMap<>();
                params.put("rpage", "xc_recharge");
                params.put("rfr", "xc_recharge");
                PingbackReporter.sendPageShowWithParams(params);
            }
            @Override public void showPopup(FragmentActivity fa) {
                // Only a non-blank user id opens the rank dialog, for that user and with the
                // "center" source.
                if (!StringUtils.isBlank(UserSession.getUserId())) {
                    FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
                    UserCenterRankDialogFragment.newInstance("", UserSession.getUserId(), "center")
                            .show(ft, "rank_dialog");
                }
            }
            @Override public void openShareDialog(Context context, String title,
                    String message, String url, String icon, String platform,
                    String extra, boolean showExtra) {
                if (context == null) return;
                // Converts the caller's platform key to the share SDK's platform name. An unknown
                // key leaves shareType empty, and that empty value is passed on.
                String shareType = "";
                if ("wechat".equals(platform)) shareType = "Wechat";
                else if ("qqsp".equals(platform)) shareType = "QZone";
                else if ("wechatpyq".equals(platform)) shareType = "WechatMoments";
                else if ("xlwb".equals(platform)) shareType = "SinaWeibo";
                else if ("qq".equals(platform)) shareType = "qq";
                ShareHelper.share(context, showExtra, shareType, title, message, icon, url,
                        new ShareHelper.ShareCallback() {
                            @Override
                            public void onCancel(ShareResult result, int type) {
                                // For qq and QZone a cancel is reported as a finished share, with
                                // the same event 2213 as onSuccess. Other platforms report a
                                // cancel with 2211 and also notify 2284.
                                if (context != null) {
                                    if (TextUtils.equals(result.getData(), "qq")
                                            || TextUtils.equals(result.getData(), "QZone")) {
                                        ToastHelper.showText("分享完成");
                                        NotificationCenter.getInstance().dispatch(2213);
                                    } else {
                                        ToastHelper.showText("取消分享");
                                        NotificationCenter.getInstance().dispatch(2211);
                                        NotificationCenter.getInstance().notifyObservers(2284);
                                    }
                                }
                            }
                            @Override
                            public void onFailure(ShareResult result, int type, Throwable t) {
                                if (context != null) {
                                    ToastHelper.showText("分享失败");
                                    NotificationCenter.getInstance().dispatch(2212);
                                }
                            }
                            @Override
                            public void onSuccess(ShareResult result, int type,
                                    HashMap<String, Object> data) {
                                if (context != null) {
                                    ToastHelper.showText("分享成功");
                                    NotificationCenter.getInstance().dispatch(2213);
                                }
                            }
                        });
            }
            @Override public void openUserCenter(Context context, String roomId) { }
            @Override public void openAdPage(String url, String junei, String recId) {
                // Only a click pingback is sent, with url, recId and junei as its three fields in
                // that order.
                PingbackReporter.sendClick(url, recId, junei);
            }
        };

        // The four callbacks are handed to ServiceConfig in one call, after the API layer above is
        // set up.
        ServiceConfig.getInstance().init(context,
                navGuard, userState, pageListener, pageRouter);
        MusesHost.install(context);

        // Each engine request builds a new VoiceEngine for the given context.
        VoiceEngineProvider.registry.register(new VoiceEngineProvider() {
            @Override public VoiceEngine createEngine(Context ctx) {
                return new VoiceEngine(ctx);
            }
        });

        // Test builds register a null provider, so no audience link engine is created there. Other
        // builds create a new LiveShowController on each request.
        EngineProvider.ProviderHolder.setProvider(
                RuntimeUtils.getTestBuild() ? null : new EngineProvider() {
            @Override public AudienceLinkEngine createEngine(Context ctx) {
                return new LiveShowController(ctx);
            }
        });
    }

    /**
     * Reads the singleton's versionName rather than this instance's, so every instance reports the
     * same value.
     */
    public String getAppVersion() {
        return getInstance().versionName;
    }

    /**
     * Null until initSdks has run.
     */
    public BaseApiParams getSdkConfig() { return sdkConfig; }

    /**
     * The nested class is first loaded when INSTANCE is first accessed, and class initialization
     * runs once, so the shared instance is built once, on first use.
     */
    public static final class Holder {
        public static final AppBootstrap INSTANCE = new AppBootstrap();

        public static AppBootstrap getInstance() {
            return INSTANCE;
        }
    }

    public static AppBootstrap getInstance() {
        return Holder.getInstance();
    }

    public static boolean isInitDone() {
        return initDone;
    }

    /**
     * Returns the value it was given, so a caller can set the flag and test it in one expression.
     */
    public static boolean setInitDone(boolean value) {
        initDone = value;
        return value;
    }

    /**
     * Sent as sdkConfig's secret key. It must hold its final value before initSdks runs, because
     * the params are built only once.
     */
    public String encryptionKey = "YOUR_SECRET_KEY";

    public int statusCode = 0;

    /**
     * While this is null or empty, getRegion answers with the export key instead.
     */
    public String cachedRegion;

    /** The source that the home started the live broadcast from ("suike"). */
    public String liveSource;

    /**
     * The last config passed to applyGlobalConfig. AuthParam.getRequestWrapper refreshes it on
     * every call.
     */
    public GlobalConfig globalConfig;
    public BaseApiParams sdkConfig;

    /**
     * Both AuthParam.getRegionCode and the holder's getTitle use this, so both fall back to the
     * export key together.
     */
    public String getRegion() {
        if (TextUtils.isEmpty(cachedRegion)) {
            return config.AppConfig.getExportKey();
        }
        return cachedRegion;
    }

    /**
     * Returns the same value as getAppVersion. sdkConfig's versionName is taken from here when
     * initSdks builds it.
     */
    public String getBuildVersion() {
        return getInstance().versionName;
    }
}

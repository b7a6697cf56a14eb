/*
 * Hosts the tabbed home screen and routes app-wide NotificationCenter events by id, in
 * didReceivedNotification, to badges, reminder banners, float windows, ads, sign-in dialogs, call
 * messages and live-start flows. onCreate sets up layout, network receiver, privacy-dependent
 * startup and tab fragments, registers observers last, and leaves heavier setup to
 * initDeferredComponents on the main looper's first idle pass. refreshRunnable re-posts itself
 * every 60000 ms to refetch reminders, and handleMessage calls startRefreshTimer for code 65537.
 * Login state follows passport callbacks wired in registerLoginCallbacks. Subclasses supply
 * onTabSelected and pageHost; onDestroy tears down through releaseResources, then cancels uploads
 * and unregisters the receiver.
 */
package com.iqiyi.melmetor.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.badoo.mobile.WeakHandler;
import com.google.gson.Gson;
import com.iqiyi.core.route.bean.MainActivityIntent;
import com.iqiyi.ishow.beans.BannerAdBean;
import com.iqiyi.ishow.beans.HomePopInfo;
import com.iqiyi.ishow.beans.TipsAlert;
import com.iqiyi.ishow.beans.UserCenterListItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.freeflow.NetChangeReceiver;
import com.iqiyi.ishow.liveroom.NewUserSignDialog;
import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.ishow.web.js.QXJsSpecialUiImpl;
import com.iqiyi.ishow.web.view.QXWebView;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.api.QXApi;
import com.iqiyi.melmetor.model.ContentInfo;
import com.iqiyi.melmetor.model.GlobalConfig;
import com.iqiyi.melmetor.model.NoticeInfo;
import com.iqiyi.melmetor.model.ZongHengJumpAction;
import com.iqiyi.melmetor.navigation.AbsNavigationBar;
import com.iqiyi.melmetor.update.UpdateService;
import com.iqiyi.melmetor.voip.model.CallIntent;
import com.melmetor.imcenter.model.MessageEntity;

import app.account2.ServiceConfig;
import app.account2.ValueHolder;
import app.account2.LantaRenDialogs;
import app.action.ActionRouter;
import app.ads.AdDisplayManager;
import app.alert.AlertManager;
import app.api.ActionCallback2;
import app.api.network.ApiManager;
import app.api.network.VirtualFileHelper;
import app.base2.BaseFragment;
import app.base2.BasePageActivity2;
import app.base2.CommonShowDialog;
import app.bootstrap.AppBootstrap;
import app.call.CallMessageDispatcher;
import app.lanvino.LanviNoManager;
import app.config2.ConfigLoader;
import app.config2.UserSession;
import app.config2.WebViewPreloader;
import app.env.ChatLogger;
import app.env.PlayerLogger;
import app.env.PumLogger;
import app.floatwindow.FloatWindowController;
import app.fragment.TabSwitcher;
import app.livestart.LiveStarter;
import app.log10.Logger2;
import app.log10.TextFormat;
import app.log2.LiveLogUploader;
import app.log2.PublishLogUploader;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.net3.ShowRequests;
import app.network2.AnalyticsReporter;
import app.network4.ApiPathUtils;
import app.notice.LiveNoticeRequester;
import app.notice.NoticeRepository;
import app.notice.QosLogReporter;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import norderel.DurationTimer;
import app.passport2.PassportLauncher;
import app.permission.PermissionHelper;
import privacy.PingbackCache;
import app.platform2.PlatformInfo;
import device.util.PreferenceStore;
import app.privacy.PrivacyDialog;
import app.push.PushRegistrar;
import app.recharge2.FirstChargeManager;
import app.recommend2.RecommendFragment;
import app.restrictions.PermissionChecker;
import app.session2.LuckyBagPrefs;
import app.startup.LaunchDelegate;
import app.startup.PreLoadManager;
import app.task.adapter.PelmeTorManager;
import tracking.EventTracker;
import app.update.AppPrefs;
import app.update.DisplayUtils;
import app.update.VersionInfo;
import app.update2.UpdateManager;
import app.util4.AppPreferences;
import app.util4.ToastHelper;
import app.voip.call.CallLauncher;
import notification.LiveNoticeBar;
import app.youth.YouthMaskFragment;
import app.youth.YouthModeManager;
import app.youth.YouthTipDialog;
import analytics.PingbackReporter;
import effect.EffectShowManager;
import feed.FeedPublisher;
import login.LoginApi;
import passport.api.ListenerRegistry;
import passport.api.SessionListener;
import passport.login.PassportInfoProvider;
import popup.AdDialog;
import popup.CommonAdDialog;
import popup.PopInfoManager;
import publish.upload.PublishUploader;
import publish.upload.UploadTask;
import social.AppContext;
import taskqueue.TaskListener;
import taskqueue.TaskThread;
import ui.dialog3.CommonTipDialog;
import app2.PassportSession;
import app2.VipUtil;
import voip.floatwindow.CallFloatManager;
import outcome.ApiResponse;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.video.module.event.passport.UserTracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.pps.bi.task.ListenService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * Receives task results through TaskListener only between onResume and onPause, where it is added
 * to and removed from TaskThread. pageHost starts as null here, so a subclass must assign it
 * before initFragment and selectTab run, since both use it without a null check.
 */
public abstract class MainActivity2 extends BasePageActivity2 implements TaskListener {
    /**
     * Static, so shared by every instance: releaseResources sets it to true during onDestroy and
     * onStart clears it again.
     */
    public static boolean destroyed;
    /**
     * Created in onCreate only when AppContext.appContext is available; stopTracking is called in
     * releaseResources inside a try whose exceptions are ignored, so teardown continues either
     * way.
     */
    public UserTracker userTracker;
    /**
     * Log tag used when an IM message in the 2293/2295 branch throws while being read.
     */
    public final String tag = "MainActivity";
    /**
     * Bundle key under which onSaveInstanceState stores the current tab index.
     */
    public final String currentPageKey = "CURRENT_PAGE";
    /**
     * Its fetchPopInfos runs once, as the first step of initDeferredComponents.
     */
    public PopInfoManager initManager = new PopInfoManager();
    /**
     * Kept so onDestroy can unregister the same receiver that registerNetReceiver registered; null
     * means it was never registered.
     */
    public NetChangeReceiver netChangeReceiver = null;
    /**
     * Created on the first SHOWFLOATPLAYWINDOW event; its float window is closed before going live
     * and on the exiting back press, and activity results are forwarded to it.
     */
    public FloatWindowController liveRoomHelper;
    /**
     * Bound in findViews; the event branches set its Mine-tab dot and badge, and its tab taps
     * reach the listener from initNavigationListener.
     */
    public AbsNavigationBar navigationBar;
    public TabSwitcher pageHost = null;
    public CallFloatManager callFloatWindow;//电话场景浮窗
    /**
     * True after UGC_GLOBAL_V2_LOAD and false after UGC_GLOBAL_V2_LOAD_FAILED; showTeenModeDialog
     * passes it to YouthModeManager.tryShowAlert.
     */
    public boolean homeLoaded;
    public LiveNoticeBar networkErrorView;
    /**
     * Set when the user takes the jump in the teen-mode dialog; onResume consumes it once, calling
     * AdDisplayManager.sendEvent2280 only if youth mode is still off, then resets it.
     */
    public boolean showTeenModeOnResume;
    /**
     * Held so a second teen-mode dialog is not stacked while one shows, and so onDestroy can
     * dismiss a showing one.
     */
    public YouthTipDialog teenModeDialog;
    /**
     * Every message goes to handleMessage; sendRefreshMessage and startRefreshTimer hand it code
     * 65537.
     */
    public WeakHandler handler = new WeakHandler(msg -> handleMessage(msg));
    /**
     * A pending open-live request stored by OPEN_OPEN_LIVE_ROOM together with openLiveUserId;
     * startOpenLiveRoom acts on it and clears both, so a request stored before login is carried
     * out when event 2319 calls it later.
     */
    public String openLiveType;
    public String openLiveUserId;
    /**
     * Every uploader that dispatchEvent starts is appended here so stopTasks can cancel its jobs
     * on destroy; initTaskList replaces it with an empty list.
     */
    public List<app.moment.upload.PublishUploader> taskList;
    public Bundle floatPlayBundle;
    /**
     * Action type from EVENT_JUMP_ACTION_TYPE; it is only routed when onPrivacyAgreed runs with
     * consent stored.
     */
    public String jumpActionType;
    /**
     * True between onResume and onPause; the publish success and failure events (2038, 2037) are
     * dropped while it is false.
     */
    public boolean resumed = false;

    /**
     * Callback for the WeakHandler. Code 65537 restarts the refresh timer and, for a logged-in
     * account, reloads the total unread count; any other code does nothing here. Returning false
     * leaves the message marked as not consumed by this callback.
     */
    private boolean handleMessage(Message msg) {
        int what = msg.what;
        if(what == 65537) {
            startRefreshTimer();
            if (ServiceConfig.getInstance().getAccount().isLoggedIn()) {
                ShowRequests.loadTotalUnreadCount(UserSession.getAuthCookie());
            }
        }
        return false;
    }

    /**
     * Fetches new reminders and live messages with the current cookie, then re-posts itself after
     * 60000 ms, so one post keeps a chain running every minute until removeCallbacks is called on
     * AppHelper.handler (releaseResources and event 2321). Event 2319 removes before posting so
     * the chain is not doubled.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            NoticeRepository.fetchNewRemind();
            NoticeRepository.fetchLiveMessages(VipUtil.getQencryCookie());
            AppHelper.handler.postDelayed(refreshRunnable, 60000);
        }
    };
    /**
     * Runs on the main looper's first idle pass after onCreate; returning false removes the
     * IdleHandler, so it runs once. Login callbacks and the login-info upload happen only for a
     * logged-in passport, and global configs load with the current privacy-consent flag.
     * initTaskList installs the upload handler, so uploads are routed to dispatchEvent only from
     * this point on. The launch intent's tab is applied here, and ListenService is started
     * explicitly at the end.
     */
    private boolean initDeferredComponents() {
        initManager.fetchPopInfos();
        if (PassportSession.isLoggedIn()) {
            registerLoginCallbacks();
            uploadUserLoginInfo();
        }
        ConfigLoader.loadGlobalConfigs(1, AppPrefs.getInstance(this).isPrivacyAgreed());
        ConfigLoader.loadBeautyConfig(this);
        LiveNoticeRequester.fetchMsgStatus();
        VirtualFileHelper.fetchVirtualResources(getApplicationContext(), false);
        EffectShowManager.getInstance().checkOldEffectSupport("4");
        ValueHolder.getInstance().setValue(PreLoadManager.getInstance());
        LiveLogUploader.init(this);
        PublishLogUploader.init(this);
        initTaskList();
        handleIntent(getIntent());
        FeedPublisher.getInstance().markPublishFailed();
        Intent intent = new Intent();
        intent.setClass(this, ListenService.class);
        startService(intent);
        return false;
    }

    /**
     * Creates the call float manager on first use and reuses it for every later call.
     */
    public final void showCallFloatWindow(CallIntent callIntent) {
        if (callFloatWindow == null) {
            callFloatWindow = new CallFloatManager(this);
        }
        callFloatWindow.show(callIntent);
    }

    /**
     * Same lazy creation for the live-room float window; the helper is kept for back-press and
     * activity-result handling.
     */
    public final void showFloatPlayWindow(Bundle bundle) {
        if (liveRoomHelper == null) {
            liveRoomHelper = new FloatWindowController(this);
        }
        liveRoomHelper.enterFloatWindow(bundle);
    }

    /**
     * Called first in onDestroy. Stops the user tracker, clears the legacy session callback so it
     * no longer refers to this activity, ends the refresh chain, releases the PreLoadManager
     * stored in ValueHolder by initDeferredComponents if any, releases the update manager and
     * duration timer, reports exit with the user id and marks the activity destroyed.
     */
    public final void releaseResources() {
        LanviNoManager.getInstance().release();
        try {
            // AppContext.appContext is filled from the application first, as in onCreate; any
            // exception here is swallowed so the rest of teardown still runs.
            if (AppContext.appContext == null) AppContext.appContext = LiveApplication2.getInstance().getApplication();
            if (AppContext.appContext != null)  userTracker.stopTracking();
        } catch (Exception e) {
        }
        LoginApi.getInstance().registerLegacyCallback( null);

        AppHelper.handler.removeCallbacks(refreshRunnable);
        if (ValueHolder.getInstance().getValue() != null) {
            ValueHolder.getInstance().getValue().release();
        }
        UpdateManager.getInstance().release();
        destroyed = true;
        DurationTimer.getInstance().stop();
        EventTracker.reportExit(VipUtil.getUserId());
        FeedPublisher.getInstance().markPublishFailed();
    }

    /**
     * When YouthModeManager allows the alert (given homeLoaded), shows a single teen-mode tip
     * dialog and reports its page show; otherwise, if youth mode is off, calls
     * AdDisplayManager.sendEvent2280 at once. onJump only sets showTeenModeOnResume, so that same
     * call is made on the next onResume instead.
     */
    public final void showTeenModeDialog() {
        if (YouthModeManager.getInstance().tryShowAlert(this, homeLoaded)) {
            if (teenModeDialog != null && teenModeDialog.isShowing()) {
                return;
            }
            teenModeDialog = new YouthTipDialog(this);
            teenModeDialog.setCanceledOnTouchOutside(true);
            // Cancelling and the dialog's own onDismiss callback report the same close click.
            teenModeDialog.setOnCancelListener(dialog -> PingbackReporter.sendClick("teen_mode", "teen_pop", "close"));
            teenModeDialog.setCallback(new YouthTipDialog.TipDialogCallback() {
                @Override
                public void onDismiss() {
                    PingbackReporter.sendClick("teen_mode", "teen_pop", "close");
                }

                @Override
                public void onJump() {
                    showTeenModeOnResume = true;
                }
            });
            teenModeDialog.show();
            PingbackReporter.sendPageShow("teen_mode");
        } else if (!YouthModeManager.getInstance().isYouthOpen()) {
            AdDisplayManager.INSTANCE.sendEvent2280();
        }
    }

    /**
     * Puts a YouthMaskFragment with its mask visible into the fragment container through pageHost,
     * then stores window_mode as false.
     */
    public void initFragment(Bundle savedInstanceState) {
        pageHost.init(this, new YouthMaskFragment().setMaskVisible(true), R.id.id_fragment_container);
        AppPreferences.getInstance().putBooleanValue("window_mode", Boolean.FALSE);
    }
    /**
     * Starts a new empty task list and routes every UploadTask from PublishUploader to
     * dispatchEvent.
     */
    public final void initTaskList() {
        taskList = new ArrayList<>();
        PublishUploader.getInstance().setUploadHandler(uploadTask -> dispatchEvent(uploadTask));
    }

    /**
     * Whatever the feed type, the upload is started on app.moment.upload.PublishUploader.getInstance and that
     * uploader is added to taskList. The handler's Kotlin signature expects Unit, and null is
     * returned for it.
     */
    private Unit dispatchEvent(UploadTask uploadTask) {
        if (uploadTask.getFeedItem().getType() == 2) {
            app.moment.upload.PublishUploader uploader = app.moment.upload.PublishUploader.getInstance(getApplicationContext());
            if (taskList != null) {
                taskList.add(uploader);
            }
            uploader.startUpload(uploadTask);
        } else {
            app.moment.upload.PublishUploader uploader = app.moment.upload.PublishUploader.getInstance(getApplicationContext());
            if (taskList != null) {
                taskList.add(uploader);
            }
            uploader.startUpload(uploadTask);
        }
        return null;
    }

    /**
     * Called from onPause; hands code 65537 to the handler when one exists, the same code
     * handleMessage answers with startRefreshTimer.
     */
    public final void sendRefreshMessage() {
        WeakHandler weakHandler = handler;
        if (weakHandler != null) weakHandler.f(65537);
    }

    /**
     * Does nothing until privacy consent is stored. With consent it first refreshes the SDK ids,
     * then routes a pending jumpActionType, asks the server for an initial jump and offers the
     * teen-mode dialog. onCreate calls it before the fragments are set up.
     */
    public void onPrivacyAgreed() {
        if (AppPrefs.getInstance(this).isPrivacyAgreed()) {
            Logger2.logOff("Privacy", "隐私合规协议已经同意 批准发送缓存的投递请求");
            refreshAppConfig();
            if (!TextUtils.isEmpty(jumpActionType)) {
                ActionRouter.getInstance().handleAction(this, jumpActionType, null);
            }
            loadInitJump();
            showTeenModeDialog();
        }
    }

    /**
     * Called only from onPrivacyAgreed after consent; sets both the device id and the account id
     * in the SDK config to the same PlatformInfo id.
     */
    public final void refreshAppConfig() {
        Logger2.logOff("Privacy", "隐私合规协议已经同意 更新QXAppConfig已经缓存的配置信息");
        AppBootstrap.getInstance().getSdkConfig().setDeviceId(PlatformInfo.getQiyiId());
        AppBootstrap.getInstance().getSdkConfig().setAccountId(PlatformInfo.getQiyiId());
    }

    /**
     * Empty hook run at the end of event 2321; subclasses can override it.
     */
    public void onLiveEnded() {
    }

    /**
     * Fetches user info with a LoginStatusListener, whose failure path shows the re-login screen,
     * and installs a SessionListener. initDeferredComponents and onNewIntent call it only for a
     * logged-in passport, and releaseResources clears the listener by passing null.
     */
    public final void registerLoginCallbacks() {
        PassportSession.fetchUserInfo(new LoginStatusListener(this));
        LoginApi.getInstance().registerLegacyCallback(new SessionListener() {
            @Override
            public void onSessionStart() {
                // Initialize VIP info if needed
                if (PassportLauncher.getUserInfo() != null &&
                        PassportLauncher.getUserInfo().getLoginResponse() != null) {
                    // Session start and pause do the same work: they guarantee a non-null vip
                    // object on the stored login response, leaving an existing one untouched.
                    if (PassportLauncher.getUserInfo().getLoginResponse().vip == null) {
                        PassportLauncher.getUserInfo().getLoginResponse().vip = new UserInfo.Vip();
                    }
                }
            }

            @Override
            public void onSessionPause() {
                // Initialize VIP info if needed
                if (PassportLauncher.getUserInfo() != null &&
                        PassportLauncher.getUserInfo().getLoginResponse() != null) {
                    if (PassportLauncher.getUserInfo().getLoginResponse().vip == null) {
                        PassportLauncher.getUserInfo().getLoginResponse().vip = new UserInfo.Vip();
                    }
                }
            }

            @Override
            public void onLogout() {
                // Exactly one path runs: an active session is marked inactive and re-verified with
                // the auth cookie (LoginSuccessListener notifies on success); a passport status of
                // LOGOUT_LOGOUT logs out as frozen; otherwise a plain logout is followed by daily
                // push registration.
                if (UserSession.sessionActive) {
                    UserSession.sessionActive = false;
                    PassportSession.verifyAccount(UserSession.getAuthCookie(), new LoginSuccessListener());
                } else if (PassportLauncher.getUserInfo().getUserStatus() == UserInfo.UserStatus.LOGOUT_LOGOUT) {
                    UserSession.logoutAccountFrozen();
                } else {
                    UserSession.logout();
                    PushRegistrar.registerPushDaily(getApplicationContext());
                }
                // Whichever path ran, when LoginActivity.LoginHelper reports availability the
                // login screen opens and this activity finishes.
                if (LoginActivity.LoginHelper.isAvailable(MainActivity2.this)) {
                    QXRoute.toLoginActivity(MainActivity2.this);
                    finish();
                }
            }

            @Override
            public void onSessionResume() {
                // Registers this same session listener with ListenerRegistry each time the session
                // resumes.
                ListenerRegistry.register(this);
            }
        });
    }

    /**
     * Checks run in order and each one ends the flow: youth mode shows a toast, an ongoing
     * one-to-one call (QXRoute.is1V1Call) shows a tip dialog, and a logged-out user is sent to
     * login. Only a logged-in user reaches the start paths, after any live-room float window is
     * closed.
     */
    public final void startLiveBroadcast(boolean liveToKuaiShou) {
        if (YouthModeManager.getInstance().isYouthOpen()) {
            ToastHelper.showText("青少年模式下该功能不可用");
            return;
        }
        if (QXRoute.is1V1Call) {
            new CommonTipDialog.CommonTipBuilder()
                    .setContent("当前正在通话中，无法进行手机开播")
                    .show(getSupportFragmentManager());
            return;
        }
        if (!UserSession.isLoggedIn()) {
            ServiceConfig.getInstance().getLoginRouter().openLogin(this);
        } else {

            if (liveRoomHelper != null) {
                liveRoomHelper.closeFloatWindow();
            }
            // true starts live directly through LiveStarter, as startOpenLiveRoom does; false, as
            // from event 2015, calls LiveStarter.showStartRecord with the fragment manager.
            if (liveToKuaiShou) {
                new LiveStarter(this).startLive();
            }else {
                LiveStarter.showStartRecord(getSupportFragmentManager());
            }
        }
    }

    /**
     * Stores the current auth cookie in the UserSession and logs in with it.
     */
    public void uploadUserLoginInfo() {
        String authCookie = VipUtil.getQencryCookie();
        UserSession.setAuthCookie(authCookie);
        UserSession.login2(this, authCookie);
    }


    /**
     * Only type 1000 is handled: a ConfirmDialog with the map's action and amount is shown and
     * true is returned; a null map or any other type returns false. Results arrive only while
     * resumed, since the listener is removed in onPause.
     */
    @Override
    public boolean onTaskResult(HashMap<String, String> map) {
        if (map != null) {
            String type = map.get("type");
            if ("1000".equals(type)) {
                ConfirmDialog.show(this, map.get("action"), map.get("amount"), new ConfirmDialog.ResultCallback() {
                    @Override
                    public void onResult(String action) {
                        // The action chosen in the dialog is routed like any other action string.
                        ActionRouter.getInstance().handleAction(MainActivity2.this, action, null);
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Clears all user-related data upon logout.
     */
    public final void clearUserData() {
        // Run by the disagree button of the second privacy dialog: lucky-bag progress is cleared
        // first, then the user session and passport (code 1) are logged out, push is
        // re-registered, first-charge state is set to 0 and the user center is told of the logout.
        LuckyBagPrefs.removeLoginTaskDone();
        LuckyBagPrefs.removeUnLoginCountSeconds();
        LuckyBagPrefs.removeLoginProgress();
        UserSession.logout();
        PassportSession.logoutWithCode(1);
        PushRegistrar.registerPushDaily(getApplicationContext());
        FirstChargeManager.getInstance().setIsFirst("0");
        ServiceConfig.getInstance().getUserCenter().onLogout(this);
    }

    /**
     * Starts the refresh timer to periodically send messages.
     */
    public final void startRefreshTimer() {
        // Each tick checks for new moments (2034) before the timer is restarted.
        clearPendingStartup();
        // Reached from onResume, event 2319 and handleMessage for code 65537; after
        // clearPendingStartup it does nothing more when handler is null.
        if (handler != null) {
            handler.f(65537);
            handler.h(65537, 60000);
        }
    }


    /**
     * Dispatches on the notification id. Each id used here must be added in registerNotifications
     * and removed in unRegisterNotifications. Most branches that read args check their count and
     * types first and return silently on a mismatch.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // Marks the home data as loaded for the teen-mode check and refreshes the youth schedule;
        // web views are preloaded only when swWebView is 1, and the URL list only when it is
        // non-empty.
        if (id == R.id.UGC_GLOBAL_V2_LOAD) {
            homeLoaded = true;
            YouthModeManager.getInstance().refreshSchedule(true, false);
            if (ConfigLoader.getCloudConfInfo().swWebView == 1) {
                WebViewPreloader.start();
                if (ConfigLoader.getCloudConfInfo().swWebViewUrlList != null &&
                        !ConfigLoader.getCloudConfInfo().swWebViewUrlList.isEmpty()) {
                    WebViewPreloader.preloadUrls(ConfigLoader.getCloudConfInfo().swWebViewUrlList);
                }
            }
        } else if (id == R.id.UGC_GLOBAL_V2_LOAD_FAILED) {
            homeLoaded = false;
        } else if(id == R.id.UGC_GLOBAL_LOAD) {
            // When qos_log.open is "1", ChatLogger, PumLogger and PlayerLogger are enabled;
            // nothing in this branch turns them off again.
            GlobalConfig globalConfig = ConfigLoader.getGlobalConfigInfo();
            if (globalConfig != null) {
                if (globalConfig.qos_log != null && "1".equals(globalConfig.qos_log.open)) {
                    ChatLogger.getInstance().setEnabled(true);
                    PumLogger.getInstance().setEnabled(true);
                    PlayerLogger.getInstance().setEnabled(true);
                }
            }
            // 下载升级文件
            if (args != null && args.length >= 2 && (Boolean) args[1]) {
                // Starts the update download only when at least two args arrived and args[1] is
                // Boolean true; args[0] is not read.
                startUpdateDownload();
            }
        } else if (id == 2111 || id == 2246) {
            // Ids 2111 and 2246 both refetch new reminders, the same first step refreshRunnable
            // performs.
            NoticeRepository.fetchNewRemind();
        } else if(id == R.id.EVENT_GET_MESSAGE_LIST) {
            // Only the first notice in args[0] is used; its content must be JSON that Gson can
            // parse into ContentInfo, otherwise the event is dropped without a log.
            if (args != null) {
                if (args[0] != null) {
                    List<NoticeInfo> noticeList = (List<NoticeInfo>) args[0];
                    if (noticeList.size() > 0) {
                        if (noticeList.get(0).getContent() == null) return;
                        ContentInfo contentInfo = null;
                        try {
                            contentInfo = new Gson().fromJson(noticeList.get(0).getContent(), ContentInfo.class);
                        }catch (Exception e) {
                            return;
                        }
                        // Room id, user id, content, isAnchor and melmetorLive must all be present.
                        // isAnchor "0" passes, and isAnchor "1" passes only with melmetorLive "1".
                        // Everything else is dropped.
                        if (contentInfo.getRoomId() == null || contentInfo.getUserId() == null || contentInfo.getContent() == null || contentInfo.getIsAnchor() == null
                                || contentInfo.getMelmetorLive() == null || contentInfo.getUserId() == null || !contentInfo.getIsAnchor().equals("0") && !(contentInfo.getIsAnchor().equals("1") && contentInfo.getMelmetorLive().equals("1"))) {
                           return;
                        }
                        String roomId = contentInfo.getRoomId();
                        String userId = contentInfo.getUserId();
                        String id1 = noticeList.get(0).getId();
                        String icon = contentInfo.getUserIcon();
                        String nickName = contentInfo.getNickName();
                        // The notice is shown only after the poster's profile comes back:
                        // UserProfileCallback checks that the user is live, shows the banner and,
                        // through RemindSlideOutRunnable, removes this head notice and
                        // re-dispatches the rest of the same list, so notices appear one at a
                        // time.
                        ApiManager.getInstance().getApi(QXApi.class).userProfileInfo(contentInfo.getUserId()).enqueue(new UserProfileCallback(this, id1, icon, nickName, noticeList, roomId, userId));
                    }
                }
            }
        } else if (id == R.id.EVENT_HAS_NEW_REMIND) {
            // The Mine-tab dot is shown while PelmeTorManager allows the red dot or is paused, and
            // hidden otherwise.
            if (PelmeTorManager.obtain().canShowRedDot() || PelmeTorManager.obtain().isPaused()) {
                navigationBar.setMineTabTipsVisibity(true);
            }else {
                navigationBar.setMineTabTipsVisibity(false);
            }
        } else if (id == 2355) {
            // Scans the card items for card 400004 with content 40000016 and shows the Mine-tab
            // tip at most once per app version. Example: stored tab_me_tips "1.0" and current
            // version "1.1" show the tip and store "1.1"; the next matching event finds them equal
            // and skips it.
            if (args == null || args.length < 1) return;
            ArrayList<UserCenterListItem.Item> orderCards = (ArrayList) args[0];
            if (orderCards == null) return;
            for (UserCenterListItem.Item item : orderCards) {
                if (item.cardid.equals("400004") && item.contentid.equals("40000016")) {
                    String currentVersionName = VersionInfo.getVersionName();
                    String recordedVerName = PreferenceStore.getInstance(this).getString("tab_me_tips");
                    if (!currentVersionName.equals(recordedVerName)) {
                        navigationBar.setMineTabTipsVisibity(true);
                        PreferenceStore.getInstance(this).putString("tab_me_tips", currentVersionName);
                    }
                }
            }
        } else if (id == R.id.NETWORK_NONE_CONNECT) {
            // The error bar is created once and reused; each no-network event resets its text and
            // restarts its auto-hide.
            if (networkErrorView == null) {
                networkErrorView = new LiveNoticeBar(this,2);
            }
            networkErrorView.setText(getString(R.string.homepage_network_error));
            networkErrorView.startAutoHide();
        } else if (id == R.id.UPDATE_FAILED) {
            // Update failure offers a retry dialog and update success dismisses the update dialog.
            UpdateManager.getInstance().showRetryDialog(this);
        } else if (id == R.id.UPDATE_SUCCESS) {
            UpdateManager.getInstance().dismissDialog(this);
        } else if (id == R.id.SHOWFLOATPLAYWINDOW) {
            // args[0] must be a non-null Bundle; it is remembered in floatPlayBundle and then
            // opens the float play window.
            if (args != null && args[0] != null) {
                Bundle bundle = (Bundle) args[0];
                floatPlayBundle = bundle;//记录当前想要执行的
                showFloatPlayWindow(bundle);
            }
        } else if (id == R.id.EVENT_SHOW_CALL_FLOAT_WINDOW) {
            // The instanceof test also filters out a null first arg.
            if (args != null && args[0] instanceof CallIntent) {
                showCallFloatWindow((CallIntent) args[0]);
            }
        } else if(id == 2289) {
            // args[0] is cast to HomePopInfo; only its extra pop info, when present, opens a
            // CommonAdDialog with its URL, action, auto-hide delay and page tag.
            if (args == null || args.length <= 0 || args[0] == null) return;
            HomePopInfo homePopInfo = (HomePopInfo) args[0];
            HomePopInfo.PopInfo popInfo = homePopInfo.extra;
            if (popInfo != null) {
                CommonAdDialog.newInstance(popInfo.url, popInfo.action, popInfo.autoHideDelay, popInfo.rpage).show(getSupportFragmentManager(), "MainActivity");
            }
        } else if (id == 2343) {
            QXRoute.toILikeActivity(this);
        }else if(id == 2319) {
            // Restarts refreshRunnable at once, removing first so the chain is not doubled,
            // reloads the unread count, resets failed publishes, syncs youth mode to the server,
            // restarts the timer and finally carries out any open-live request stored earlier by
            // OPEN_OPEN_LIVE_ROOM.
            AppHelper.handler.removeCallbacks(refreshRunnable);
            AppHelper.handler.post(refreshRunnable);
            ShowRequests.loadTotalUnreadCount(UserSession.getAuthCookie());
            FeedPublisher.getInstance().markPublishFailed();
            YouthModeManager.getInstance().syncToServer();
            startRefreshTimer();
            startOpenLiveRoom();
        }else if (id == 2321) {
            // Stops the refresh chain, calls hideAllRedDots on the navigation bar, resets publish
            // state and the moment check, then runs the onLiveEnded hook.
            AppHelper.handler.removeCallbacks(refreshRunnable);
            navigationBar.hideAllRedDots();
            FeedPublisher.getInstance().markPublishFailed();
            FeedPublisher.getInstance().setCheckMoment(null);
            onLiveEnded();
        } else if (R.id.EVENT_JUMP_ACTION_TYPE == id) {
            if (args != null && args.length > 0) {
                // Only stored here; onPrivacyAgreed routes it later.
                jumpActionType = (String) args[0];
            }
        } else if (id == 2068) {
            // Mine-tab badge from a total unread Integer: 0 or less hides it, 1 to 99 shows the
            // number and larger values show "99+". Example: 7 shows "7", 150 shows "99+".
            if(args == null || args.length < 1 || args[0] == null || !(args[0] instanceof Integer)) return;
            int totalUnreadCount = (int) args[0];
            if(totalUnreadCount <= 0) {
                navigationBar.setMineTabTip(false, null);
            } else {
                navigationBar.setMineTabTip(true, totalUnreadCount > 99 ? "99+" : String.valueOf(totalUnreadCount));
            }
        }  else if (id == 2262) {
            navigationBar.onInitSubviews();
        } else if (id == 2038) {
            // Publish result toasts appear only while resumed; events that arrive in the
            // background are dropped, not queued.
            if(!resumed) return;
            PublishUploader.showPublishSuccess();
        } else if(id == 2037) {
            if(!resumed) return;
            PublishUploader.showPublishFailure();
        } else if (id == R.id.OPEN_OPEN_LIVE_ROOM) {
            // Needs two String args, type and user id, which are stored before the login check so
            // the request survives the login detour; a logged-out user is sent to login and the
            // request waits for startOpenLiveRoom, which event 2319 runs.
            if (args == null || args.length < 2 || !(args[0] instanceof String) || !(args[1] instanceof String)) return;
            openLiveType = (String)args[0];
            openLiveUserId = (String)args[1];
            if (!ServiceConfig.getInstance().getAccount().isLoggedIn()) {
                ServiceConfig.getInstance().getLoginRouter().openLogin(this);
                return;
            }
            startOpenLiveRoom();
        } else if (id == 2015) {
            // Starts the record flow through startLiveBroadcast, with the same youth, call and
            // login checks.
            startLiveBroadcast(false);
        } else if (id == 2280) {
            AdDisplayManager.INSTANCE.resetAdState();
        } else if (id == 1985) {
            // With a page host the current tab is reset; without one
            // AdDisplayManager.sendEvent2270 is called instead.
            if (pageHost != null) {
                pageHost.onTabReset();
            } else {
                AdDisplayManager.INSTANCE.sendEvent2270();
            }
        } else if (id == 2270) {
            Context context = AlertManager.getCurrentContext();
            // Loads sign-in info only when the current alert context is a MainActivity2, the user
            // is logged in and NewUserSignDialog reports that its dialog should show.
            if (context != null && context instanceof MainActivity2 && UserSession.isLoggedIn() && NewUserSignDialog.shouldShowSignDialog(MainActivity2.this, false)) {
                ShowRequests.loadSignInfo(UserSession.getAuthCookie());
            }
        } else if (id == 2230) {
            // Shows the sign dialog from a non-null args[0], under the same alert-context check as
            // 2270.
            Context context = AlertManager.getCurrentContext();
            if (context != null && context instanceof MainActivity2) {
                if (args == null || args.length <= 0 || args[0] == null) return;
                NewUserSignDialog.showDialogIfNeeded(MainActivity2.this, args[0]);
            }
        } else if (id == 1956) {
            // 1956 only forwards to AdDisplayManager.sendEvent1985.
            AdDisplayManager.INSTANCE.sendEvent1985();
        } else if (id == 2050) {
            // Shows the first banner whose id AdDisplayManager has not recorded as displayed,
            // recording it before the dialog opens so it is not offered again. Example: items A
            // (displayed) and B (not) show B; when every item was displayed or there are no items,
            // sendEvent1985 is called instead.
            if (args == null || args.length < 1 || !(args[0] instanceof BannerAdBean)) return;
            BannerAdBean adBean = (BannerAdBean) args[0];
            BannerAdBean.Item item = null;
            if (adBean != null && adBean.getItems() != null) {
                for (int i = 0; i < adBean.getItems().size(); i++) {
                    final String bannerId = adBean.getItems().get(i).getBannerId();
                    if (!AdDisplayManager.INSTANCE.hasDisplayedAd(MainActivity2.this, bannerId)) {
                        item = adBean.getItems().get(i);
                        break;
                    }
                }
            }
            if (item == null) {
                AdDisplayManager.INSTANCE.sendEvent1985();
            } else {
                AdDisplayManager.INSTANCE.addDisplayedAd(MainActivity2.this, item.getBannerId());
                AdDialog.create(MainActivity2.this, item).show();
            }
        } else if (id == 2293 || id == 2295) {
            // Only a single MessageEntity arg is handled. An anchor chat message (peer role
            // chat_anchor, payload type 1) is dispatched with type 0 and true; a signal whose
            // subtype parses into 1000006 to 1000013 inclusive is dispatched with that type and
            // false. One message can match both. Example: subtype "1000009" dispatches 1000009,
            // "1000014" is ignored.
            if (args == null || args.length == 0) return;
            if (args.length == 1&&args[0] instanceof MessageEntity) {
                MessageEntity entity = (MessageEntity) args[0];
                try {
                    if (entity.getMessageBody()!=null&&"chat_anchor".equals(entity.getMessageBody().getPeerUserInfo().getRole()) && entity.getMessageContent().getPayloads().getType() == 1) {
                        CallMessageDispatcher.dispatchMessage(0, entity,true);
                    }
                    if (entity.getSignalBody()!=null&&entity.getSignalBody().getSubtype()!=null) {
                        int taskType = TextFormat.parseInt(entity.getSignalBody().getSubtype());
                        if (taskType >= 1000006 && taskType <= 1000013) {
                            CallMessageDispatcher.dispatchMessage(taskType, entity,false);
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while reading the message above is logged verbosely and
                    // the message is dropped.
                    Logger2.logVerbose(MainActivity2.this.tag, "IM_EVENT_ON_CHANNEL_MESSAGE_RECEIVED IM_EVENT_ON_NON_CHNANEL_MESSAGE_RECEIVE: \n " + e.getMessage());
                }
            }
        } else if (id == R.id.EVENT_LAUNCH_CALL_PAGE) {
            // Needs a CallIntent as args[0]; the call activity is launched from a runnable handed
            // to the handler together with 500.
            if (args==null||args.length==0) {
                return;
            }
            if (args[0] instanceof CallIntent) {
                handler.c(new Runnable() {
                    @Override
                    public void run() {
                        CallLauncher.launchCallActivity(MainActivity2.this, (CallIntent)args[0]);
                    }
                }, 500);
            }
        }
    }

    /**
     * navigationBar is looked up after the base views, then the listener is attached, which needs
     * the bar to be non-null.
     */
    @Override
    public void findViews() {
        super.findViews();
        navigationBar = (AbsNavigationBar) findViewById(R.id.navigation_bar);
        initNavigationListener();
    }

    /**
     * Only type "suike" is acted on. When the requested user id equals the logged-in one, the live
     * source is set and live starts directly; otherwise a non-cancelable dialog reports the
     * account mismatch with a single OK button. Both fields are cleared at the end in every case,
     * so a request runs at most once and a null or other type is simply discarded.
     */
    public final void startOpenLiveRoom() {
        if (TextUtils.equals(openLiveType, "suike")) {
            if (TextUtils.equals(openLiveUserId, UserSession.getUserId())) {
                AppBootstrap.getInstance().liveSource = openLiveType;
                startLiveBroadcast(true);
            } else {
                CommonShowDialog dialog = CommonShowDialog.obtainIfNotShowing();
                dialog.setTitle("账号不一致，该账号无法作为随刻账号开播");
                dialog.hideButtons();
                dialog.setOkText("我知道了");
                dialog.setOkColor(PermissionChecker.getColor(MainActivity2.this, R.color.app_text_secondary_color));
                dialog.setListener(new CommonShowDialog.DialogListener() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        dialog.dismissAllowingStateLoss();
                    }
                });
                dialog.setNoTitle(true);
                dialog.setCancelable(false);
                dialog.showAllowingStateLoss(getSupportFragmentManager(), "CommonDialogFragment");
            }
        }
        openLiveType = null;
        openLiveUserId = null;
    }

    /**
     * Runs on tab reselection: the current page gets onReselected; nothing happens without a page
     * host or a current fragment.
     */
    public final void stopCurrentPage() {
        if (pageHost != null) {
            app.fragment.BaseFragment fragment = pageHost.getCurrentFragment();
            if(fragment != null) {
                fragment.onReselected();
            }
        }
    }

    /**
     * Watches SIM, connectivity and Wi-Fi state changes with NetChangeReceiver; onDestroy
     * unregisters it.
     */
    public final void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        netChangeReceiver = new NetChangeReceiver();
        registerReceiver(netChangeReceiver, filter);
    }

    /**
     * Cancels the jobs of every uploader that dispatchEvent recorded in taskList; called from
     * onDestroy after super.
     */
    public final void stopTasks() {
        if (taskList != null && taskList.size() > 0) {
            for (app.moment.upload.PublishUploader uploader : taskList) {
                uploader.cancelAllJobs();
            }
        }
    }

    /**
     * Each activity result's request code is passed to the float-window helper, which checks it
     * for its overlay permission; nothing is forwarded before the helper exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (liveRoomHelper != null) {
            liveRoomHelper.onOverlayPermissionResult(requestCode);
        }
    }

    /**
     * Steps run in order: layout, qdsource tag from the launch intent, network receiver,
     * privacy-gated startup, tab fragments, then launch setup unless the splash already ran. Login
     * restore and launch-time reports go to a background work queue, deferred init waits for idle,
     * the user tracker is created, the refresh chain starts only with a stored cookie, and
     * observers are registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sptImmersiveForWindow = true;
        setContentView(R.layout.activity_main);
        MainActivityIntent mainIntent = parseIntent(getIntent(), MainActivityIntent.class);
        if (mainIntent != null) {
            ApiPathUtils.defaultTag = mainIntent.getQdsource();
        }
        registerNetReceiver();
        onPrivacyAgreed();
        initFragment(savedInstanceState);
        // LaunchDelegate.init runs here only when SplashActivity.splashShown is false.
        if(!SplashActivity.splashShown) {
            LaunchDelegate launchDelegate = new LaunchDelegate(getApplicationContext());
            launchDelegate.init();
        }

        AppHelper.getWorkQueue().execute(new Runnable() {
            @Override
            public void run() {
                UserSession.restoreLoginState();
                // Launch cost is the time since LiveApplication2.appStartTime; e.g. started at
                // 1000 and measured at 2500 reports 1500 ms, sent both to analytics and to the QoS
                // log.
                AnalyticsReporter.reportLaunchCost(System.currentTimeMillis() - LiveApplication2.appStartTime);
                QosLogReporter.reportAppStart(System.currentTimeMillis() - LiveApplication2.appStartTime);
                EventTracker.reportStart(true);
            }
        });

        Looper.myQueue().addIdleHandler(() -> initDeferredComponents());

        try {
            if (AppContext.appContext == null) AppContext.appContext = LiveApplication2.getInstance().getApplication();
            if (AppContext.appContext != null) {
                // 监听用户信息变化
                userTracker = new UserTracker() {
                    @Override
                    public void onCurrentUserChanged(UserInfo old, UserInfo latest) {
                        // On a user change, a logged-in passport re-uploads login info; otherwise,
                        // if the previous user had status LOGOUT_LOGOUT, the account is logged out
                        // as frozen.
                        if (PassportSession.isLoggedIn()) {
                            com.iqiyi.passportsdk.utils.LogUtils2.d().a("App Login -----------\n");
                            uploadUserLoginInfo();
                        } else if (old.getUserStatus() == UserInfo.UserStatus.LOGOUT_LOGOUT) {
                            UserSession.logoutAccountFrozen();
                        }
                    }
                };
            }
        } catch (Exception e) {
        }

        // The first refresh waits 60000 ms and starts only when a cookie is stored; event 2319
        // starts it after a later login.
        if (!TextUtils.isEmpty(VipUtil.getQencryCookie())) {
            AppHelper.handler.postDelayed(refreshRunnable, 60000);
        }
        lastBackPressTime = 0;
        registerNotifications();

    }

    /**
     * releaseResources runs before super.onDestroy; upload cancellation, handler cleanup, teen
     * dialog dismissal, pingback queue clearing and receiver unregistration follow.
     */
    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
        stopTasks();
        if (handler != null) handler.e(null);
        if (teenModeDialog != null && teenModeDialog.isShowing()) {
            teenModeDialog.dismiss();
        }
        PingbackCache.INSTANCE.clearQueues();
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
    }

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    public long lastBackPressTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a page host, back presses are always consumed: when the current fragment reports
        // isBackEnabled nothing more happens; otherwise a press more than 3000 ms after the last
        // toast shows the toast again, and one within 3000 ms closes the float window and moves
        // the task to the background instead of finishing. Example: toast at 0 ms, a press at 2000
        // ms leaves, a press at 4000 ms toasts again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (pageHost != null) {
                BaseFragment fragment = pageHost.getCurrentFragment();
                if (fragment != null && fragment.isBackEnabled()) {
                    return true;
                }
                if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                    ToastHelper.showShortRes(R.string.exit_app_toast);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    if (liveRoomHelper != null) {
                        liveRoomHelper.closeFloatWindow();
                    }
                    moveTaskToBack(true);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new intent can switch the tab, re-registers the login callbacks when logged in and
     * dispatches loginNone, as registerNotifications does.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        if (PassportSession.isLoggedIn()) {
            registerLoginCallbacks();
        }
        NotificationCenter.getInstance().dispatch(R.id.loginNone);
    }

    /**
     * Parses the intent into a MainActivityIntent and applies its tab; a null intent returns
     * false.
     */
    public final boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        MainActivityIntent activityIntent = parseIntent(intent, MainActivityIntent.class);
        return handleIntentTab(activityIntent);
    }

    /**
     * Returns false for a missing intent or a negative tab, otherwise true. The tab is selected
     * through the navigation bar only when it differs from the current index, and when the current
     * page is a RecommendFragment it scrolls to sub_tab and refreshes.
     */
    public boolean handleIntentTab(MainActivityIntent activityIntent) {
        if (activityIntent == null) {
            return false;
        }
        int tabId = activityIntent.getTab();
        if (tabId < 0) {
            return false;
        }
        if (pageHost != null && tabId != pageHost.getTabIndex()) {
            navigationBar.selectTab(tabId);
        }
        if (pageHost != null && pageHost.getCurrentFragment() != null && pageHost.getCurrentFragment() instanceof RecommendFragment) {
            int subTab = activityIntent.getSub_tab();
            pageHost.getCurrentFragment().onPageScrolled2(subTab);
            ((RecommendFragment) pageHost.getCurrentFragment()).refreshRecommend(pageHost.getCurrentFragment());
        }
        return true;
    }

    /**
     * Stops task-result callbacks while paused and hands code 65537 to the handler.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        TaskThread.getInstance().removeListener(this);
        sendRefreshMessage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each resume reloads the unread count for a logged-in account, restarts the refresh timer,
     * consumes a pending teen-mode jump and requests the tips alert again.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        TaskThread.getInstance().addListener(this);
        if (ServiceConfig.getInstance().getAccount().isLoggedIn()) {
            ShowRequests.loadTotalUnreadCount(UserSession.getAuthCookie());
        }
        startRefreshTimer();
        if(showTeenModeOnResume && !YouthModeManager.getInstance().isYouthOpen()) {
            AdDisplayManager.INSTANCE.sendEvent2280();
            showTeenModeOnResume = false;
        }
        showTipsAlert();
    }

    /**
     * Stores the current tab index under CURRENT_PAGE only when a page host exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pageHost != null) {
            outState.putInt(currentPageKey, pageHost.getTabIndex());
        }
    }

    /**
     * Clears the static destroyed flag set by an earlier onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        destroyed = false;
    }

    /**
     * Dispatches loginNone first, then observes every id that didReceivedNotification branches on;
     * each id added here must also be removed in unRegisterNotifications.
     */
    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().dispatch(R.id.loginNone);
        NotificationCenter.getInstance().addObserver(this, R.id.EVENT_LAUNCH_CALL_PAGE);
        NotificationCenter.getInstance().addObserver(this, 2111);
        NotificationCenter.getInstance().addObserver(this, R.id.UGC_GLOBAL_LOAD);
        NotificationCenter.getInstance().addObserver(this, R.id.UGC_GLOBAL_V2_LOAD);
        NotificationCenter.getInstance().addObserver(this, R.id.EVENT_GET_MESSAGE_LIST);
        NotificationCenter.getInstance().addObserver(this, R.id.EVENT_HAS_NEW_REMIND);
        NotificationCenter.getInstance().addObserver(this, R.id.SHOWFLOATPLAYWINDOW);
        NotificationCenter.getInstance().addObserver(this, R.id.EVENT_SHOW_CALL_FLOAT_WINDOW);
        NotificationCenter.getInstance().addObserver(this, 2289);
        NotificationCenter.getInstance().addObserver(this, 2343);
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2321);
        NotificationCenter.getInstance().addObserver(this, R.id.UPDATE_FAILED);
        NotificationCenter.getInstance().addObserver(this, R.id.UPDATE_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, R.id.EVENT_JUMP_ACTION_TYPE);
        NotificationCenter.getInstance().addObserver(this, 2355);
        NotificationCenter.getInstance().addObserver(this, 2068);
        NotificationCenter.getInstance().addObserver(this, 2262);
        NotificationCenter.getInstance().addObserver(this, 2246);
        NotificationCenter.getInstance().addObserver(this, 2038);
        NotificationCenter.getInstance().addObserver(this, 2037);
        NotificationCenter.getInstance().addObserver(this, R.id.OPEN_OPEN_LIVE_ROOM);
        NotificationCenter.getInstance().addObserver(this, R.id.UGC_GLOBAL_V2_LOAD_FAILED);
        NotificationCenter.getInstance().addObserver(this, 2015);
        NotificationCenter.getInstance().addObserver(this, 2280);
        NotificationCenter.getInstance().addObserver(this, 1985);
        NotificationCenter.getInstance().addObserver(this, 1956);
        NotificationCenter.getInstance().addObserver(this, 2050);
        NotificationCenter.getInstance().addObserver(this, 2270);
        NotificationCenter.getInstance().addObserver(this, 2230);
        NotificationCenter.getInstance().addObserver(this, 2293);
        NotificationCenter.getInstance().addObserver(this, 2295);
        NotificationCenter.getInstance().addObserver(this, R.id.NETWORK_NONE_CONNECT);

    }

    /**
     * Removes exactly the ids that registerNotifications adds.
     */
    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, R.id.UGC_GLOBAL_LOAD);
        NotificationCenter.getInstance().removeObserver(this, R.id.EVENT_LAUNCH_CALL_PAGE);
        NotificationCenter.getInstance().removeObserver(this, 2111);
        NotificationCenter.getInstance().removeObserver(this, R.id.UGC_GLOBAL_V2_LOAD);
        NotificationCenter.getInstance().removeObserver(this, R.id.EVENT_GET_MESSAGE_LIST);
        NotificationCenter.getInstance().removeObserver(this, R.id.EVENT_HAS_NEW_REMIND);
        NotificationCenter.getInstance().removeObserver(this, R.id.SHOWFLOATPLAYWINDOW);
        NotificationCenter.getInstance().removeObserver(this, R.id.EVENT_SHOW_CALL_FLOAT_WINDOW);
        NotificationCenter.getInstance().removeObserver(this, 2289);
        NotificationCenter.getInstance().removeObserver(this, 2343);
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2321);
        NotificationCenter.getInstance().removeObserver(this, R.id.UPDATE_FAILED);
        NotificationCenter.getInstance().removeObserver(this, R.id.UPDATE_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.EVENT_JUMP_ACTION_TYPE);
        NotificationCenter.getInstance().removeObserver(this, 2355);
        NotificationCenter.getInstance().removeObserver(this, 2068);
        NotificationCenter.getInstance().removeObserver(this, 2262);
        NotificationCenter.getInstance().removeObserver(this, 2246);
        NotificationCenter.getInstance().removeObserver(this, 2038);
        NotificationCenter.getInstance().removeObserver(this, 2037);
        NotificationCenter.getInstance().removeObserver(this, R.id.OPEN_OPEN_LIVE_ROOM);
        NotificationCenter.getInstance().removeObserver(this, R.id.UGC_GLOBAL_V2_LOAD_FAILED);
        NotificationCenter.getInstance().removeObserver(this, 2015);
        NotificationCenter.getInstance().removeObserver(this, 2280);
        NotificationCenter.getInstance().removeObserver(this, 1985);
        NotificationCenter.getInstance().removeObserver(this, 1956);
        NotificationCenter.getInstance().removeObserver(this, 2050);
        NotificationCenter.getInstance().removeObserver(this, 2270);
        NotificationCenter.getInstance().removeObserver(this, 2230);
        NotificationCenter.getInstance().removeObserver(this, 2293);
        NotificationCenter.getInstance().removeObserver(this, 2295);
        NotificationCenter.getInstance().removeObserver(this, R.id.NETWORK_NONE_CONNECT);
    }

    /**
     * Asks the server for an initial jump; when ResultMapper reports success and the data carries
     * a non-empty action type it is routed, and errors are only printed.
     */
    public final void loadInitJump() {
        ApiManager.getInstance().getApi(QXApi.class).initJump().enqueue(new ResponseCallback<ApiResponse<ZongHengJumpAction>>() {
            @Override
            public void onSuccess(Response<ApiResponse<ZongHengJumpAction>> response) {
                ResultMapper resultMapper = ResultMapper.fromResponse(response);
                if (!resultMapper.success) return;
                ZongHengJumpAction jumpAction = response.body().getData();
                if (jumpAction != null && !TextUtils.isEmpty(jumpAction.actionType)) {
                    ActionRouter.getInstance().handleAction(MainActivity2.this, jumpAction.actionType, null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Opens the main activity on the given tab through QXRoute; handleIntentTab ignores a negative
     * tab.
     */
    public static void startMainActivity(Context ctx, int tabId) {
        QXRoute.toMainActivity(ctx, new MainActivityIntent(tabId));
    }
    /**
     * Holds the activity weakly so the pending passport call does not keep it alive. Failure shows
     * the re-login screen unless the activity is finishing, success calls refreshAfterLogin, and
     * network errors are ignored.
     */
    static public class LoginStatusListener implements ActionCallback2 {
        public WeakReference<MainActivity2> activityRef;

        public LoginStatusListener(MainActivity2 mainActivity) {
            activityRef = new WeakReference<>(mainActivity);
        }

        @Override
        public void onFailed(String code, String information) {
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {//重新登陆
                GuideReLoginActivity.show(activityRef.get(), information, code);
            }
        }

        @Override
        public void onSuccess() {
            if (activityRef != null && activityRef.get() != null) {
               activityRef.get().refreshAfterLogin();
            }
        }

        @Override
        public void onNetworkError() {

        }
    }

    /**
     * Used by the re-verification in onLogout: success notifies thirdPartyVerifyLoginSuccess
     * observers; failure and network errors are ignored.
     */
    static public class LoginSuccessListener implements ActionCallback2 {

        @Override
        public void onFailed(String code, String information) {
        }

        @Override
        public void onSuccess() {
            NotificationCenter.getInstance().notifyObservers(R.id.thirdPartyVerifyLoginSuccess);
        }

        @Override
        public void onNetworkError() {

        }
    }

    /**
     * Receives the result of refreshAfterLogin's reset request: success stores the passport token
     * as the auth cookie and then logs into the IM SDK, in that order; failure shows the re-login
     * screen if the context is still alive.
     */
    static public class ReLoginListener implements ActionCallback2 {
        public WeakReference<Context> contextRef;

        public ReLoginListener(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onFailed(String code, String information) {
            if(contextRef != null && contextRef.get() != null) {
                GuideReLoginActivity.show(contextRef.get(), information, code);
            }
        }

        @Override
        public void onSuccess() {
            UserSession.setAuthCookie(PassportInfoProvider.getPassportToken());
            UserSession.loginImSdk();
        }

        @Override
        public void onNetworkError() {

        }
    }

    /**
     * Called at the start of every startRefreshTimer; it only requests checkMoment2 with the
     * current auth cookie.
     */
    public final void clearPendingStartup() {
        ShowRequests.checkMoment2(UserSession.getAuthCookie());
    }

    /**
     * Run from UGC_GLOBAL_LOAD when args[1] is true; once UpdateManager supplies a download URL, a
     * toast shows and UpdateService downloads it after its permission check.
     */
    public void startUpdateDownload() {
        UpdateManager.getInstance().checkUpdate(this, new UpdateManager.UpdateCallback() {
            @Override
            public void onDownloadUrl(String url) {
                Toast.makeText(MainActivity2.this, "正在启动下载", Toast.LENGTH_SHORT).show();
                UpdateService.checkPermissionAndDownload(MainActivity2.this, url);
            }
        });
    }

    /**
     * Decides whether a tapped tab may be selected; the navigation listener returns its result
     * from shouldSelectTab.
     */
    public abstract boolean onTabSelected(int tabId);

    /**
     * Navigation taps go three ways: shouldSelectTab asks onTabSelected, a selection goes through
     * selectTab to pageHost, and a reselection goes to stopCurrentPage.
     */
    public final void initNavigationListener() {
        navigationBar.setNavigationItemSelectListener(new AbsNavigationBar.NavigationItemSelectListener() {
            @Override
            public void onTabSelected(int tab) {
                MainActivity2.this.selectTab(tab);
            }

            @Override
            public void onTabReselected(int tab) {
                stopCurrentPage();
            }

            @Override
            public boolean shouldSelectTab(int tab) {
                return MainActivity2.this.onTabSelected(tab);
            }
        });
    }

    /**
     * pageHost must be set before any tab is selected, since it is used without a null check.
     */
    public void selectTab(int tab) {
        pageHost.selectTab(tab);
    }

    /**
     * Sends a reset request with the current passport token; ReLoginListener then refreshes the
     * auth cookie and the IM login.
     */
    public void refreshAfterLogin() {
        PassportSession.sendResetRequest(PassportInfoProvider.getPassportToken(), new ReLoginListener(MainActivity2.this));
    }


    @Override
    public void showGlobalDialog(int id, Object... args) {
        // The id is ignored, and all args are passed to LantaRenDialogs.
        LantaRenDialogs.showDialog(this, args);
    }

    /**
     * Shows the privacy tips dialog returned by the server, with an optional second confirmation.
     */
    public final void showTipsAlert() {
        // Requests the tips alert with the auth cookie and "1" on every resume; the same "1" is
        // sent back when the user agrees.
        ApiHolder.getInstance().getApi(com.iqiyi.ishow.mobileapi.QXApi.class).getTipsAlert(UserSession.getAuthCookie(), "1").enqueue(new Callback<ApiResponse<TipsAlert>>() {
            @Override
            public void onResponse(Call<ApiResponse<TipsAlert>> call, Response<ApiResponse<TipsAlert>> response) {
                // A failed or empty response, missing data or an empty tips URL shows nothing.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    return;
                }
                final TipsAlert tipsAlert = response.body().getData();
                if (tipsAlert == null) {
                    return;
                }
                if (TextUtils.isEmpty(tipsAlert.getTips_url())) {
                    return;
                }
                PrivacyDialog privacyDialog = new PrivacyDialog(MainActivity2.this, tipsAlert);
                privacyDialog.setListener(new PrivacyDialog.Listener() {
                    @Override
                    public void onCancel() {
                        // Cancelling the first dialog opens a second one only when has_second_tips
                        // is 1; otherwise cancel does nothing.
                        if (tipsAlert.getHas_second_tips() == 1) {
                            final AlertDialog dialog = new AlertDialog.Builder(MainActivity2.this).create();
                            LayoutInflater inflater = LayoutInflater.from(MainActivity2.this);
                            View dialogView = inflater.inflate(R.layout.dialog_user_privacy_statement_confirm_copy, null);
                            dialog.setView(dialogView);

                            QXWebView webView = (QXWebView) dialogView.findViewById(R.id.webView);
                            webView.initWebViewSetting(MainActivity2.this, new QXJsSpecialUiImpl() {
                            }, new QXWebView.Builder());
                            if (!TextUtils.isEmpty(tipsAlert.getSecond_tips_url())) {
                                webView.loadUrl(tipsAlert.getSecond_tips_url());
                            }

                            dialog.getWindow().setBackgroundDrawableResource(R.drawable.corner_radius_10dp_white);
                            // The second dialog cannot be left by an outside touch or by a back
                            // press with repeat count 0, so the user has to pick one of its two
                            // buttons.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        return true;
                                    }
                                    return false;
                                }
                            });

                            TextView ok = (AppCompatTextView) dialogView.findViewById(R.id.dialog_view_btn_ok);
                            TextView disagree =  (AppCompatTextView) dialogView.findViewById(R.id.dialog_view_btn_disagree);
                            // Server texts replace the button labels only when they are non-empty.
                            if (!TextUtils.isEmpty(tipsAlert.getSecond_left_button_msg())) {
                                disagree.setText(tipsAlert.getSecond_left_button_msg());
                            }
                            if (!TextUtils.isEmpty(tipsAlert.getSecond_right_button_msg())) {
                                ok.setText(tipsAlert.getSecond_right_button_msg());
                            }
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // Agreeing dismisses and sends the same agreement as onConfirm
                                    // of the first dialog.
                                    ShowRequests.agreeTipsAlert2("1");
                                }
                            });
                            disagree.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // Disagreeing dismisses and runs clearUserData, which logs the
                                    // user out.
                                    clearUserData();
                                }
                            });
                            dialog.show();

                            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                            params.width = DisplayUtils.dpToPx(MainActivity2.this.getActivity(), 300);
                            params.height = DisplayUtils.dpToPx(MainActivity2.this.getActivity(), 235);
                            dialog.getWindow().setAttributes(params);
                        }
                    }

                    @Override
                    public void onConfirm() {
                        ShowRequests.agreeTipsAlert2("1");
                    }
                });
                privacyDialog.show();
            }

            @Override
            public void onFailure(Call<ApiResponse<TipsAlert>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}

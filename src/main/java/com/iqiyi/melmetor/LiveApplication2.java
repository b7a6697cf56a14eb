/*
 * Bootstraps an Android app process around an Application handed in by the host. start() runs
 * initApp, which fills global holders and sets the night-mode provider, then registers lifecycle
 * listeners. It goes on to core modules, the account SDK, the HTTP client and image loader and the
 * post-privacy work, schedules the share setup on a worker and finally starts a guard thread. Work
 * that reads device identity (modules, database, fingerprint, IM, APM, networking, statistics,
 * push) is gated on the static privacyAccepted flag or on the stored agreement. The instance also
 * acts as the IM SDK's configuration provider and callback, turning IM events into
 * NotificationCenter broadcasts.
 */
package com.iqiyi.melmetor;

import app.update.GlideShareImageLoader;
import app.update.AppPrefs;
import app.update.VersionInfo;
import app.update.ActivityHolder;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.mobileapi.QDchargeApi;
import com.iqiyi.ishow.web.core.ForegroundCallbacks;
import com.iqiyi.ishow.web.js.QXJsAction;
import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.melmetor.model.QXFingerPrintBean;
import com.iqiyi.melmetor.provider.DemoContentProvider;
import com.melmetor.imcenter.listener.Configuration;
import com.melmetor.imcenter.listener.IMessageServerCallback;
import com.melmetor.imcenter.manager.GWSDK;
import com.melmetor.imcenter.model.MessageEntity;
import com.melmetor.imcenter.signal.TaskRewardsEntity;
import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.constants.DfpServerUrlEnum;
import com.velreren.security.fingerprint.wrapper.FingerPrintDelegate;
import com.velreren.security.fingerprint.wrapper.FpConfigure;
import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;
import com.velreren.xlog.QyXlogManager;

import app.net2.GliderHostRewriter;
import app.net2.ParamSigningWrapper;
import app.net2.ApiHolder;
import network.ServerConfig;

import config.AppConfig;

import app.config2.UserSession;

import push.channel.PushContext;
import pushbase.PushConfig;

import app.bootstrap.AppBootstrap;
import bootstrap.BootstrapLauncher;

import app.device3.OaidHelper;

import app.startup.AppHolder;
import app.theme4.NightModeProvider;
import app.theme4.ThemeUtils;
import app.util7.StringUtils2;
import app.startup.LaunchDelegate;

import app.widget.DensityUtils;

import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.notify.ThreadPools;

import app.platform2.PlatformInfo;

import app.deviceid.DeviceIdManager;

import app.base2.ActivityStack;

import app.cache2.PreloadManager;

import app.grayscale.GrayModeHelper;

import analytics.PingbackReporter;

import privacy.PingbackCache;

import app.permission.PermissionHelper;

import app.recenttable.RecentChannelTable;

import social.AppContext;

import app.http4.HttpClientProvider;
import app.http4.HttpRequestExecutor;

import dispatcher.RequestDispatcher;


import app.network8.ApiTagUtils;

import app.alert.AlertManager;

import app.config6.RuntimeUtils;

import app2.PassportSession;
import app2.VipUtil;

import account.ui.helper.UiHelper;

import order.OrderParams;

import app.host.HostConfig;
import app.host.KeyProvider;

import traffic.TrafficManager;

import accountsdk.AccountSdkConfig;
import accountsdk.AccountInitializer;
import accountsdk.AccountSdkManager;

import passport.module.PassportModuleInstaller;
import passport.module.PassportExtraModuleInstaller;

import passport.login.PassportInfoProvider;

import app.passport2.PassportModule;

import app.share6.ShareConfig;

import logging.LogUtils;

import logcontrol.LogSwitch;

import app.util4.ToastHelper;

import norderel.DurationTimer;

import crash2.CrashLogger;

import tracking.EventTracker;

import sharemode.ShareModeManager;

import device.util.PreferenceStore;

import netsdk.NetSdk;

import httpconfig.HttpConfig;

import netclient.HttpClientFactory;

import license.LicenseUtils;

import okhttp3.Interceptor;

import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.QYRouterInitializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LiveApplication2 implements IMessageServerCallback, Configuration.Provider {
    /**
     * Assigned only inside initApp, so getInstance returns null and refreshPrivacyAccepted does
     * nothing until start() has run.
     */
    public static LiveApplication2 instance;
    public Application application;
    /**
     * Wall-clock milliseconds taken in initApp, after the bootstrap launcher and the early privacy
     * step have run.
     */
    public static long appStartTime;
    /**
     * Process name that initModules hands to both module managers and both passport installers;
     * the constructor fixes its value.
     */
    public String appPackage = "";
    /**
     * Set in initCoreModules; string concatenation turns a null external files dir into the text
     * null followed by the separator.
     */
    public static String filesDirPath;
    /**
     * Created in initApp before initCoreModules, which calls trimMemory on it, so it must not be
     * used earlier; getSdkHelper and the memory callbacks read it.
     */
    public LaunchDelegate sdkHelper;
    /**
     * Static and false until onPrivacyAgreed or updatePrivacyState sets it. initApp reads it once
     * to decide on onPrivacyAccepted and to seed PingbackCache, and initAfterPrivacy reads it as
     * its gate.
     */
    public static boolean privacyAccepted = false;

    /**
     * Runs on ThreadPools.WORK_EXECUTOR, scheduled from initApp, so both the share config and the
     * follow-up initServices call happen off the thread that started the app.
     */
    private void initShareSdk() {
        ShareConfig config = new ShareConfig.Builder().setPlatformConfig(new GlideShareImageLoader()).setTitle("YOUR_QQ_APP_ID")
                .setUrl("YOUR_WECHAT_APP_ID").setContent("YOUR_WEIBO_APP_KEY").setImageUrl("https://api.weibo.com/oauth2/default.html")
                .setChannel("").setShareType("http://logo.example").build();
        ShareModeManager.getInstance().setConfig(config);
        // Passing true makes initServices consult the stored agreement, so on a launch where the
        // user has never agreed, no service is started from here.
        initServices(true);
    }

    /**
     * Only stores the host Application and fixed values; nothing else is initialised until start()
     * is called.
     */
    public LiveApplication2(Application application) {
        this.application = application;
        RuntimeUtils.testBuild = true;
        appPackage = "com.lelive.baixiangguo";
    }

    /**
     * The flag is set first because initAfterPrivacy returns at once while it is false.
     * initServices(false) then skips the stored-agreement check, so it runs even if the agreement
     * has not been written to AppPrefs yet.
     */
    public void onPrivacyAgreed() {
        privacyAccepted = true;
        initAfterPrivacy();
        initServices(false);
    }

    /**
     * Within this class it is called only from initApp, and only when privacyAccepted is already
     * true at that moment; the installed checker answers true on every call.
     */
    public void onPrivacyAccepted() {
        LogUtils.logOff("Privacy", "隐私合规协议已经同意 批准基线获取设备信息");
        LicenseUtils.setChecker(new LicenseUtils.LicenseChecker() {
            @Override
            public boolean check() {
                return true;
            }
        });
    }

    @Override
    public Configuration getGWSDKConfiguration() {
        // Exactly one interceptor is installed: the parameter-signing wrapper around the host
        // rewriter, using the SDK config that AppBootstrap holds after initCoreModules.
        List<Interceptor> interceptors = new ArrayList<Interceptor>();
        interceptors.add(new ParamSigningWrapper(new GliderHostRewriter(), AppBootstrap.getInstance().getSdkConfig()));
        // A new Configuration is built on each call, so the server, id, auth cookie and user id
        // reflect the session at call time, and IM events come back to this instance.
        return new Configuration.Builder()
                .applyApiServer(ServerConfig.getInstance().getApiServer())
                .applyQiyiId(PlatformInfo.getQiyiId())
                .applyDebugable(false)
                .applyAuthCookie(UserSession.getAuthCookie())
                .applyUserId(UserSession.getUserId())
                .applyInterceptors(interceptors)
                .applyCallBack(LiveApplication2.this)
                .build();
    }

    /**
     * Three checks close every activity through ActivityStack. The debuggable flag is checked once
     * up front. A background thread polls every 100 ms for an attached Java debugger or a non-zero
     * TracerPid, and one immediate tracer check runs as well.
     */
    public void startSafeGuard() {
        if (isDebuggable()) {
            ActivityStack.INSTANCE.finishAll();
        }
        new Thread(() -> {
            // The loop has no exit; an interruption only prints its trace and polling continues.
            while (true) {
                try {
                    Thread.sleep(100);
                    if (android.os.Debug.isDebuggerConnected()) {
                        ActivityStack.INSTANCE.finishAll();
                    }
                    if (checkTracer(LiveApplication2.this)) {
                        ActivityStack.INSTANCE.finishAll();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, "SafeGuardThread").start();
        // Checked once on the calling thread too, so a tracer already present is acted on without
        // waiting for the thread's first 100 ms sleep.
        if (isTracerAttached()) {
            ActivityStack.INSTANCE.finishAll();
        }
    }

    /**
     * The platform, id and version are set after init and before start. The xlog listener lets APM
     * pull buffered log lines by level, with the one-argument form passing an empty filter.
     */
    public final void initApm() {
        QyApm.init(getApplication());
        QyApm.setPlatform("2_22_233");
        QyApm.setQiyiId(PlatformInfo.getQiyiId());
        QyApm.setAppVersion(VersionInfo.getVersionName());
        QyApm.start();
        QyApm.setApmXlogCommandListener(new QyApm.ApmXlogCommandListener() {
            @Override
            public ArrayList<String> handleXlogMessage(int logLevel) {
                return QyXlogManager.getLogList(logLevel, "");
            }

            @Override
            public ArrayList<String> handleXlogMessage(int logLevel, String content) {
                return QyXlogManager.getLogList(logLevel, content);
            }
        });
    }

    /**
     * Runs the device-identity services in a fixed order: fingerprint config before
     * QXFingerPrintBean.init, then IM, APM, NetSdk, preload, crash log, statistics and push. An
     * exception in any step skips the steps after it with no report.
     */
    public final void initServices(boolean preAgree) {
        // True means the caller has no fresh agreement in hand, so the persisted flag decides;
        // false comes from onPrivacyAgreed and proceeds unconditionally.
        if (preAgree) {
            AppPrefs prefs = AppPrefs.getInstance(getApplication());
            if (!prefs.isPrivacyAgreed()) {
                return;
            }
        }
        try {
            DeviceIdManager.setDebugMode(getApplication(), true);
            FpConfigure.Builder fpConfigBuilder = new FpConfigure.Builder();
            // The iqid and oaid getters return null. The user id and auth cookie come from the
            // passport provider at each call, so they follow later log-ins, and the device id is
            // the platform id.
            fpConfigBuilder.fpDeviceInfo(new IFingerPrintInfo() {
                @Override
                public String getIqid(Context context) {
                    return null;
                }

                @Override
                public String getOaid(Context context) {
                    return null;
                }

                @Override
                public String getUserId() {
                    return PassportInfoProvider.getPassportUserId();
                }

                @Override
                public DfpServerUrlEnum getServerUrl() {
                    return DfpServerUrlEnum.SHUMEI;
                }

                @Override
                public String getDeviceId(Context context) {
                    return PlatformInfo.getQiyiId();
                }

                @Override
                public String getAuthCookie() {
                    return PassportInfoProvider.getPassportToken();
                }

            });

            FingerPrintDelegate.getInstance().setFpConfig(getApplication(), fpConfigBuilder.build());
            FingerPrintManager.getInstance().setIsDebug(true);
            QXFingerPrintBean.init();
            LaunchDelegate.initImSdk(getApplication());
            initApm();
            NetSdk.init(getApplication());
            // Both connect and read timeouts are 15 * 1000 = 15000 ms.
            NetSdk.builder(getApplication()).setClientFactory(HttpClientFactory.create())
                    .setConfig(new HttpConfig.Wrapper(new HttpConfig.Options().setConnectTimeout(15 * 1000)
                            .setReadTimeout(15 * 1000))).build();
            PreloadManager.INSTANCE.preload(getApplication());
            LaunchDelegate.initCrashLog(getApplication());
            initStatistics();
            initPush();
        } catch (Exception e) {
        }
    }

    /**
     * The push channel: the IM SDK whose long connection carries it (this device's id), the push
     * config from the app's own values (its push app id 1, version, platform and device id), then
     * the channel negotiation with the push server.
     */
    public final void initPush() {
        // Read once and reused so the IM SDK's unique id and the push config's device id are the
        // same value.
        String deviceId = ApiHolder.getInstance().getBaseParam().getDeviceId();
        HCSDK.INSTANCE.init(getApplication(), new HCConfig().setUniqueId(deviceId));
        PushConfig config = new PushConfig();
        config.appId = 1;
        config.appVersion = VersionInfo.getVersionName();
        config.platform = ApiHolder.getInstance().getBaseParam().getPlatform();
        config.deviceId = deviceId;
        PushContext.init(getApplication(), config, false);
        // Runs after PushContext.init, which it depends on for the context and config.
        PushContext.checkPushMsgOff();
    }

    /**
     * Reapplies a prepared traffic config; initStatistics installs it as TrafficManager's callback
     * with the startup config.
     */
    public static void sendStat(TrafficManager.TrafficConfig config) {
        TrafficManager.setConfig(config);
    }

    /**
     * Builds the traffic config from the bootstrap version name, fixed app name, channel and id,
     * OS release, URL-encoded display params, fallback device id and region code.
     */
    public final void initStatistics() {
        TrafficManager.TrafficConfig config = null;
        try {
            config = TrafficManager.getConfig()
                    .setUrl(AppBootstrap.getInstance().versionName)
                    .setAppName("biz_qishow")
                    .setChannel("102")
                    .setPlatform(Build.VERSION.RELEASE)
                    .setVersion(URLEncoder.encode(DensityUtils.getDisplayParams(), "utf-8"))
                    .setAppKey(DeviceIdManager.getFallbackId(getApplication()))
                    .setAppId("1")
                    .withLegacyRegion(ApiHolder.getInstance().getAuthParam().getRegionCode())
                    .withLegacyAppName("");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this path is not expected; if it were
            // taken, config would stay null and null would be installed below.
            e.printStackTrace();
        }

        TrafficManager.setConfig(config);
        // A final copy is needed because config is reassigned inside the try, and a lambda may
        // capture only effectively final locals.
        final TrafficManager.TrafficConfig defaultConfig = config;
        // Each time TrafficManager fires the callback, the same startup config object is set
        // again.
        TrafficManager.setCallback(() -> sendStat(defaultConfig));
        TrafficManager.initialize(getApplication(), true, "melmetor");
    }

    public final boolean isTracerAttached() {
        // Locale.US keeps the pid in ASCII digits whatever the device locale.
        String pid = String.format(Locale.US, "/proc/%d/status", android.os.Process.myPid());
        File file = new File(pid);
        try (BufferedReader bf = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // a non-zero TracerPid means another process is tracing this one
                if (line.contains("TracerPid")) {
                    // For "TracerPid:\t0" the split gives ["TracerPid", "\t0"], which trims to 0
                    // and does not match; "TracerPid:\t1234" gives 1234 and returns true.
                    String[] split = line.split(":");
                    if (split.length == 2 && Integer.parseInt(split[1].trim()) != 0) {
                        return true;
                    }
                }
            }
            bf.close();
        } catch (Exception e) {
            // A missing file, unreadable line or non-numeric value falls through to false.
            e.printStackTrace();
        }
        return false;
    }

    public final void initCoreModules() {
        // Relies on getApplication() being set by the constructor.
        filesDirPath = getApplication().getExternalFilesDir(null) + File.separator;

        // Logging is switched off before the rest of the setup so later init steps run with it
        // already disabled.
        LogUtils.setLogger(new LogUtils.Builder().setEnabled(false).build());
        LogSwitch.setEnabled(false);
        AppConfig.getInstance(getApplication()).disableLogging(getApplication());

        AppHelper.init(getApplication());
        DensityUtils.init(getApplication());

        // Must run before GWSDK.initSDK below, since getGWSDKConfiguration reads AppBootstrap's
        // SDK config.
        AppBootstrap.getInstance().init(getApplication());

        // Needs sdkHelper, which initApp constructs just before calling this method.
        sdkHelper.trimMemory();

        // The version name is read later by initApm, initPush and the traffic setup, so it is
        // loaded here first.
        VersionInfo.initVersionName(getApplication());

        // Registration sits in its own try so that a failure here still lets the router, network
        // receiver, content provider and IM SDK initialise.
        try {
            ModuleManager.getInstance().registerModule("passport", PassportModule.getInstance());
            // The share module, under its name in both module managers (the web container's share
            // plugin and ModuleProvider look it up there).
            app.share6.ShareModule shareModule = new app.share6.ShareModule();
            ModuleManager.getInstance().registerModule(shareModule.getModuleName(), shareModule);
            org.velreren.video.module.v2.ModuleManager.registerModule(shareModule.getModuleName(), shareModule);
            PermissionHelper.init(getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The activity router (qycenter:// links, the code's router urls); it fills its table on its own pool.
        new QYRouterInitializer(new QYRouterInitializer.RouterConfig(getApplication())).init();

        ToastHelper.setAppContext(AppHolder.appContext);

        // The receiver is registered at runtime for the connectivity broadcast and stays
        // registered for the Application's lifetime.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getApplication().registerReceiver(new NetworkChangeReceiver(), filter);

        initContentProvider();

        // Runs last among the core steps and passes this instance, which implements both the IM
        // callback and the configuration provider.
        GWSDK.Companion.getInstance().initSDK(getApplication(), this);
    }

    public final void initDatabase() {
        // Called from initAfterPrivacy after initModules; the passport DB is set up before the
        // table registrar runs.
        PassportInit.initDB(getApplication());
        new org.velreren.basecore.db.EndFakeTableRegistrar(getApplication());
    }

    /**
     * The provider is initialised before its client is taken, and the dispatcher receives both the
     * executor built on that client and the provider itself.
     */
    public final void initHttpClient() {
        final HttpClientProvider clientProvider = new HttpClientProvider();
        clientProvider.init(getApplication());
        final HttpRequestExecutor requestExecutor = new HttpRequestExecutor(clientProvider.getClient());
        RequestDispatcher.getInstance().submit(requestExecutor).setClientProvider(clientProvider).init(getApplication());
    }

    @Override
    public void onChannelMessageArrived(MessageEntity entity) {
        // IM events are forwarded under fixed NotificationCenter ids: 2293 here, 2291, 2292 (with
        // the sync result), 2294 and 2295 in the other callbacks.
        NotificationCenter.getInstance().notifyObservers(2293, entity);
        LogUtils.logOff("im_trace", "onChannelMessageArrived");
    }

    @Override
    public void onConversationListInitFinished() {
        LogUtils.logOff("im_trace", "onConversationListInitFinished");
        NotificationCenter.getInstance().notifyObservers(2291);
    }

    @Override
    public void onConversationListSyncFinished(String result) {
        LogUtils.logOff("im_trace", "onConversationListSyncFinished");
        NotificationCenter.getInstance().notifyObservers(2292, result);
    }

    @Override
    public void onMessageListLoadFinished() {
        LogUtils.logOff("im_trace", "onMessageListLoadFinished");
        NotificationCenter.getInstance().notifyObservers(2294);
    }

    @Override
    public void onNonChannelMessageArrived(MessageEntity entity) {
        LogUtils.logOff("im_trace", "onNonChannelMessageArrived");
        // A signal whose subtype is "1000003" is cast to TaskRewardsEntity and its task id is
        // posted under 2225 first; every other entity, null included, gets only the 2295
        // notification.
        if (entity != null && entity.getSignalBody() != null && entity.getSignalBody().getSubtype().equals("1000003")) {
            // task reward signal
            TaskRewardsEntity signalBody = (TaskRewardsEntity) entity.getSignalBody();
            NotificationCenter.getInstance().notifyObservers(2225, signalBody.getTask_id());
        }
        NotificationCenter.getInstance().notifyObservers(2295, entity);
    }

    /**
     * initFrescoAndServices calls it only when Fresco is not yet initialised; after setup it marks
     * the image-loader task id as done in TaskRunner.
     */
    public void initImageLoader(Context context) {
        ImageLoader.init(new org.velreren.basecore.imageloader.ImageLoaderConfig.ConfigBuilder(context).setFrescoEnable(true).setMemoryConfigSwitch(true).setLowDeviceMode(false).setAutoResize(true).build());
        parallel.task.TaskRunner.getInstance().markDone(org.velreren.widget.R.id.task_main_app_init_image_loader);
    }

    /**
     * Registered in initApp for both activity and memory events. wasInBackground links
     * onActivityStopped, which sets it when the app leaves view, to onActivityStarted, which
     * reports the return to foreground and clears it.
     */
    public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
        public boolean wasInBackground = false;

        public LifecycleCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            if (activity != null)
                CrashLogger.logCreate(activity.getClass().getName());
            AlertManager.attachActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Each start resumes the duration timer and each stop pauses it, so it counts only
            // while some activity is started.
            DurationTimer.getInstance().start();
            if (activity != null) {
                CrashLogger.logStart(activity.getClass().getName());
            }
            if (this.wasInBackground) {
                EventTracker.onAppForeground(false);
                this.wasInBackground = false;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Records the last resumed activity; onActivityStopped compares against it to tell a
            // move to background from switching between screens.
            ActivityHolder.getInstance().setActivity(activity);

            if (activity != null)
                CrashLogger.logResume(activity.getClass().getName());
            AlertManager.refreshActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity != null) {
                // Pause uses the canonical name, which writes nested classes with dots and is null
                // for anonymous or local classes, while the other callbacks use getName.
                CrashLogger.logPause(activity.getClass().getCanonicalName());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity != null)
                CrashLogger.logDestroy(activity.getClass().getName());
            AlertManager.detachActivity(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            DurationTimer.getInstance().pause();
            String topActivityClassName = "";
            if (activity != null && ActivityHolder.getInstance().getActivity() != null) {
                topActivityClassName = activity.getComponentName().getClassName();
            }
            String currentActivityClassName = "";
            if (ActivityHolder.getInstance().getActivity() != null)
                currentActivityClassName = ActivityHolder.getInstance().getActivity().getComponentName().getClassName();

            // If A is resumed and then B, stopping A matches nothing, so nothing is sent. If B is
            // then stopped by going home, B equals the held activity, so appToBackground is
            // broadcast, the background event is tracked and the flag is set for the next start.
            if (activity != null && ActivityHolder.getInstance().getActivity() != null && topActivityClassName.equals(currentActivityClassName) &&
                    activity.equals(ActivityHolder.getInstance().getActivity())) {
                NotificationCenter.getInstance().notifyObservers(R.ViewIds.appToBackground);
                try {
                    // The call sits in its own try so a failure there does not skip setting
                    // wasInBackground or the stop log.
                    EventTracker.onAppBackground(VipUtil.getEmailActiveStatus());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.wasInBackground = true;
            }

            if (activity != null)
                CrashLogger.logStop(activity.getClass().getName());
        }

        @Override
        public void onLowMemory() {
            // Same action as the critical trim levels: clear the image cache held by sdkHelper and
            // send "-1" to every web page.
            getSdkHelper(LiveApplication2.this).clearImageCache();
            QXJsAction.getInstance().broadcastActionToAllWeb(null, "-1");
        }

        @Override
        public void onConfigurationChanged(android.content.res.Configuration configuration) {

        }

        @Override
        public void onTrimMemory(int i) {
            // UI_HIDDEN only logs; RUNNING_CRITICAL and COMPLETE clear the image cache and notify
            // web pages; every other level is ignored.
            if (i == android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                LogUtils.logOff("LiveApplicationLike", "app went to background");
            } else if (i == android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                getSdkHelper(LiveApplication2.this).clearImageCache();
                QXJsAction.getInstance().broadcastActionToAllWeb(null, "-1");
            } else if (i == android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
                getSdkHelper(LiveApplication2.this).clearImageCache();
                QXJsAction.getInstance().broadcastActionToAllWeb(null, "-1");
            }
        }
    }

    /**
     * Overwrites the static flag with the stored agreement, so it can turn the flag back to false
     * as well as true.
     */
    public void updatePrivacyState(Context context) {
        AppPrefs pref = AppPrefs.getInstance(getApplication());
        privacyAccepted = pref.isPrivacyAgreed();
    }

    /** Refreshes the flag from the stored agreement, once the Application has made the instance. */
    public static void refreshPrivacyAccepted() {
        if (instance != null) {
            instance.updatePrivacyState(instance.getApplication());
        }
    }

    /**
     * Returns null if called before initApp has created the helper.
     */
    public static LaunchDelegate getSdkHelper(LiveApplication2 likeInstance) {
        return likeInstance.sdkHelper;
    }

    /**
     * Static entry used by the guard thread's polling loop.
     */
    public static boolean checkTracer(LiveApplication2 likeInstance) {
        return likeInstance.isTracerAttached();
    }

    public static LiveApplication2 getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Host entry point; everything else in the class is reached from here or from the privacy and
     * SDK callbacks.
     */
    public void start() {
        initApp();
    }

    public final void initModules(Context rawContext) {
        // Despite its name, this variable holds the process name that both module managers are
        // keyed by, which is passed to both passport installers.
        String context = appPackage;
        // Set before either module manager is initialised.
        ModuleManager.getInstance().setUseEventMetroForBiz(true);

        new org.velreren.video.module.v2.MMInitializer.Builder().context(getApplication()).processName(appPackage).build().init();
        ModuleManager.getInstance().init(getApplication(), appPackage, true, 5, true);
        PassportModuleInstaller.install(rawContext, context);
        PassportExtraModuleInstaller.install(rawContext, context);
    }

    /**
     * Called at startup from initFrescoAndServices, where it returns early unless privacy was
     * already accepted, and again from onPrivacyAgreed after the flag is set. Modules come before
     * the database, and the database before PassportInit.init.
     */
    public final void initAfterPrivacy() {
        if (!privacyAccepted) {
            return;
        }
        initModules(getApplication());
        initDatabase();
        PassportInit.init(getApplication());
    }

    /**
     * The HTTP client is set up first, the image loader only when Fresco has not been initialised
     * yet, and AppContext is filled before the privacy-gated work.
     */
    public final void initFrescoAndServices() {
        initHttpClient();
        if (!Fresco.hasBeenInitialized()) {
            initImageLoader(getApplication());
        }
        AppContext.appContext = getApplication();
        initAfterPrivacy();
    }

    public final void initAccountSdk() {
        // The host config's getters read session and VIP values at each call, while debug, sandbox
        // and overseas are always false and the agent type and extra info are null.
        final AccountSdkConfig accountConfig = new AccountSdkConfig
                .Builder().setHostConfig(new HostConfig() {
                    @Override
                    public boolean isDebug() {
                        return false;
                    }

                    @Override
                    public String getClientType() {
                        return QDchargeApi.clientType;
                    }

                    @Override
                    public String getPlatformTag() {
                        return QDchargeApi.platformTag;
                    }

                    @Override
                    public String getAppVersion() {
                        AppBootstrap appBootstrap = AppBootstrap.getInstance();
                        return appBootstrap.versionName;
                    }

                    @Override
                    public String getDfp() {
                        return QXFingerPrintBean.getDfp();
                    }

                    @Override
                    public String getQiyiId() {
                        return PlatformInfo.getQiyiId();
                    }

                    @Override
                    public String getUserId() {
                        return PassportSession.getLoginApi().getUserId();
                    }

                    @Override
                    public String getAuthCookie() {
                        return PassportSession.getLoginApi().getAuthCookie();
                    }

                    @Override
                    public String getQencryCookie() {
                        return VipUtil.getQencryCookie();
                    }

                    @Override
                    public String getUserName() {
                        return VipUtil.getUserName();
                    }

                    @Override
                    public String getUid() {
                        return VipUtil.getUid();
                    }

                    @Override
                    public String getPhone() {
                        return VipUtil.getPhone();
                    }

                    @Override
                    public void openWeb(Context context, OrderParams orderParams) {
                        QXRoute.toInnerWebActivity(context,
                                new WebIntent(orderParams.getUrl(), orderParams.getTitle(), false));
                    }

                    @Override
                    public boolean useSandbox() {
                        return false;
                    }

                    @Override
                    public boolean isOverseas() {
                        return false;
                    }

                    @Override
                    public void toLoginPage(Activity activity) {
                        // The login page opens UiHelper's account activity with 3; the account
                        // page uses 4 and ignores both string arguments.
                        UiHelper.toAccountActivity(activity, 3, false, -1);
                    }

                    @Override
                    public void toAccountPage(Context context, String str, String str2) {
                        UiHelper.toAccountActivity(context, 4, false, -1);
                    }

                    @Override
                    public String getAgentType() {
                        return null;
                    }

                    @Override
                    public boolean isLogin() {
                        return UserSession.isLoggedIn();
                    }

                    @Override
                    public void onPingback(HashMap<String, Object> map) {

                    }

                    @Override
                    public boolean checkContext(Context context) {
                        return false;
                    }

                    @Override
                    public String getExtraInfo() {
                        return null;
                    }

                    @Override
                    public String getPartner() {
                        return "";
                    }
                })
                .setKeyProvider(new KeyProvider() {
                    @Override
                    public String getKey() {
                        return AppConfig.getExportKey();
                    }

                    @Override
                    public String getDeviceId() {
                        return ApiHolder.getInstance().getBaseParam().getDeviceId();
                    }

                    @Override
                    public String getApiPrefix() {
                        return ApiTagUtils.apiPrefix;
                    }

                    @Override
                    public String getAppId() {
                        return null;
                    }

                    @Override
                    public String getPublicKey() {
                        return null;
                    }

                    @Override
                    public String getAppSecret() {
                        return null;
                    }

                    @Override
                    public String getSignKey() {
                        return null;
                    }
                })
                .setInitializer(new AccountInitializer() {
                    @Override
                    public void init(Context application) {

                    }
                })
                .build();
        // The config is built on the caller's thread, but SDK initialisation is posted to the work
        // executor so it does not block startup.
        ThreadPools.WORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AccountSdkManager.getInstance().init(LiveApplication2.this.getApplication(), accountConfig);
            }
        });
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Connection loss and completion are only logged; no reconnect or notification starts from
        // here.
        LogUtils.logOff("im_trace", "onMQTTServerConnectionLosted");
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        LogUtils.logOff("im_trace", "onMQTTServerConnected");
    }

    public final void initForegroundCallbacks(Application app) {
        // Foreground and background changes reach web pages through ForegroundListener, apart from
        // the activity lifecycle callbacks registered in initApp.
        ForegroundCallbacks.init(app).addListener(new ForegroundListener());
    }

    private class ForegroundListener implements ForegroundCallbacks.Listener {
        @Override
        public void onBecameForeground() {
            // Foreground broadcasts appToForeground natively and "-3" to every web page;
            // background sends only "-2" to web pages.
            NotificationCenter.getInstance().notifyObservers(R.ViewIds.appToForeground);
            QXJsAction.getInstance().broadcastActionToAllWeb(null, "-3");
        }

        @Override
        public void onBecameBackground() {
            QXJsAction.getInstance().broadcastActionToAllWeb(null, "-2");
        }
    }

    public void initApp() {
        // Both OAID flags are set before device-id code runs; oaidDisabled below is true on API
        // levels under 26 (Build.VERSION_CODES.O).
        OaidHelper.useEarlyFetch = false;
        BootstrapLauncher.start();
        if (privacyAccepted) {
            onPrivacyAccepted();
        }
        OaidHelper.oaidDisabled = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O);
        // Assigned only after BootstrapLauncher.start and the early privacy step, so those cannot
        // reach the instance through getInstance.
        instance = this;
        appStartTime = System.currentTimeMillis();
        AppHolder.appContext = getApplication();
        AppHolder.application = getApplication();
        // The library's night branches follow the phone's night mode, as values-night and the sign-in pages do; no skin.
        ThemeUtils.provider = new NightModeProvider() {
            @Override
            public boolean isSettingNight() {
                return StringUtils2.isDarkModeConfig(getApplication());
            }

            @Override
            public boolean isSkinMode() {
                return false;
            }
        };

        PlatformInfo.init(getApplication());

        // Must exist before initCoreModules, which calls sdkHelper.trimMemory, and before the
        // memory callbacks can fire.
        sdkHelper = new LaunchDelegate(getApplication());

        initForegroundCallbacks(getApplication());

        LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks();
        // The same object serves as activity lifecycle and component callbacks, so one
        // wasInBackground flag covers both.
        getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        getApplication().registerComponentCallbacks(lifecycleCallbacks);

        PingbackReporter.setContext(getApplication());

        initCoreModules();

        // The flag value at this moment is passed on; onPrivacyAgreed does not update
        // PingbackCache later.
        PingbackCache.INSTANCE.setAgreed(privacyAccepted);
        DeviceIdManager.setDebugMode(getApplication(), false);

        initAccountSdk();

        initFrescoAndServices();
        PreferenceStore.getInstance(getApplication()).putBoolean("LOG_OPEN_RECLIB", false);
        GrayModeHelper.applyGrayscale();
        // Share setup and the stored-agreement run of initServices happen on the work executor,
        // after everything above has been queued or done.
        ThreadPools.WORK_EXECUTOR.execute(() -> initShareSdk());

        // Started last, so the immediate checks run only after the rest of startup has been set
        // up.
        startSafeGuard();
    }

    public final void initContentProvider() {
        // Registers the recent-channel table with the content provider; initCoreModules calls it
        // just before initialising the IM SDK.
        DemoContentProvider.Companion.registerTable(getApplication(), RecentChannelTable.INSTANCE.createTable(), true);
    }

    public boolean isDebuggable() {
        // FLAG_DEBUGGABLE is set when the manifest marks the app debuggable; masking the flags
        // field gives non-zero only then.
        return (getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

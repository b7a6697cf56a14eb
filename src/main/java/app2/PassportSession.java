package app2;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import app.api.ActionCallback2;

import app.callback4.HttpDispatcher;

import app.core.ServiceLocator;

import app.core.UserManager;

import app.passport2.PassportInitLoader;

import app.passport2.UserTrackerClient;

import app.util7.ExceptionLogger;

import app.util7.LogUtil2;

import app.util7.PingbackSender;

import app.util7.ResponseCallback;

import app.util7.StringUtils2;

import passport.action.UserAction;

import passport.api.AccountSettings;

import passport.api.DebugLogger;

import passport.api.DisplaySettings;

import passport.api.PassportBridge;

import passport.api.PassportConfig;

import passport.api.RouteHandler;

import passport.api.SessionListener;

import passport.http.PassportHttpProxy;

import social.AppContext;

import com.iqiyi.passportsdk.zalvofen.api.HttpAuthApi;
import com.iqiyi.passportsdk.internal.ipc.PsdkContentProvider;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.PassportNoticeListener;
import com.iqiyi.passportsdk.utils.PassportUiCallback;
import com.iqiyi.psdk.base.iface.IPBAPI;

import activity.LoginManager;

import org.velreren.context.QyContext;

import org.velreren.video.module.event.passport.UserTrackerManager;

public class PassportSession {
  public static Context appContext;
  public static Boolean mainProcess;
  public static volatile int initState;
  public static PassportNoticeListener logoutListener;
  /** The host's passport UI hooks (PassportUiInitializer sets them). */
  public static PassportUiCallback uiCallback;
  public static LogoutReceiver logoutReceiver;
  /** What init was handed: the host's settings, bridge and hooks. */
  public static PassportConfig config;

  public static void unregisterLogoutReceiver() {
    if (logoutReceiver == null) {
      return;
    }
    try {
      getAppContext().unregisterReceiver(logoutReceiver);
      logoutReceiver = null;
    } catch (IllegalArgumentException e) {
      ExceptionLogger.log("", e);
    }
  }

  public static UserInfo getCurrentUser() {
    if (isMainProcess()) {
      return UserManager.getInstance().getUserInfo();
    }
    warnNonMainProcessCall();
    return PsdkContentProvider.queryUserInfo();
  }

  public static Context getAppContext() {
    Context context = appContext;
    if (context == null) {
      context = AppContext.appContext;
      if (context == null) {
        context = ResponseCallback.getContext();
      }
      if (context == null) {
        LogUtil2.log("", "context is null");
        context = QyContext.getAppContext();
      }
    }
    return context;
  }

  public static void init(Context context, PassportConfig passportConfig, SessionListener sessionListener, boolean isMainProcess) {
    ResponseCallback.init(context);
    mainProcess = isMainProcess;
    config = passportConfig;
    appContext = ResponseCallback.getContext();
    if (isMainProcess) {
      UserManager.getInstance().loadUser(passportConfig.userStore);
      ServiceLocator serviceLocator = ServiceLocator.getInstance();
      serviceLocator.setAccountSettings(passportConfig.accountSettings);
      serviceLocator.setHttpDispatcher(new PassportHttpProxy());
      serviceLocator.setPassportBridge(passportConfig.bridge);
      serviceLocator.setDisplaySettings(passportConfig.displaySettings);
      serviceLocator.setDebugLogger(passportConfig.debugLogger);
      serviceLocator.setRouteHandler(passportConfig.routeHandler);
      if (sessionListener != null) {
        setConfig(sessionListener);
      }
      registerService(IPBAPI.class);
      registerService(HttpAuthApi.class);
      StringUtils2.runAsync(new Runnable() { 
        @Override
        public void run() {
          AuthChecker.registerAppLifecycle((Application) PassportSession.getAppContext());
        }
      });
      initState = 1;
      PassportInitLoader.initialized = true;
      PingbackSender.init();
      UserAction authCallback = getAccountService().getClientConfig().getUserAction();
      if (authCallback != null) {
        UserActionHolder.getInstance().setAction(authCallback);
      } else {
        UserActionHolder.getInstance().setAction(new UserAction());
      }
      AuthChecker.startPassportInit();
    }

    UserTrackerManager.getInstance().setFactory(new UserTrackerManager.TrackerFactory() { 
      @Override
      public UserTrackerManager.TrackerHandle create() {
        return new UserTrackerClient();
      }
    });
  }

  public static boolean isMainProcess() {
    if (mainProcess == null) {
      mainProcess = getAppContext().getPackageName().equals(StringUtils2.getProcessName(getAppContext()));
    }
    return mainProcess;
  }

  public static void warnNonMainProcessCall() {
    LogUtil2.log("", "非主进程中非法调用登录API");
    if (LogUtil2.isDebugEnabled()) {
      if (logoutListener != null) {
        StringUtils2.mainHandler.post(new Runnable() { 
          @Override
          public void run() {
            logoutListener.showWarning("非主进程中非法调用登录API");
          }
        });
      }
    }
  }

  public static void registerLogoutReceiver(Activity activity) {
    if (logoutReceiver == null) {
      logoutReceiver = new LogoutReceiver(activity);
    }
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getAppContext().registerReceiver(logoutReceiver, new IntentFilter(""), Context.RECEIVER_NOT_EXPORTED);
      } else {
        getAppContext().registerReceiver(logoutReceiver, new IntentFilter(""));
      }
    } catch (Exception e) {
      ExceptionLogger.log("", e);
    }
  }

  public static void setConfig(SessionListener sessionListener) {
    LoginManager.getInstance().setListener(sessionListener);
  }

  public static void saveUserInfo(UserInfo userInfo) {
    saveUserInfoWithCallback(userInfo, false, null);
  }

  public static void saveUserInfoWithCallback(UserInfo userInfo, boolean notify, activity.SessionListener sessionListener) {
    UserManager.getInstance().updateUser(userInfo, notify, sessionListener);
  }

  public static RouteHandler getAccountApi() {
    return ServiceLocator.getInstance().getRouteHandler();
  }

  public static DisplaySettings getProfileApi() {
    return ServiceLocator.getInstance().getDisplaySettings();
  }

  public static void registerService(Class cls) {
    ServiceLocator.getInstance().registerService(cls);
  }

  public static void fetchUserInfo(ActionCallback2 actionCallback2) {
    LoginManager.getInstance().checkLoginStatus(actionCallback2);
  }

  public static void checkLoginState(boolean force, ActionCallback2 actionCallback2) {
    LoginManager.getInstance().checkAuthStatus(force, actionCallback2);
  }

  public static void sendVerifyCode(String authCookie, ActionCallback2 actionCallback2) {
    LoginManager.getInstance().fetchUserInfoWithMode(true, authCookie, false, "", actionCallback2);
  }

  /** Opens the pages the passport asks for (a web page by its bundle), through the host's bridge. */
  public static PassportBridge getPageRouter() {
    return getAccountService();
  }

  public static PassportBridge getAccountService() {
    return ServiceLocator.getInstance().getPassportBridge();
  }

  /** The host's bridge as the passport's own pages reach it (page opening, activity events). */
  public static PassportBridge getClientBridge() {
    return getAccountService();
  }

  /** The passport SDK's settings that the host gives (language, login switches). */
  public static PassportBridge.SdkConfig getSdkConfig() {
    return getAccountService().getSdkConfig();
  }

  public static UserInfo copyCurrentUser() {
    return new UserInfo(getCurrentUser());
  }

  public static IPBAPI getPassportApi() {
    return getService(IPBAPI.class);
  }

  public static <T> T getService(Class<T> cls) {
    return ServiceLocator.getInstance().getService(cls);
  }

  public static HttpDispatcher getVerifyApi() {
    return ServiceLocator.getInstance().getHttpDispatcher();
  }

  public static AccountSettings getLoginApi() {
    return ServiceLocator.getInstance().getAccountSettings();
  }

  /** The host's identity values under the names the login pages use (agent type, platform ids). */
  public static AccountSettings getAppInfo() {
    return getLoginApi();
  }

  public static AccountSettings getClientInfo() {
    return getLoginApi();
  }

  public static PassportConfig getConfig() {
    return config;
  }

  public static boolean isLoggedIn() {
    return getCurrentUser().getUserStatus() == UserInfo.UserStatus.LOGIN;
  }

  /** The login flow's state: the session of the pages that sign in. */
  public static activity.PassportSession getInstance() {
    return activity.PassportSession.getInstance();
  }

  public static boolean isLogin() {
    return isLoggedIn();
  }

  public static UserInfo getUserInfo() {
    return getCurrentUser();
  }

  public static UserInfo getUserInfoCopy() {
    return copyCurrentUser();
  }

  /** The names that the login flow and its pages use for the members above. */
  public static UserInfo getCurrentUserInfo() {
    return getCurrentUser();
  }

  public static void setUserInfo(UserInfo userInfo) {
    saveUserInfo(userInfo);
  }

  public static void setCurrentUserInfo(UserInfo userInfo, boolean notify, activity.SessionListener sessionListener) {
    saveUserInfoWithCallback(userInfo, notify, sessionListener);
  }

  public static Context getContext() {
    return getAppContext();
  }

  public static PassportBridge getClient() {
    return getAccountService();
  }

  public static IPBAPI getApi() {
    return getPassportApi();
  }

  public static <T> T createApi(Class<T> cls) {
    return getService(cls);
  }

  public static HttpDispatcher getHttpManager() {
    return getVerifyApi();
  }

  public static void logout(boolean notify, int reason) {
    logoutWithFlag(notify, reason);
  }

  public static DebugLogger getDeviceApi() {
    return ServiceLocator.getInstance().getDebugLogger();
  }

  public static void verifyAccount(String authCookie, ActionCallback2 actionCallback2) {
    verifyAccountWithTag(authCookie, false, "", actionCallback2);
  }

  public static void verifyAccountWithFlag(String authCookie, boolean silent, ActionCallback2 actionCallback2) {
    verifyAccountFull(authCookie, false, "", silent, actionCallback2);
  }

  public static void verifyAccountWithTag(String authCookie, boolean refresh, String tag, ActionCallback2 actionCallback2) {
    verifyAccountFull(authCookie, refresh, tag, false, actionCallback2);
  }

  public static void verifyAccountFull(String authCookie, boolean refresh, String tag, boolean silent, ActionCallback2 actionCallback2) {
    LoginManager.getInstance().fetchUserInfoFull(authCookie, refresh, tag, silent, actionCallback2);
  }

  public static void logoutWithCode(int reason) {
    logoutWithFlag(false, reason);
  }

  public static void logoutWithFlag(boolean notify, int reason) {
    logoutWithReason(notify, UserInfo.UserStatus.LOGOUT, reason);
  }

  public static void logoutWithReason(boolean notify, UserInfo.UserStatus userStatus, int reason) {
    LoginManager.getInstance().logoutWithType(notify, userStatus, reason);
  }

  public static void logoutWithOptions(boolean notify, boolean clearData, int reason) {
    LoginManager.getInstance().performLogout(notify, UserInfo.UserStatus.LOGOUT, clearData, reason);
  }

  public static void sendResetRequest(String authCookie, ActionCallback2 actionCallback2) {
    LoginManager.getInstance().renewAuthCookie(authCookie, actionCallback2, false);
  }

  public static class LogoutReceiver extends BroadcastReceiver {
    public Activity activity;

    public LogoutReceiver(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String type = StringUtils2.getStringExtra(intent, "");
      if (StringUtils2.isEmpty(type) || !"passport".equals(type)) {
        return;
      }
      String body = StringUtils2.getStringExtra(intent, "");
      LogUtil2.log("", "receive logout push msg, intent to show dialog and logout, body is : " + body);
      if (!PassportSession.isLoggedIn()) {
        LogUtil2.log("", "current is not login ,so not show PushLogoutMsgReceiver");
        return;
      }
      if (!TextUtils.isEmpty(body)) {
        PassportNoticeListener listener = PassportSession.logoutListener;
        if (listener != null) {
          listener.onLogoutPush(body);
          return;
        }
      }
      LogUtil2.log("", "receive logout push msg, but body is null");
    }
  }
}

/*
 * Keeps the passport login state fresh at startup and whenever the app comes back to the
 * foreground. startPassportInit clears firstInitEnd and, after 8000 ms, runs the first-enter
 * refresh, a cache flush and a user-info sync. The first-enter refresh logs out if the device type
 * changed. Otherwise it reaches initPassportFirst on a worker thread, which requests user info
 * once and then renews the auth cookie. Each outcome of that chain sets firstInitEnd back to true,
 * and until then the foreground hook from registerAppLifecycle and refreshSelfInfo(false) both do
 * nothing. The two volatile flags are shared by the main thread, worker threads and network
 * callbacks.
 */
package com.iqiyi.passportsdk.utils;

import android.app.Application;

import com.iqiyi.passportsdk.PassportFontObserver;

import app.api.ActionCallback2;
import app.callback4.RequestHooks;
import localdata.LocalDataManager;
import activity.LoginManager;
import app2.VipUtil;
import app2.PassportSession;
import app.util7.AccountSettings;
import app.util7.ActionReporter;
import network.ipv6.DebugLog;
import app.util7.LoginErrorReporter;
import util.StringUtils2;
import app.util7.ThreadUtils2;

/**
 * 用于刷新登录状态
 */
public class AuthChecker {

    /**
     * True until the first call of initPassportFirst, so the one-time user-info request with
     * cookie renewal runs at most once per process.
     */
    public static volatile boolean firstEnter = true;

    /**
     * Starts false, so the foreground hook stays idle until some path sets it, normally an end of
     * the startup chain. It is read on the main thread and written from worker and callback
     * threads, hence volatile.
     */
    public static volatile boolean firstInitEnd = false;

    public static void setFirstInitEnd(boolean end) {
        DebugLog.d("AuthChecker-->", "setFirstInitEnd : " + end);
        firstInitEnd = end;
    }

    public static boolean isFirstInitEnd() {
        DebugLog.d("AuthChecker-->", "isFirstInitEnd : " + firstInitEnd);
        return firstInitEnd;
    }

    /**
     * 刷新登录状态
     */
    public static void refreshAuthAfterBackground() {
        refreshAuthAll();
    }

    /**
     * 刷新登录状态all
     */
    public static void refreshAuthAll() {
        // Passes false, the foreground mode. refreshSelfInfo then skips while the startup chain is
        // running and never changes firstInitEnd itself.
        refreshSelfInfo(false);
        flushCachedData();
    }

    // 首次初始化时刷新用户信息，未登录则直接结束初始化
    public static void refreshUserInfoForFirstEnter() {
        DebugLog.d("AuthChecker-->", "refreshUserInfoAsyncForFirstEnter enter");
        // A logged-out user has nothing to refresh, so the startup chain ends here and the
        // foreground hook is unblocked.
        if (!PassportSession.isLoggedIn()) {
            setFirstInitEnd(true);
            DebugLog.d("AuthChecker-->", "current user is logout, so not update info");
            return;
        }
        // 如果切换过设备类型，强制登出
        if (isSameDeviceType()) {
            // Runs off the caller's thread. initPassportFirst is synchronized, so a second
            // concurrent entry waits and then takes its early return.
            ThreadUtils2.execute(new Runnable() {
                @Override
                public void run() {
                    RequestHooks.notifyListener();
                    initPassportFirstTask();
                }
            });
        } else {
            // 登出
            PassportSession.logoutWithFlag(true, 1);
            // A changed device type ends the session. After the logout the listener gets the code
            // BBB001, which reportEvent also sends, and the startup chain is marked finished so
            // foreground refreshes can resume.
            PassportSession.logoutListener.onLogout("", "BBB001");
            LoginErrorReporter.getInstance().report("deviceTypeChange", "deviceTypeChange", "");
            ActionReporter.reportLogout("AuthCheckerRfInfo");
            setFirstInitEnd(true);
            reportEvent("BBB001");
        }
    }

    public static boolean isSameDeviceType() {
        String lastType = AccountSettings.getLastDeviceType();
        String nowType = StringUtils2.getDeviceType();

        // An empty stored type counts as a match, so there is no forced logout. This method only
        // compares and never writes the current type back.
        if (StringUtils2.isEmpty(lastType)) {
            DebugLog.d("AuthChecker-->", "last deviceType is null");
            return true;
        } else {
            DebugLog.d("AuthChecker-->", "last deviceType is: " + lastType + " and now is: " + nowType);
            return lastType.equals(nowType);
        }
    }

    /**
     * 影响刷新用户信息流程
     */
    public static void startPassportInit() {
        DebugLog.d("AuthChecker-->", "initPassportFirstLogic start");
        // Cleared before the delay so that foreground refreshes are held back for the whole 8000
        // ms wait and the chain after it.
        setFirstInitEnd(false);

        // The three tasks run in this order on one delayed runnable. When the user is logged in
        // and the device type matches, the first only hands its work to another thread, so the
        // flush and the sync do not wait for the user-info request.
        ThreadUtils2.executeDelayed(new Runnable() {
            @Override
            public void run() {
                refreshUserInfoTask();
                flushCachedDataTask();
                syncUserInfoTask();
            }
        }, 8000);
    }

    public static void registerAppLifecycle(Application application) {
        PassportFontObserver observer = new PassportFontObserver();
        observer.registerActivityCallbacks(application);
        observer.addAppLifecycleObserver(new PassportFontObserver.AbstractAppLifecycleObserver() {
            @Override
            public void onAppStart() {
                DebugLog.d("AuthChecker-->", "onBackToFont");
                // While the startup chain has not finished, a foreground refresh cannot start, so
                // the two never run their requests side by side.
                if (!isFirstInitDone()) {
                    DebugLog.d("AuthChecker-->", "isFirstInitEnd not end ,so return");
                    return;
                }
                long lastTime = AccountSettings.getLastRefreshTime();
                long now = System.currentTimeMillis();
                // The interval is in minutes: with 5, a refresh happens only when more than 300000
                // ms have passed since the stored time. The time is saved before refreshing, so a
                // failed refresh still restarts the wait.
                if (now - lastTime > AccountSettings.getRefreshIntervalMinutes() * 60 * 1000L) {
                    AccountSettings.setLastRefreshTime(now);
                    refreshAuthAfterBackground();
                } else {
                    DebugLog.d("AuthChecker-->", "onBackToFont within 5 minute");
                }
            }

            @Override
            public void onAppStop() {
                DebugLog.d("AuthChecker-->", "onFontToBack");
            }
        });
    }

    public static boolean isFirstInitDone() {
        return AuthChecker.isFirstInitEnd();
    }

    // 影响刷新用户信息流程
    public static void refreshUserInfoTask() {
        refreshUserInfoForFirstEnter();
    }

    // 影响刷新用户信息流程
    public static void flushCachedDataTask() {
        flushCachedData();
    }

    // 影响刷新用户信息流程
    public static void syncUserInfoTask() {
        syncUserInfo();
    }

    // 影响刷新用户信息，和刷新cookie流程
    public static void initPassportFirstTask() {
        initPassportFirst();
    }

    // 影响刷新用户信息流程
    public static void renewAuthCookieTask(String authCookie) {
        renewAuthCookie(authCookie);
    }

    // 影响刷新用户信息流程
    public static void renewCookieTask(final String authCookie) {
        // Unlike renewAuthCookieTask, this goes through renewCookieIfLogin, which only starts a
        // verification check.
        renewCookieIfLogin(authCookie);
    }

    // 影响刷新用户信息流程
    public static void setFirstInitFlag(boolean isFirstInitEnd) {
        setFirstInitEnd(isFirstInitEnd);
    }

    public static void syncUserInfo() {
        LoginManager.getInstance().syncUserInfo();
    }

    public static void renewAuthCookie(String authcookie) {
        // Every outcome, whether success, failure or network error, marks the startup chain
        // finished. Only failures with one of the two refresh error codes also notify the logout
        // listener, and here that happens without calling logoutWithFlag.
        LoginManager.getInstance().renewAuthCookie(authcookie, new ActionCallback2() {
            @Override
            public void onFailed(String code, String msg) {
                if (isRefreshErrorCode(code)) {
                    PassportSession.logoutListener.onLogout(msg, code);
                }
                DebugLog.d("AuthChecker-->", "renewAuthCookie failed: " + code);
                setFirstInitFlag(true);
            }

            @Override
            public void onSuccess() {
                DebugLog.d("AuthChecker-->", "renewAuthCookie success");
                setFirstInitFlag(true);
            }

            @Override
            public void onNetworkError() {
                setFirstInitFlag(true);
            }
        }, true);
    }

    /**
     * The codes that void the auth cookie: the same two that make renewAuthCookie log out.
     */
    public static boolean isInvalidCode(String code) {
        return isRefreshErrorCode(code);
    }

    public static boolean isRefreshErrorCode(String code) {
        // The constants come first, so a null code gives false instead of throwing.
        return "A00001".equals(code) || "A00005".equals(code);
    }

    public static void renewCookieIfLogin(final String authcookie) {
        // Calls checkVerificationState only when the state is not 1, and the outcome is not
        // observed here.
        if (LoginManager.getInstance().getVerificationState() != 1) {
            LoginManager.getInstance().checkVerificationState(authcookie, null);
        }
    }

    /**
     * needDownloadPic is true only on the startup path from initPassportFirst and false for
     * foreground refreshes. It decides whether this call may end the startup chain, report results
     * and renew cookies.
     */
    public static void refreshSelfInfo(final boolean needDownloadPic) {
        String authcookie = VipUtil.getAuthcookie();
        if (StringUtils2.isEmpty(authcookie)) {
            DebugLog.d("AuthChecker-->", "authcookie is null , so return");
            // Only the startup path ends the chain here. A foreground call with no cookie leaves
            // the flag as it is.
            if (needDownloadPic) {
                setFirstInitEnd(true);
            }
            return;
        }
        // A foreground call made while the startup chain runs would repeat its request, so it
        // returns.
        if (!needDownloadPic && !isFirstInitEnd()) {
            DebugLog.d("AuthChecker-->", "is not first time or renew is not end, so return  : "
                    + "isFirst" + " : " + needDownloadPic + " isFirstInitEnd : " + isFirstInitEnd());
            return;
        }

        LoginManager.getInstance().requestUserInfo(false, authcookie, false,
                "", false, true,
                new ActionCallback2() {
                    @Override
                    public void onFailed(String code, String msg) {
                        DebugLog.d("AuthChecker-->", "refresh selfInfo error, code :" + code + "msg: " + msg);
                        // These two codes log out on both paths. The listener call is posted
                        // through mainHandler rather than made in place.
                        if (isRefreshErrorCode(code)) {
                            PassportSession.logoutWithFlag(true, 1);
                            StringUtils2.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PassportSession.logoutListener.onLogout(msg, code);
                                }
                            });
                        }

                        // On the startup path a failure still ends the chain, so the foreground
                        // hook is not left blocked.
                        if (needDownloadPic) {
                            ActionReporter.reportResult(code, msg, "info.action");
                            setFirstInitFlag(true);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        DebugLog.d("AuthChecker-->", "refresh selfInfo error, onNetworkError");
                        if (needDownloadPic) {
                            LoginErrorReporter.getInstance().report("onNetworkError", "onNetworkError", "info.action");
                            ActionReporter.reportNetworkError("AcOnNetworkError");
                            setFirstInitFlag(true);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Success on the startup path does not set the flag here, because
                        // renewAuthCookie sets it from each of its outcomes. A foreground success
                        // does nothing further.
                        if (needDownloadPic) {
                            ActionReporter.reportResult("A00000", "success", "info.action");
                            renewAuthCookieTask(authcookie);
                            renewCookieTask(authcookie);
                        }
                    }
                });
    }

    public static void reportEvent(String code) {
        ActionReporter.report("", code);
    }

    public static void flushCachedData() {
        LocalDataManager.flushCache();
    }

    /**
     * firstEnter is read and written inside this synchronized method, so if two threads enter,
     * only one makes the startup request. Any later call just ends the chain.
     */
    public static synchronized void initPassportFirst() {
        if (!firstEnter) {
            firstEnter = false;
            setFirstInitEnd(true);
            DebugLog.d("AuthChecker-->", "initPassportFirstLogic is not first ,so return");
            return;
        }
        firstEnter = false;
        refreshSelfInfo(true);
    }
}

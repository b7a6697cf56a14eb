/*
 * Decides whether one-tap mobile login can be offered, prefetches the phone number through an
 * operator channel under a deadline, and sends the lite login pages on by the outcome.
 * isMobileLoginEnabled runs a chain of switch, network and device checks and ends in
 * checkOperatorSupport, which stores the SIM operator type in LoginManager. quickGetPhone later
 * reads that type to choose the request path and how the reply is parsed. A reply with a phone
 * reaches handlePhone, which sets the static prefetching flag, stamps the time in shared
 * preferences and stores the number in LoginManager. canUsePrefetch reuses that result only while
 * the stamp is inside the operator's validity window and the SIM operator is unchanged.
 */
package app.mobilelogin;

import android.content.Context;
import android.os.Build;

import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.Callback;

import account2.PrefsHelper;
import activity.PassportSession;
import android.util.Pair;
import account.lite.flow.PhoneLoginFragment;
import login.LoginManager;
import app.passport2.VipInfoHelper;
import app.login.sms.BaseAccountFragment;
import app.login.sms.SmsLoginFragment;
import account.ui.helper.UiHelper;
import app.util7.AccountSettings;
import app.util7.LogUtil2;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.util7.SwitchLoginHelper;
import app.util7.ThreadUtils2;

public class MobileLoginHelper {
    /**
     * True only between a successful phone prefetch and the next reset; written by
     * setPrefetchFinished and read by canUsePrefetch. While it is false, canUsePrefetch returns
     * false without looking at the stored timestamp.
     */
    public static boolean prefetching = false;

    /** Set through the passport module's deprecated setDebug. */
    public static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** The names the account pages and the passport module use for the calls below. */
    public static boolean hasPrefetched() {
        // Not a plain read: canUsePrefetch may clear the prefetch and rewrite the stored operator
        // type.
        return canUsePrefetch();
    }

    public static boolean isPrefetched() {
        return canUsePrefetch();
    }

    public static boolean isSupported(Context context) {
        // Runs the full availability chain on every call, sending a statistic for the first check
        // that fails.
        return isMobileLoginEnabled(context);
    }

    public static boolean isReady(Context context) {
        return isMobileLoginEnabled(context);
    }

    /**
     * The timeout is in milliseconds; fetchPhone below uses the 3000 ms default instead.
     */
    public static void prefetchPhone(Context context, long timeout, Callback<String> callback) {
        quickGetPhone(context, timeout, callback);
    }

    public static void fetchPhone(Context context, Callback<String> callback) {
        quickGetPhoneWithTimeout(context, callback);
    }

    /** The mobile login page reports the prefetch start when it is shown, and a cancel when it is left. */
    public static void onPageCreated() {
        reportPrefetchStart();
    }

    public static void onPageLeft() {
        reportPrefetchCancel();
    }

    public static boolean checkPrefetchExpired() {
        // An expired prefetch is cleared here before the result is returned, so callers need no
        // separate reset.
        boolean isPrefetchOver = isPrefetchTimeout();

        if (isPrefetchOver) {
            resetPrefetch();
        }

        return isPrefetchOver;
    }

    /**
     * The validity window depends on the stored operator type: type 1 keeps a prefetch for one
     * day, types 2 and 3 for three quarters of a LoginManager value taken as seconds, and any
     * other type counts as expired at once. With no stored stamp the default 0 makes the interval
     * the whole current epoch time, so it is expired.
     */
    public static boolean isPrefetchTimeout() {
        long preMillis = PrefsHelper.getLong("IS_PREFETCH_MOBILE_PHONE_OVER", 0L, "com.iqiyi.passportsdk.SharedPreferences");
        long currentTime = System.currentTimeMillis();
        boolean expired = true;
        long interval = currentTime - preMillis;
        int operator = LoginManager.getInstance().getSecondaryType();
        if (operator == 1) {
            // 24 * 60 * 60 * 1000 = 86400000 ms.
            expired = interval > (24 * 60 * 60 * 1000);
        } else if (operator == 2) {
            // Example: getRetryLimit() returning 60 gives 60 * 1000 * 0.75 = 45000 ms, so a
            // prefetch stamped 50 s ago is expired.
            expired = interval > (LoginManager.getInstance().getRetryLimit() * 1000 * 0.75f);
        } else if (operator == 3) {
            expired = interval > (LoginManager.getInstance().getServiceTime() * 1000 * 0.75f);
        }
        return expired;
    }

    /**
     * Clears the in-memory flag but leaves the stored timestamp in place; the flag alone stops
     * reuse. Also resets the login state held by PassportSession.
     */
    public static void resetPrefetch() {
        setPrefetchFinished(false);
        PassportSession.getInstance().resetLoginState();
    }

    /**
     * On success opens the lite mobile login page. On failure it falls back to the SMS login page,
     * unless the current fragment already is one, in which case only the loading bar is dismissed.
     */
    public static void handleLoginResult(boolean success, LiteAccountActivity activity, BaseAccountFragment fragment) {
        if (success) {
            UiHelper.hideSoftkeyboard(activity);
            PhoneLoginFragment.startLiteMobileLogin(activity);
        } else if (!(fragment instanceof SmsLoginFragment)) {
            activity.dismissLoadingBar();
            SmsLoginFragment.start(activity);
        }
        activity.dismissLoadingBar();
    }

    /**
     * Returns true only when a prefetch is flagged, has not expired, the operator type stored at
     * prefetch time equals the current SIM operator, and that operator is not -1. A SIM change
     * stores the new type and clears the prefetch, so later calls also return false until a new
     * prefetch succeeds.
     */
    public static boolean canUsePrefetch() {
        boolean canUse = false;
        if (prefetching) {
            boolean expired = checkPrefetchExpired();
            if (expired) {
                LogUtils2.log("LoginFlow", "prefech time over");
                return canUse;
            }
            int lastSimOperator = LoginManager.getInstance().getSecondaryType();
            int simOperator = StringUtils2.getSimOperator(app2.PassportSession.getAppContext());
            LogUtils2.log("MobileLoginHelper-->", "lastSimOperator is: " + lastSimOperator + "simOperator is : " + simOperator);

            // Example: stored type 2 with current SIM 2 gives true; stored type 2 with current SIM
            // 3 stores 3, resets and returns false.
            if ((lastSimOperator == simOperator)) {
                canUse = true;
                if (simOperator == -1) {
                    LogUtils2.log("MobileLoginHelper-->", "lastSimOperator is OPERATOR_DEFAULT_OTHER, so return false ");
                    canUse = false;
                }
            } else {
                LogUtils2.log("LoginFlow", "prefech sim change");
                LoginManager.getInstance().setSecondaryType(simOperator);

                resetPrefetch();
            }
        }
        return canUse;
    }

    /**
     * Checks run in a fixed order and the first failure returns false after one statistic whose
     * third argument differs per check (2 plugin, 5 switch, 4 network or data, 10 device). Only
     * when all of them pass does checkOperatorSupport decide.
     */
    public static boolean isMobileLoginEnabled(Context context) {
        boolean enabled = false;

        // 切号过程中，要临时关闭一键登录入口
        if (SwitchLoginHelper.instance.isSwitchingAccount()) {
            LogUtils2.log("MobileLoginHelper-->", "isMobileSdkEnable return false ,because of switch account ");
            return enabled;
        }

        // Operator type 1 or a local SDK counts as available without asking whether the passport
        // plugin is installed.
        int operator = StringUtils2.getSimOperator(context);
        boolean isPluginInstalled;
        if (app2.PassportSession.getAccountService().copyCurrentUser().isLocalMobileSdk() || operator == 1) {
            isPluginInstalled = true;
        } else {
            isPluginInstalled = app2.PassportSession.getAccountService().copyCurrentUser().isPassportPluginInstalled();
        }

        LogUtils2.log("MobileLoginHelper-->", "isPassportPluginInstalled " + isPluginInstalled);
        if (!isPluginInstalled) {
            PingbackSender.sendStatistics(0, 1, 2, "");
            return enabled;
        }

        boolean isMobileLoginOpen = AccountSettings.isMobileLoginOpen(context);
        LogUtils2.log("MobileLoginHelper-->", "isMobileLoginOpen is " + isMobileLoginOpen);
        if (!isMobileLoginOpen) {
            PingbackSender.sendStatistics(0, 1, 5, "");
            return enabled;
        }

        boolean isUseful = StringUtils2.isNetworkAvailable(context);
        if (!isUseful) {
            LogUtil2.log("MobileLoginHelper-->", "network is useless");
            PingbackSender.sendStatistics(0, 1, 4, "");
            return enabled;
        }


        // Mobile data is required only when the remote setting asks for it; otherwise this check
        // always passes.
        boolean isNeedJudgeDataOn = true;
        boolean isNeedJudgeData = AccountSettings.isNeedJudgeDataOn(context);
        if (isNeedJudgeData) {
            isNeedJudgeDataOn = StringUtils2.isMobileDataOn(context);
        }
        LogUtils2.log("MobileLoginHelper-->", "isNeedJudgeDataOn is " + isNeedJudgeDataOn);
        if (!isNeedJudgeDataOn) {
            PingbackSender.sendStatistics(0, 1, 4, "");
            return enabled;
        }

        boolean isApiLevelValid = true;
        AccountSettings.getApiTicket(context);
        LogUtils2.log("MobileLoginHelper-->", "apiLevel is " + isApiLevelValid);

        // With the setting on, devices of the brand named below at API level 23 (M) or higher are
        // excluded; other brands and lower levels pass.
        boolean isOPPOSix = true;
        boolean isOppoSixImproveOn = AccountSettings.isOppoSixImproveOn(context);
        if (isOppoSixImproveOn && "OPPO".equals(Build.BRAND)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isOPPOSix = false;
            }
        }
        LogUtils2.log("MobileLoginHelper-->", "isOPPOSix is " + isOPPOSix);
        if (!isOPPOSix) {
            PingbackSender.sendStatistics(0, 1, 10, "");
            return enabled;
        }
        return checkOperatorSupport(context, operator);
    }

    /**
     * Stores the operator in LoginManager before any check, so later prefetch and expiry code uses
     * it even when this returns false. Type 1 also needs a non-empty app id and key; each of types
     * 1 to 3 needs its own switch open; any other value, including -1, returns false.
     */
    public static boolean checkOperatorSupport(Context context, int operator) {
        boolean isMobileOperator = false;
        boolean isUnicomOperator = false;
        boolean isTelecomOperator = false;
        boolean isCMCCLoginOpen = AccountSettings.isCmccLoginOpen(context);
        boolean isCUCCLoginOpen = AccountSettings.isCuccLoginOpen(context);
        boolean isCTCCLoginOpen = AccountSettings.isCtccLoginOpen(context);

        LogUtils2.log("MobileLoginHelper-->", "isCMCCLoginOpen is " + isCMCCLoginOpen + " isCUCCLoginOpen is " + isCUCCLoginOpen + " isCTCCLoginOpen is " + isCTCCLoginOpen);
        LogUtils2.log("MobileLoginHelper-->", "simOperator is : " + operator);

        LoginManager.getInstance().setSecondaryType(operator);
        switch (operator) {
            case 1:
                LogUtils2.log("MobileLoginHelper-->", "get operator from imsi.(mobile)");
                isMobileOperator = true;
                // 只判断应用信息空
                Pair cmcc = VipInfoHelper.getCmccAppIdAndKey();
                // Either value being empty disables type 1 even when its switch is open; the
                // switch check below still runs and can send its statistic.
                if (StringUtils2.isEmpty((String) cmcc.first) || StringUtils2.isEmpty((String) cmcc.second)) {
                    LogUtils2.log("MobileLoginHelper-->", "cmcc enable false, appkey or appId is empty");
                    isMobileOperator = false;
                }

                if (!isCMCCLoginOpen) {
                    PingbackSender.sendStatistics(1, 1, 5, "");
                    isMobileOperator = false;
                }
                break;

            case 2:
                LogUtils2.log("MobileLoginHelper-->", "get operator from imsi.(unicom)");
                isUnicomOperator = true;
                if (!isCUCCLoginOpen) {
                    PingbackSender.sendStatistics(2, 1, 5, "");
                    isUnicomOperator = false;
                }
                break;

            case 3:
                LogUtils2.log("MobileLoginHelper-->", "get operator from imsi.(telecom)");
                isTelecomOperator = true;
                if (!isCTCCLoginOpen) {
                    PingbackSender.sendStatistics(3, 1, 5, "");
                    isTelecomOperator = false;
                }
                break;

            default:
                break;
        }

        LogUtils2.log("MobileLoginHelper-->", "isMobileOperator is " + isMobileOperator + " isUnicomOperator is " + isUnicomOperator + " isTelecomOperator is " + isTelecomOperator);
        return isMobileOperator || isUnicomOperator || isTelecomOperator;
    }

    /**
     * Reads whatever operator type and user token LoginManager holds at call time; the token
     * result reaches the caller only through the callback passed to MobileLoginManager.
     */
    public static void requestLoginToken(Context context, Callback<String> callback) {
        int operator = LoginManager.getInstance().getSecondaryType();
        String phone = LoginManager.getInstance().getUserToken();
        MobileLoginManager manager = new MobileLoginManager();
        manager.fetchTokenAsync(context, operator, phone, callback);
    }

    /**
     * Reuses a still-valid prefetch without any request. Otherwise it shows the loading bar,
     * prefetches with the 3000 ms default and routes both outcomes through handleLoginResult,
     * which dismisses the bar.
     */
    public static void loginWithPrefetch(LiteAccountActivity activity, BaseAccountFragment fragment) {
        if (canUsePrefetch()) {
            handleLoginResult(true, activity, fragment);
        } else {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_on_loading));
            quickGetPhoneWithTimeout(activity, new Callback<String>() {
                @Override
                public void onFail(Object data) {
                    LogUtils2.log("MobileLoginHelper-->", "lite prefetch phone fail");
                    ToastUtils2.showToast(activity, R.string.psdk_mobile_login_failed);
                    notifyLoginResult(false, activity, fragment);
                }

                @Override
                public void onSuccess(String data) {
                    notifyLoginResult(true, activity, fragment);
                }
            });
        }
    }

    public static boolean isTimedOut(long startMillis, long timeout) {
        return isElapsed(startMillis, timeout);
    }

    /**
     * Strictly greater: with start 1000 and timeout 3000, a current time of 4000 is not elapsed
     * and 4001 is.
     */
    public static boolean isElapsed(long startMillis, long timeout) {
        return System.currentTimeMillis() - startMillis > timeout;
    }

    /**
     * 动态设置超时时间的快速取号
     *
     * @param context  context
     * @param timeout  超时时间（单位:毫秒）
     * @param callback 回调支持
     */
    public static void quickGetPhone(final Context context, long timeout, final Callback<String> callback) {
        PingbackSender.sendClick("quick_getphone");
        // Clearing any earlier prefetch first keeps a stale flag from surviving a new attempt.
        resetPrefetch();

        // The operator type comes from LoginManager as stored by checkOperatorSupport; it picks
        // both the request path and the reply format in handleResponse.
        final int operator = LoginManager.getInstance().getSecondaryType();

        final long startTime = System.currentTimeMillis();
        // The fail runnable and the response callback share one start time and timeout, so
        // whichever side sees the deadline first decides what the user callback receives.
        final PrefetchFailRunnable failRunnable = new PrefetchFailRunnable(operator, callback);
        final PrefetchMobileCallback mobileCallback = new PrefetchMobileCallback(operator, startTime, timeout, failRunnable, callback);

        // Without a local SDK and for types other than 1, the request goes through the account
        // service's prefetchMobile on a worker thread; otherwise MobileLoginManager fetches the
        // JSON directly.
        if (!app2.PassportSession.getAccountService().copyCurrentUser().isLocalMobileSdk() && operator != 1) {
            ThreadUtils2.execute(new Runnable() {
                @Override
                public void run() {
                    mobileCallback.setEnabled(false);
                    app2.PassportSession.getAccountService().copyCurrentUser().prefetchMobile(context, operator, mobileCallback);
                }
            });
        } else {
            MobileLoginManager manager = new MobileLoginManager();
            mobileCallback.setEnabled(true);
            manager.fetchJsonAsync(context, operator, mobileCallback);
        }
        // Posted after the request starts; a reply before the deadline removes it from the main
        // handler, otherwise it delivers onFail(null) to the caller.
        StringUtils2.mainHandler.postDelayed(failRunnable, timeout);
    }

    public static void quickGetPhoneWithTimeout(Context context, Callback<String> callback) {
        quickGetPhone(context, PrefetchMobileCallback.PREFETCH_DEFAULT_TIMEOUT, callback);
    }

    public static void reportPrefetchStart() {
        int operator = LoginManager.getInstance().getSecondaryType();
        PingbackSender.sendStatistics(operator, 3, 6, "");
    }

    /**
     * Only true records the time; false keeps the old timestamp, which canUsePrefetch never reads
     * while the flag is false.
     */
    public static void setPrefetchFinished(boolean isFinish) {
        prefetching = isFinish;
        if (isFinish) {
            PrefsHelper.setLong("IS_PREFETCH_MOBILE_PHONE_OVER", System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public static void reportPrefetchCancel() {
        int operator = LoginManager.getInstance().getSecondaryType();
        PingbackSender.sendStatistics(operator, 2, 0, "");
    }

    /**
     * Type 3 replies carry the code under result, types 1 and 2 under resultCode, and other types
     * keep an empty code.
     */
    public static void reportResult(JSONObject json, int operator, int type) {
        String resultCode = "";
        switch (operator) {
            case 1:
                resultCode = JsonParamUtils.readString(json, "resultCode");
                break;
            case 2:
                resultCode = JsonParamUtils.readString(json, "resultCode");
                break;
            case 3:
                resultCode = JsonParamUtils.readString(json, "result");
                break;
            default:
        }

        // Either literal counts as success and is sent as code 0, anything else as 1, with the raw
        // code as the last statistic argument.
        boolean success = "103000".equals(resultCode) || "0".equals(resultCode);
        reportStatus(operator, type, success ? 0 : 1, resultCode);
    }

    public static void reportStatus(int operator, int stage, int code, String stime) {
        PingbackSender.sendStatistics(operator, stage, code, stime);
    }

    public static void postFailure(Callback callback) {
        postFailureInternal(callback);
    }

    /**
     * A null callback is ignored; otherwise onFail(null) is handed to runOnMainThread rather than
     * called on the current thread.
     */
    public static void postFailureInternal(final Callback<String> callback) {
        if (callback == null) {
            return;
        }
        StringUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null);
            }
        });
    }

    public static void notifySuccess(Callback callback, Object object) {
        postSuccess(callback, object);
    }

    /**
     * Same null rule as postFailureInternal, delivering the data through onSuccess via
     * runOnMainThread.
     */
    public static <T> void postSuccess(final Callback<T> callback, final T data) {
        if (callback == null) {
            return;
        }
        StringUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    public static void notifyLoginResult(boolean success, LiteAccountActivity activity, BaseAccountFragment fragment) {
        handleLoginResult(success, activity, fragment);
    }

    /**
     * Timeout side of a prefetch: posted by quickGetPhone and removed by PrefetchMobileCallback
     * when a reply arrives before the deadline. When it runs, the caller gets onFail(null) and a
     * timeout statistic is sent even if the callback is null.
     */
    public static class PrefetchFailRunnable implements Runnable {

        public Callback callback;
        public int operator;

        public PrefetchFailRunnable(int operator, Callback callback) {
            this.operator = operator;
            this.callback = callback;
        }

        @Override
        public void run() {
            postFailure(callback);
            PingbackSender.sendStatistics(operator, 1, 8, "");
            LogUtils2.log("MobileLoginHelper-->", "PrefetchFailRunnable callback");
        }
    }

    /**
     * Receives the raw JSON from either request path and turns it into a phone number for the user
     * callback, honouring the deadline it shares with the fail runnable.
     */
    public static class PrefetchMobileCallback extends Callback<JSONObject> {
        /**
         * Milliseconds; used by quickGetPhoneWithTimeout and therefore by fetchPhone and
         * loginWithPrefetch.
         */
        static final long PREFETCH_DEFAULT_TIMEOUT = 3000L;

        public Callback<String> userCallback;

        public int operator;
        public long startTime;
        public long timeout;

        public PrefetchFailRunnable timeoutRunnable;
        public boolean enabled = true;

        public PrefetchMobileCallback(int operator, long startTime, long timeout, PrefetchFailRunnable failRunnable, Callback<String> callback) {
            this.operator = operator;
            this.timeoutRunnable = failRunnable;
            this.startTime = startTime;
            this.userCallback = callback;
            this.timeout = timeout;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            PingbackSender.sendClick("psprt_plugnew");
            // the response carries the phone number and access code, so only its presence is logged
            LogUtils2.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback is : " + (jsonObject == null ? "null" : "received"));
            // A late reply is still parsed and stored, so a later canUsePrefetch can reuse it, but
            // the user callback is skipped because the fail runnable has already reported failure.
            // Example: timeout 3000 ms and a reply after 3500 ms.
            boolean timedOut = isTimedOut(startTime, timeout);
            if (timedOut || userCallback == null) {
                handleResponse(operator, jsonObject, null);
                LogUtils2.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onSuccess end");
            } else {
                // Removing the runnable before delivering keeps the caller from receiving both a
                // success and a failure.
                StringUtils2.mainHandler.removeCallbacks(timeoutRunnable);
                LogUtils2.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onSuccess");
                handleResponse(operator, jsonObject, userCallback);
            }
        }

        @Override
        public void onFail(Object object) {
            // A failure after the deadline is dropped, since the runnable has already reported it;
            // before the deadline it is reported once through handleResponse with null JSON.
            boolean timedOut = isTimedOut(startTime, timeout);
            if (!timedOut && userCallback != null) {
                StringUtils2.mainHandler.removeCallbacks(timeoutRunnable);
                handleResponse(operator, null, userCallback);
                LogUtils2.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onFail");
            }
            LogUtils2.log("MobileLoginHelper-->", "CommonPrefetchMobileCallback onFail end");
        }

        /**
         * Sends the result statistic first, then a null reply fails the callback. Type 1 keeps the
         * number in securityphone at the top level, type 2 in resultData.mobile with an access
         * code and expires, type 3 in data.number with an access code and expiredTime. The
         * callback is null for a late reply, but handlePhone still updates the stored state.
         */
        public final void handleResponse(int operator, JSONObject jsonObject, Callback<String> callback) {

            reportResult(jsonObject, operator, 1);
            if (jsonObject == null) {
                postFailure(callback);
                return;
            }

            if (operator == 1) {
                String resultCode = JsonParamUtils.readString(jsonObject, "resultCode");
                String accessCode = JsonParamUtils.readString(jsonObject, "securityphone");
                handlePhone(accessCode, callback);
            } else if (operator == 2) {
                JSONObject resultData = JsonParamUtils.readObject(jsonObject, "resultData");
                String result = JsonParamUtils.readString(resultData, "mobile");
                String accessCode = JsonParamUtils.readString(resultData, "accessCode");
                int expiredTime = JsonParamUtils.readInt(resultData, "expires");
                saveSecurityToken(accessCode, expiredTime);
                handlePhone(result, callback);
            } else if (operator == 3) {
                JSONObject resultData = JsonParamUtils.readObject(jsonObject, "data");
                String result = JsonParamUtils.readString(resultData, "result");
                String phone = JsonParamUtils.readString(resultData, "number");
                String accessCode = JsonParamUtils.readString(resultData, "accessCode");
                int expiredTime = JsonParamUtils.readInt(resultData, "expiredTime");
                saveAccessToken(accessCode, expiredTime);
                handlePhone(phone, callback);
            }
        }

        /**
         * Both save methods store the access code through setAccountInfo and differ only in the
         * setter that receives the expiry: setRemoteMode for type 3, setRemoteStatus for type 2.
         */
        public final void saveAccessToken(String accessCode, int expiredTime) {
            LoginManager.getInstance().setAccountInfo(accessCode);
            LoginManager.getInstance().setRemoteMode(expiredTime);
        }

        public final void saveSecurityToken(String accessCode, int expiredTime) {
            LoginManager.getInstance().setAccountInfo(accessCode);
            LoginManager.getInstance().setRemoteStatus(expiredTime);
        }

        /**
         * A non-empty phone marks the prefetch finished with the current time and stores the
         * number twice, plain and prefixed, so 5551234 becomes +86 5551234. An empty or null phone
         * clears the flag and both stored values, then reports failure.
         */
        public final void handlePhone(String phone, Callback<String> callback) {
            if (!StringUtils2.isEmpty(phone)) {
                PingbackSender.sendClick("quick_getphoneok");
                setPrefetchFinished(true);
                LoginManager.getInstance().setBizSource(phone);
                LoginManager.getInstance().setCityCode("+86 " + phone);
                notifySuccess(callback, phone);
            } else {
                PingbackSender.sendClick("quick_getphonefail");
                setPrefetchFinished(false);
                LoginManager.getInstance().setCityCode(null);
                LoginManager.getInstance().setBizSource(null);
                postFailure(callback);
            }
        }
    }
}

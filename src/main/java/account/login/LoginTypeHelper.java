/*
 * Decides which login option to offer and reports it as JSON with userName, loginAction, operator,
 * protocol and otherLoginAction. startLoginFlow tries a finger-login match first (action 35). Next
 * it tries a one-key mobile login whose prefetched number matches the current user (action 40),
 * and otherwise falls back to the last third-party login type (27, 28 or default 10).
 * tryOneKeyLogin skips the finger step and falls back to -1. checkGuideDialog throttles a guide
 * dialog with counts, times and a device key in AccountSettings; the page opens only for actions
 * 27, 28, 33, 35 and 40. prepareMobileToken yields operator token parameters as a JSON string, or
 * "" on failure.
 */
package account.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import passport.api.PassportBridge;
import app.mobilelogin.MobileLoginHelper;
import passport.action.UserAction;
import app2.PassportSession;
import app2.UserActionHolder;
import app.util7.AccountSettings;
import app.util7.ExceptionLogger;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.util7.ThreadUtils2;
import account.ui.helper.UiHelper;
import login.LoginManager;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ResponseCallback;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.video.module.icommunication.Callback;

/**
 * 多种登录和绑定方式
 */
public class LoginTypeHelper {
    private static final String TAG = "PassportLoginTypeOuterHelper:";

    /**
     * Shared instance returned by getInstance; the class has no instance fields, so all state
     * lives in PassportSession, LoginManager and AccountSettings.
     */
    public static final LoginTypeHelper INSTANCE = new LoginTypeHelper();


    /**
     * Posts to the UI thread because the path through showLoginDialog reaches here from a
     * ThreadUtils2 worker task; a null or finishing activity only logs. openLoginPage always
     * receives 2, whatever loginaction is.
     */
    public final void showMobileLoginDialog(final Activity activity, final String userName, final int loginaction) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PassportSession.getAccountService().openLoginPage(activity, userName, 2);
                }
            });
        } else {
            LogUtils2.log(TAG, "showMobileLoginDialog finish as activity is not available");
        }
    }

    /**
     * Reached on a worker thread through checkDialogAsync. A non-Activity context stops here
     * because every show path below casts it to Activity.
     */
    public final void checkGuideDialog(final Context activity) {
        if (!(activity instanceof Activity)) {
            LogUtils2.log(TAG, "context not a activity so return");
            return;
        }
        boolean switchOn = AccountSettings.isGuideSwitchOn();
        if (switchOn) {
            final long nowTime = System.currentTimeMillis();
            long deviceKey = NameValidator.getCurrentPhoneKey(activity);
            // 之前保存的设备标识
            long savedKey = AccountSettings.getSavedGuideKey();

            //展示次数
            int showTime = AccountSettings.getGuideShowCount();
            // 最近一次 弹窗时间
            long lastShowTime = AccountSettings.getLastGuideTime();

            // When the device key is nonzero and differs from the saved one, the state is eased so
            // the dialog can reappear: the count drops to 1, and lastShowTime is pulled back to at
            // most seven days ago. For example, a dialog shown two days ago becomes exactly
            // 604,800,000 ms old, which passes the >= test below with count 1 < 3. A lastShowTime
            // of 0 stays 0 and takes the first-enter branch.
            if (deviceKey != 0 && deviceKey != savedKey) {
                if (showTime > 1) {
                    AccountSettings.setGuideShowCount(1);
                    showTime = 1;
                }
                // 最近一次弹窗时间最多取7天前
                if (lastShowTime > (nowTime - 7 * 24 * 60 * 60 * 1000L)) {
                    lastShowTime = nowTime - 7 * 24 * 60 * 60 * 1000L;
                    AccountSettings.setLastGuideTime(lastShowTime);
                }
                // Saving the new key makes this easing happen once per key change.
                AccountSettings.saveGuideKey(deviceKey);

            }

            // Zero means no stored show time. When neither branch applies, because the last show
            // was under seven days ago, nothing happens, and no count or time is updated in this
            // method.
            if (lastShowTime == 0) {
                //第一次进入
                showLoginDialog((Activity)activity);
                LogUtils2.log(TAG, "first enter，so showDialog");
            } else if (nowTime - lastShowTime >= 7 * 24 * 60 * 60 * 1000L) {
                // With the count at 3 or more, the decision is passed to handleCloseDialog rather
                // than dropped.
                if (showTime < 3) {
                    //距上次展示>=7天  并且展示次数小于3次
                    showLoginDialog((Activity)activity);
                    LogUtils2.log(TAG, "first enter or now - lastshowTime  duration >= 7天 & show num < 3次，so showDialog");
                } else {
                    // 展示次数 >= 3
                    handleCloseDialog(activity);
                }
            }
        } else {
            LogUtils2.log(TAG, "guide switch 1 is off, so return");
        }
    }

    /**
     * Receives the JSON built by buildLoginResult. The fallback actions 10 and -1 produced in this
     * class are not in the list, so they show nothing.
     */
    public final void checkCanShowDialog(final Activity activity, JSONObject data) {
        int loginAction = JsonParamUtils
                .getInt(data, "loginAction");
        LogUtils2.log(TAG, "checkCanShowDialog is : " + loginAction);
        if (loginAction == 27 ||
                loginAction == 28 ||
                loginAction == 33 ||
                loginAction == 35 ||
                loginAction == 40) {
            // The whole result object, serialized, is passed as the userName argument.
            showMobileLoginDialog(activity, String.valueOf(data), loginAction);
        }
    }

    /**
     * There are three outcomes. If the closed flag is not yet set, it is set and the dialog shows.
     * If the flag is set and isCloseTimeout is true, flag, last time and count are reset and the
     * dialog shows, so the next checkGuideDialog sees lastShowTime 0 and takes the first-enter
     * branch. If the flag is set within the timeout, the dialog shows only while getCloseCount is
     * below 3.
     */
    public final void handleCloseDialog(Context activity) {
        boolean isClosed = AccountSettings.isGuideClosed();
        boolean isCloseover10Days = AccountSettings.isCloseTimeout();
        if (isClosed) {
            if (isCloseover10Days) {
                //清除标志位
                AccountSettings.setGuideClosed(false);
                AccountSettings.setLastGuideTime(0L);
                AccountSettings.setGuideShowCount(0);
                showLoginDialog((Activity)activity);
            } else {
                int closeNum = AccountSettings.getCloseCount();
                if (closeNum < 3) {
                    LogUtils2.log(TAG, "close time < 3, show dialog");
                    showLoginDialog((Activity)activity);
                }
            }
        } else {
            AccountSettings.setGuideClosed(true);
            showLoginDialog((Activity)activity);
        }
    }

    /**
     * Returns true once a result has been handed to handleMobileLoginResult, which posts it to the
     * callback. False means no callback was made and the caller must choose another way.
     * LoginManager's getRegion value is used here as the one-key account.
     */
    public final boolean tryMobileLogin(final Context context, final Callback callback) {
        UserInfo mCurrentUser= PassportSession.getCurrentUser();
        String longUserId = mCurrentUser.getUserPhoneNum();
        String account = LoginManager.getInstance().getRegion();
        // A current user without a phone number accepts the one-key account as is.
        if (StringUtils2.isNullOrEmpty(longUserId)) {
            handleMobileLoginResult(context, account, callback);
            return true;
        } else {
            // It matches when the formatted area code plus phone equals the one-key account, or
            // when the stored value contains @. A mismatch only sends a pingback.
            if (UiHelper.getFormatNumber(mCurrentUser.getAreaCode(),
                    longUserId).equals(account) || (!TextUtils
                    .isEmpty(longUserId) && longUserId.contains("@"))) { //当前设备手机号 = 一键登录的手机号
                handleMobileLoginResult(context, account, callback);
                return true;
            } else {//手机号和当前设备手机或邮箱不一致
                PingbackSender.send(LoginManager.getInstance().getSecondaryType(), 2, 7, "");
                return false;
            }
        }
    }



    /**
     * Uses the current user's account name with the action from getLastLoginAction; the null
     * protocol becomes the default protocol string in buildLoginResult.
     */
    public void checkOtherLoginWay(Context context, Callback callback) {
        LogUtils2.log(TAG, "checkOtherLoginWay");
        UserInfo mCurrentUser= PassportSession.getCurrentUser();
        int loginAction = getLastLoginAction(context);
        callLoginWay(context, mCurrentUser.getUserAccount(), loginAction, null, callback);
    }


    /**
     * Maps source 1, 2 and 3 to the cmcc, cucc and ctcc app ids of the current UserAction; any
     * other value, including 0, yields an empty string. For example, getSecondaryType 2 puts
     * cuccAppId into the token params.
     */
    public final String getAppIdForOperator(int source) {
        UserAction mAppIds = UserActionHolder.getInstance().getAction();
        String appId = "";
        switch (source) {
            case 1:
                appId = mAppIds.cmccAppId;
                break;
            case 2:
                appId = mAppIds.cuccAppId;
                break;
            case 3:
                appId = mAppIds.ctccAppId;
                break;
            default:
                appId = "";
                break;
        }
        return appId;
    }


    /**
     * Every branch ends in a buildLoginResult call, directly or once the prefetch reports back, so
     * the callback gets one posted result per call.
     */
    public final void startLoginFlow(Context context, final Callback<JSONObject> callback) {
        // A null context, as from a caller without one, falls back to the app context for every
        // later step.
        Context ctx = context == null ? PassportSession.getAppContext() : context;
        UserInfo mCurrentUser= PassportSession.getCurrentUser();
        String longUserId = mCurrentUser.getUserPhoneNum();
        String areaCode = mCurrentUser.getAreaCode();
        if (FingerLoginHelper.matchFingerLogin(ctx)) {
            // The area code is applied only when both it and the phone are present; otherwise the
            // raw phone, possibly empty, is the account.
            String account = !TextUtils.isEmpty(areaCode) &&
                    !StringUtils2.isNullOrEmpty(longUserId) ?
                    UiHelper.getFormatNumber(areaCode, longUserId) : longUserId;
            callLoginWay(ctx, account, 35, null, callback);
            LogUtils2.log(TAG, "return finger login");
        } else if (MobileLoginHelper.canUsePrefetch() && tryMobileLogin(ctx, callback)) {
            LogUtils2.log(TAG, "return mobile login");
        } else {
            if (MobileLoginHelper.isMobileLoginEnabled(ctx)) {
                // A prefetched number still has to pass tryMobileLogin; both a mismatch and a
                // failed prefetch end in checkOtherLoginWay.
                preFetchMobilePhone(ctx, new Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (tryMobileLogin(ctx, callback)) {
                            LogUtils2.log(TAG, "pre phoneNum success, return mobile login");
                        } else {
                            checkOtherLoginWay(ctx, callback);
                        }
                    }

                    @Override
                    public void onFail(Object data) {
                        checkOtherLoginWay(ctx, callback);
                    }
                });
            } else {
                checkOtherLoginWay(ctx, callback);
            }
        }
    }


    /**
     * Maps the last recorded login type to an action. Type 29 gives 27 only if isAppInstalled
     * finds the checked package and the delegate reports support. Type 4 gives 28 only if the
     * delegate reports support and installation. Every other case keeps 10, which
     * checkCanShowDialog ignores. The log line prints the input type, not the result.
     */
    public int getLastLoginAction(Context context) {
        LogUtils2.log(TAG, "getLastLoginAction");
        PassportBridge.PassportDelegate delegate = PassportSession.getAccountService().getDelegate();
        int loginType = ResponseCallback.getLoginType();
        int loginaction = 10;
        switch (loginType) {
            case 29:
                if (StringUtils2.isAppInstalled(context, "com.tencent.mm") && delegate.isWechatSupported()) {
                    loginaction = 27;
                    LogUtils2.log(TAG, "checkOtherLoginWay, return wechat");
                }
                break;
            case 4:
                //检测是否安装qq
                if (delegate.isQqSupported() && delegate.isQqInstalled(context)) {
                    loginaction = 28;
                    LogUtils2.log(TAG, "checkOtherLoginWay, return QQ");
                }
                break;
        }
        LogUtils2.log(TAG, "getLastLoginAction is : " + loginType);
        return loginaction;
    }

    /**
     * Follows startLoginFlow's order without the finger-login step. Every fallback reports action
     * -1 with an empty userName, and its empty protocol is replaced by the default in
     * buildLoginResult.
     */
    public final void tryOneKeyLogin(Context context, final Callback callback) {
        final Context ctx = context == null ? PassportSession.getAppContext() : context;
        if (MobileLoginHelper.canUsePrefetch()) {
            if (tryMobileLogin(ctx, callback)) {
                return;
            }
        }
        if (MobileLoginHelper.isMobileLoginEnabled(ctx)) {
            preFetchMobilePhone(ctx, new Callback() {
                @Override
                public void onSuccess(Object data) {
                    if (!tryMobileLogin(ctx, callback)) {
                        callLoginWay(ctx, "", -1, "", callback);
                    }
                }

                @Override
                public void onFail(Object data) {
                    callLoginWay(ctx, "", -1, "", callback);
                }
            });
        } else {
            callLoginWay(ctx, "", -1, "", callback);
        }
    }

    /**
     * 预取本机号码并获取token
     */
    public void prepareMobileToken(final Callback<String> callback) {
        // The callback always gets onSuccess: an empty string when mobile login is disabled or any
        // step fails, otherwise the params JSON. Without usable prefetch, the number is fetched
        // first and only then the token.
        final Context ctx = PassportSession.getAppContext();
        if (!MobileLoginHelper.isMobileLoginEnabled(ctx)) {
            notifyTokenResult(callback, "");
        } else if (MobileLoginHelper.canUsePrefetch()) {
            fetchMobileToken(ctx, callback);
        } else {
            MobileLoginHelper.quickGetPhoneWithTimeout(ctx, new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    fetchMobileToken(ctx, callback);
                }

                @Override
                public void onFail(Object data) {
                    notifyTokenResult(callback, "");
                }
            });
        }
    }

    /**
     * Posts the result to StringUtils2.handler, so the callback runs later on that handler's
     * thread rather than inside this call; a null callback gets nothing posted. An empty or null
     * protocol becomes psdk_default_protocol, and otherLoginAction is always 10. If a put throws,
     * the partly filled object is still delivered.
     */
    public final void buildLoginResult(Context context, String userName, int loginaction, String protocol, String operator, final Callback callback) {
        if (TextUtils.isEmpty(protocol)) {
            protocol = PassportSession.getAppContext().getString(R.string.psdk_default_protocol);
        }
        LogUtils2.log(TAG, "return loginaction is " + loginaction);
        final JSONObject result = new JSONObject();
        try {
            result.put("userName", userName);
            result.put("loginAction", loginaction);
            // 手机号码的运营商
            result.put("operator", operator);
            // 协议为空时使用默认文案
            result.put("protocol", protocol);
            result.put("otherLoginAction", 10);
        } catch (JSONException e) {
            LogUtils2.log(TAG, e.getMessage());
        }

        if (callback != null) {
            StringUtils2.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });

        }
    }

    /**
     * 获取运营商类型和token,并回调
     */
    public final void buildMobileTokenParams(String mobileToken, Callback<String> callback) {
        // An empty token short-circuits to the same empty-string result this class uses for every
        // token failure.
        if (StringUtils2.isEmpty(mobileToken)) {
            notifyTokenResult(callback, "");
            return;
        }
        int operator = LoginManager.getInstance().getSecondaryType();
        // getBizSourceValue is sent as hiddenPhone and getAgentType as agenttype; operator goes in
        // as a number and also selects the appId.
        String hiddenPhone = LoginManager.getInstance().getBizSourceValue();
        String defaultChecked = PassportSession.getLoginApi().getAgentType();
        final JSONObject params = new JSONObject();

        try {
            params.put("agenttype", defaultChecked);
            params.put("appId", getAppIdForOperator(operator));
            params.put("accessToken", mobileToken);
            params.put("operator", operator);
            params.put("hiddenPhone", hiddenPhone);

            // Serializing inside the try means a JSONException from any put leads to a single
            // empty-string result instead.
            notifyTokenResult(callback, String.valueOf(params));
        } catch (JSONException e) {
            ExceptionLogger.log(e);
            notifyTokenResult(callback, "");
        }
    }

    /**
     * Always reports loginAction 40, with the operator number as a string. Operators 1 to 3 pick
     * an operator-specific protocol string and call reportPrefetchStart. Any other value skips the
     * report and leaves protocol empty, so buildLoginResult substitutes the default; type 0 gives
     * operator "0" and the default protocol.
     */
    public final void handleMobileLoginResult(Context context, String userName, Callback callback) {
        int mobileLoginTypeValue = LoginManager.getInstance().getSecondaryType();
        String protocol = "";
        boolean switchOn = true;
        switch (mobileLoginTypeValue) {
            case 1: //中国移动
                protocol = PassportSession.getAppContext().getString(R.string.psdk_default_protocol_witi_cmcc_single_front);
                LogUtils2.log(TAG, "mobile callback return 中国移动");
                break;
            case 2: //中国联通
                protocol = PassportSession.getAppContext().getString(R.string.psdk_default_protocol_witi_cucc_single_front);
                LogUtils2.log(TAG, "mobile callback return 中国联通");
                break;
            case 3:
                protocol = PassportSession.getAppContext().getString(R.string.psdk_default_protocol_witi_ctcc_single_front);
                LogUtils2.log(TAG, "mobile callback return 中国电信");
                break;
            default:
                switchOn = false;
                LogUtils2.log(TAG, "mobile callback return nono");
                break;
        }
        if (switchOn) {
            MobileLoginHelper.reportPrefetchStart();
        }
        buildLoginResult(context, userName, 40, protocol, String.valueOf(mobileLoginTypeValue), callback);
        LogUtils2.log(TAG, "mobile login type : " + mobileLoginTypeValue);
    }

    /**
     * @return LoginTypeHelper
     */
    public static LoginTypeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * On success the token goes through buildMobileTokenParams, which itself rejects an empty
     * token; on failure the result is the empty string.
     */
    public final void fetchMobileToken(Context ctx, final Callback<String> callback) {
        MobileLoginHelper.requestLoginToken(ctx, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils2.log(TAG, "mobile token received");
                buildMobileTokenParams(data, callback);
            }

            @Override
            public void onFail(Object data) {
                notifyTokenResult(callback, "");
            }
        });
    }


    /**
     * 是否展示一键登录
     */
    public final void showLoginDialog(final Activity activity) {
        // The check runs on a worker thread. Only onSuccess is handled here, and
        // showMobileLoginDialog posts the UI work back to the activity.
        runAsyncLoginCheck(activity, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                checkCanShowDialog(activity, data);
            }
        });
    }

    /**
     * 手机号预取
     * 同时回调回去
     */
    public final void preFetchMobilePhone(final Context context, final Callback<String> callback) {
        // The caller sees onFail(null) rather than the failure data. A null callback turns both
        // outcomes into no-ops, including their logging.
        MobileLoginHelper.quickGetPhoneWithTimeout(context, new Callback<String>() {
            @Override
            public void onFail(Object data) {
                if (callback != null) {
                    callback.onFail(null);
                    LogUtils2.log(TAG, "preMobilePhoneNum failed");
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                    LogUtils2.log(TAG, "preMobilePhoneNum success");
                }

            }
        });
    }

    /**
     * 跳转登录页
     */
    public void openAccountLogin(Context context) {
        // context must be an Activity because of the cast.
        PassportSession.getAccountService().openLoginPage((Activity) context, "", 20001);
    }


    /**
     * 检测是否展示引导弹框
     */
    public void checkDialogAsync(final Context activity) {
        // Runs checkGuideDialog off the calling thread. When it decides to show, showLoginDialog
        // schedules a second worker task for the login check.
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                checkGuideDialog(activity);
            }
        });
    }

    /**
     * Null-safe single exit for token results; failures are signalled by an empty string, never by
     * onFail.
     */
    public final void notifyTokenResult(Callback<String> callback, String token) {
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    public void runAsyncLoginCheck(final Context context, final Callback callback) {
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                startLoginFlow(context, callback);
            }
        });
    }

    /**
     * Runs tryOneKeyLogin on a worker thread; the result still arrives through
     * StringUtils2.handler.
     */
    public void asyncTryLogin(final Context context, final Callback callback) {
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                tryOneKeyLogin(context, callback);
            }
        });
    }

    /**
     * Results built here carry an empty operator; only handleMobileLoginResult fills one in.
     */
    public final void callLoginWay(Context context, String userName, final int loginaction, String protocol, Callback callback) {
        buildLoginResult(context, userName, loginaction, protocol, "", callback);
    }


}

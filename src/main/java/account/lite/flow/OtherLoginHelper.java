/*
 * Fills a caller's list with the ids of the other-login entries to offer, either in the order of a
 * JSON array read from AccountSettings or in a fixed default order when that setting is empty or
 * cannot be parsed. Each add method checks its own conditions and appends at most one id per call.
 * The auth-app path also stores the chosen package in LoginFlow. The remaining helpers fetch the
 * protocol check box or select layout from known login page types, copy a check box's state into
 * LoginFlow, and query the auth app before opening ZalvofenActivity in place of the current
 * activity.
 */
package account.lite.flow;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import auth.AuthAppHelper;
import login.callback.UserInfoCallback;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import app.login3.LoginFlow;
import login.LoginManager;
import app.login2.LoginChecks;
import app.zalvofen.AuthAppRegistry;
import app2.PassportSession;
import app.login.sms.SmsLoginFragment;
import app.util7.AccountSettings;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.StringUtils2;

import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.video.ui.account.zalvofen.ZalvofenActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.otherway.PCheckBox;
import psdk.otherway.PLL;

/**
 * Builds the id list of the other-login entries shown at the bottom of the lite login layout. It
 * also sends auth-app callers on to the zalvofen page.
 */
public class OtherLoginHelper {
    /**
     * 布局最底部的其他方式登录入口
     */
    public static void showOtherLoginWays(LiteAccountActivity context, List<String> thirdIds) {
        // With a null activity or list nothing is added, and the list keeps whatever it already
        // held.
        if (context == null || thirdIds == null) {
            return;
        }

        // The setting is read as a JSON array of way names, for example ["qq","iqqr"], and ids are
        // appended in the array's order.
        String thirdLoginArray = AccountSettings.getOtherLoginWays();
        if (StringUtils2.isEmpty(thirdLoginArray)) {
            addAllLoginWays(context, thirdIds);

        } else {
            try {
                JSONArray json = new JSONArray(thirdLoginArray);
                // Names that addLoginWay does not know add nothing, and a name listed twice calls
                // its adder twice, so the same id can be appended twice.
                for (int i = 0; i < json.length(); i++) {
                    String way = json.getString(i);
                    addLoginWay(way, context, thirdIds);
                }

            } catch (JSONException e) {
                ExceptionLogger.log(e);
                // On a parse failure the whole default set is appended, and any ids added before
                // the failure stay ahead of it in the list.
                addAllLoginWays(context, thirdIds);
            }
        }
    }

    /**
     * Default order runs from addQrLogin to addBaiduLogin as called below, and each entry still
     * has to pass its own check.
     */
    public static void addAllLoginWays(LiteAccountActivity context, List<String> thirdIds) {
        //扫码
        addQrLogin(context, thirdIds);
        //开普授权
        addAuthAppLogin(context, thirdIds);
        //小米
        addXiaomiLogin(context, thirdIds);
        //微信
        addWechatLogin(context, thirdIds);
        //QQ
        addQqLogin(context, thirdIds);
        //微博
        addWeiboLogin(context, thirdIds);
        //百度
        addBaiduLogin(context, thirdIds);
    }

    public static void addLoginWay(String way, LiteAccountActivity context, List<String> thirdIds) {
        // The null or empty check also keeps the String switch from receiving null, which would
        // throw.
        if (StringUtils2.isEmpty(way)) {
            return;
        }

        // Names are matched exactly and case-sensitively, so "QQ" or any unlisted name falls
        // through and adds nothing.
        switch (way) {
            case "wechat":
                addWechatLogin(context, thirdIds);
                break;

            case "qq":
                addQqLogin(context, thirdIds);
                break;

            case "weibo":
                addWeiboLogin(context, thirdIds);
                break;

            case "baidu":
                addBaiduLogin(context, thirdIds);
                break;

            case "xiaomi":
                addXiaomiLogin(context, thirdIds);
                break;

            case "iqiyi":
                addAuthAppLogin(context, thirdIds);
                break;

            case "iqqr":
                addQrLogin(context, thirdIds);
                break;
        }
    }

    //开普授权
    public static void addAuthAppLogin(LiteAccountActivity context, List<String> ids) {
        // The auth-app entry is never offered while the host is in trans UI mode; a null activity
        // skips this check and carries on.
        if (context != null && context.isTransUi()) {
            return;
        }
        try {
            // Only the first caller, in the map's iteration order, that passes every check is
            // used, because the loop breaks right after adding it.
            for (Map.Entry<String, CallerInfo> entry : AuthAppRegistry.getCallerMap().entrySet()) {
                CallerInfo callerInfo = entry.getValue();
                // The SDK switch is checked for each caller, then whether the package is installed
                // and whether it is supported.
                if (callerInfo != null && PassportSession.getClient().getSdkConfig().isAuthAppLoginEnabled() &&
                        AuthAppHelper.isAppInstalled(context, callerInfo.packageName) &&
                        AuthAppHelper.isAppSupported(context, callerInfo.packageName)) {
                    ids.add(callerInfo.packageName);
                    // The chosen package becomes the flow's auth app, so later steps know which
                    // app this entry stands for.
                    LoginFlow.getInstance().setAuthAppPackage(callerInfo.packageName);
                    LogUtil2.log("OTHER_LOGIN_BOTTOM", "Auth app is:" + callerInfo.packageName);
                    break;
                }
            }
        } catch (ConcurrentModificationException e) {
            // The exception can only come from advancing the iterator before anything was added,
            // so the entry is then left out.
            ExceptionLogger.log(e);
        }
    }

    //百度
    public static void addBaiduLogin(LiteAccountActivity context, List<String> ids) {
        boolean isSdkEnable = PassportSession.getClient().getSdkConfig().isBaiduSdkEnabled();
        boolean isProtocol = StringUtils2.isProtocolAgreed();
        LogUtil2.log("OTHER_LOGIN_BOTTOM", "checkAddBaidu, isSdkEnable : " + isSdkEnable + "isProtocol : " + isProtocol);
        // The entry needs both the SDK switch and an agreed protocol; a false value for either
        // leaves it out.
        if (isSdkEnable && isProtocol) {
            ids.add("PSDK_BAIDU");
        }
    }

    //QQ
    public static void addQqLogin(LiteAccountActivity context, List<String> ids) {
        if (LoginChecks.isQqLoginEnabled(context)) {
            ids.add("PSDK_QQ");
        }
    }

    //扫码
    public static void addQrLogin(LiteAccountActivity context, List<String> ids) {
        // Needs a non-null activity and the QR switch, and the agent type "21" never gets the
        // entry.
        if (context != null && PassportSession.getClient().getSdkConfig().isQrLoginEnabled()) {
            if (!"21".equals(PassportSession.getAppInfo().getAgentType())) {
                ids.add("PSDK_QR");
            }
        }
    }

    //微博
    public static void addWeiboLogin(LiteAccountActivity context, List<String> ids) {
        if (LoginChecks.isWeiboLoginEnabled(context)) {
            ids.add("PSDK_SINA");
        }
    }

    //微信
    public static void addWechatLogin(LiteAccountActivity context, List<String> ids) {
        if (LoginChecks.isWechatLoginEnabled(context, false)) {
            ids.add("PSDK_WECHAT");
        }
    }

    //小米
    public static void addXiaomiLogin(LiteAccountActivity context, List<String> ids) {
        // Both the config switch and StringUtils2's availability check must hold.
        if (PassportSession.getClient().getSdkConfig().isXiaomiLoginEnabled() && StringUtils2.isXiaomiLoginAvailable()) {
            ids.add("PSDK_XIAOMI");
        }
    }

    /**
     * Returns the protocol check box of a known login page type, and null for a null fragment or
     * any other type.
     */
    public static View getFragmentContentView(Fragment fragment) {
        View view = null;
        if (fragment instanceof SmsLoginFragment) {
            view = ((SmsLoginFragment) fragment).getCheckBox();
        } else if (fragment instanceof QuickLoginFragment) {
            view = ((QuickLoginFragment) fragment).getCheckBox();
        } else if (fragment instanceof LiteReSnsLoginUI) {
            view = ((LiteReSnsLoginUI) fragment).getCheckBox();
        } else if (fragment instanceof AbsLitePasswordLoginUI) {
            view = ((AbsLitePasswordLoginUI) fragment).getCheckBox();
        } else if (fragment instanceof PhoneLoginFragment) {
            view = ((PhoneLoginFragment) fragment).getCheckBox();
        } else if (fragment instanceof QrLoginFragment) {
            view = ((QrLoginFragment) fragment).getCheckBox();
        }
        return view;
    }

    /**
     * Returns the same page types' select layout, and null for anything else.
     */
    public static PLL getFragmentSelectLayout(Fragment fragment) {
        PLL layout = null;
        if (fragment instanceof SmsLoginFragment) {
            layout = ((SmsLoginFragment) fragment).getPllView();
        } else if (fragment instanceof QuickLoginFragment) {
            layout = ((QuickLoginFragment) fragment).getPllView();
        } else if (fragment instanceof LiteReSnsLoginUI) {
            layout = ((LiteReSnsLoginUI) fragment).getPllView();
        } else if (fragment instanceof AbsLitePasswordLoginUI) {
            layout = ((AbsLitePasswordLoginUI) fragment).getPllView();
        } else if (fragment instanceof PhoneLoginFragment) {
            layout = ((PhoneLoginFragment) fragment).getPllView();
        } else if (fragment instanceof QrLoginFragment) {
            layout = ((QrLoginFragment) fragment).getPllView();
        }
        return layout;
    }

    public static void syncProtocolCheck(View checkBox) {
        // A null view or one that is not a PCheckBox leaves LoginFlow's protocol flag unchanged.
        if (checkBox instanceof PCheckBox) {
            PCheckBox protocol = (PCheckBox) checkBox;
            LoginFlow.getInstance().setProtocolChecked(protocol.isChecked());
        }
    }

    /**
     * Does nothing unless appName is a key of the caller map. The auth page is requested only when
     * the auth app reports a login and its caller uid is non-empty and differs from the local user
     * id. Every other outcome, including onFail, still opens the zalvofen page, just without the
     * auth page.
     */
    public static void checkAuthAppLogin(final String appName, final LiteAccountActivity activity) {
        //检查开普的应用信息
        if (!StringUtils2.isEmpty(appName) && AuthAppRegistry.getCallerMap().containsKey(appName)) {
            // The result arrives in a callback, so the activity is only opened once the auth app
            // answers.
            AuthAppHelper.getUserInfo(new UserInfoCallback() {
                @Override
                public void onGetUserInfo(Bundle userInfo) {
                    boolean isZalvofen = false;
                    // Example: if the auth app reports a login with caller uid "A" and the local
                    // id is "B", the auth page is requested; if the local id is also "A", it is
                    // not.
                    if (userInfo.getBoolean("KEY_INFO_ISLOGIN")) {
                        CallerInfo callerInfo = AuthAppRegistry.getCallerMap().get(appName);
                        String uid = AccountSettings.getUserId(2);
                        if (callerInfo != null && !StringUtils2.isEmpty(callerInfo.uid) &&
                                !StringUtils2.isEqual(uid, callerInfo.uid)) {
                            isZalvofen = true;
                        }
                        jumpToZalvofen(isZalvofen, activity);
                    } else {
                        jumpToZalvofen(false, activity);
                    }
                }

                @Override
                public void onFail() {
                    // A failed query still opens the zalvofen page, only without the auth page.
                    jumpToZalvofen(false, activity);
                }
            });
        }
    }

    /**
     * Carries the current pingback fields and orientation to ZalvofenActivity. This activity is
     * then finished so the lite login page does not stay beneath it.
     */
    public static void openZalvofenPage(boolean showZalvofen, LiteAccountActivity activity) {
        Bundle bundle = new Bundle();
        LoginManager loginManager = LoginManager.getInstance();
        bundle.putString("rpage", loginManager.getRpage());
        bundle.putString("block", loginManager.getBlock());
        bundle.putString("rseat", loginManager.getRseat());
        bundle.putBoolean("key_landscape", activity.isLandscapeMode());
        bundle.putBoolean("KEY_SHOW_AUTH_PAGE", showZalvofen);
        // Always true here, so this path is marked as not needing to search for an auth app.
        bundle.putBoolean("KEY_NO_SEARCH_ACCREDIT_APP", true);
        ZalvofenActivity.start(activity, bundle, null);
        // Finishing after the start call takes the lite login page off the stack.
        activity.finish();
    }

    public static void jumpToZalvofen(boolean showAuthPage, LiteAccountActivity activity) {
        //启动互通页，带authapp
        openZalvofenPage(showAuthPage, activity);
    }
}

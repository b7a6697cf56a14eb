package passport.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.callback4.HttpCallback;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.LoginEventListener;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginActions;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

import app2.PassportSession;
import app2.VipUtil;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import passport.action.UserAction;
import passport.api.PassportBridge;

/**
 * The app's side of the passport SDK: no operator keys for one-tap login, a delegate that keeps
 * the re-login guide and the ad entry on, the mainland region, and the host pieces below.
 */
public class PassportUiHandler implements PassportBridge {

    @Override
    public ClientConfig getClientConfig() {
        return new ClientConfig() {
            @Override
            public UserAction getUserAction() {
                return null;
            }
        };
    }

    /** The re-login guide and the ad entry stay on; no WeChat or QQ sign-in SDK is carried. */
    @Override
    public PassportDelegate getDelegate() {
        return new PassportDelegate() {
            @Override
            public boolean isReLoginGuideEnabled() {
                return true;
            }

            @Override
            public boolean isAdSwitchEnabled() {
                return true;
            }

            @Override
            public boolean isWechatSupported() {
                return false;
            }

            @Override
            public boolean isQqSupported() {
                return false;
            }

            @Override
            public boolean isQqInstalled(Context context) {
                return false;
            }
        };
    }

    @Override
    public SnsModule getSnsModule() {
        return getDelegate();
    }

    /** The account page, opened for the action; it reads the last user name itself. */
    @Override
    public void openLoginPage(Activity activity, String userName, int action) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PhoneAccountActivity.class);
        intent.putExtra("actionid", action);
        activity.startActivity(intent);
    }

    @Override
    public boolean isTaiwanMode() {
        return false;
    }

    @Override
    public boolean isTaiwan() {
        return false;
    }

    @Override
    public boolean isLogin() {
        return PassportSession.isLoggedIn();
    }

    /** A "webview" action opens its url in the passport's web page; there is no other host action. */
    @Override
    public void handleAction(Bundle action) {
        String url = action == null ? null : action.getString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(PassportSession.getAppContext(), PWebViewActivity.class);
        intent.putExtra("H5URL", url);
        intent.putExtra("H5TITLE", action.getString("title"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PassportSession.getAppContext().startActivity(intent);
    }

    public static final String HELP_URL = "https://help.app.example/m/?entry=app-help";

    @Override
    public void openHelpPage(Activity activity) {
        openWebPage(HELP_URL);
    }

    @Override
    public void jumpToAppeal(Activity activity) {
        PassportHelper.jump2Appeal();
    }

    public final void openWebPage(String url) {
        Bundle action = new Bundle();
        action.putString("action", "webview");
        action.putString("url", url);
        handleAction(action);
    }

    /** The app takes no note of the passport pages' lifecycle, intents or permission answers. */
    @Override
    public PageHooks getPassportApi() {
        return new PageHooks() {
            @Override
            public void onActivityCreate(Activity activity) {
            }

            @Override
            public void onActivityDestroy(Activity activity) {
            }

            @Override
            public void notifyLogin() {
            }

            @Override
            public void onCameraPermissionResult(Activity activity, boolean granted, boolean neverAskAgain) {
            }

            @Override
            public void onCameraNeverAskAgain(Activity activity, boolean checked, boolean ask) {
            }

            @Override
            public void onStoragePermissionResult(Activity activity, boolean granted, boolean neverAskAgain) {
            }

            @Override
            public void onStorageNeverAskAgain(Activity activity, boolean checked, boolean ask) {
            }
        };
    }

    @Override
    public ActivityTracker getLiteActivityTracker() {
        return getPassportApi();
    }

    @Override
    public IntentHandler getIntentHelper() {
        return new IntentHandler() {
            @Override
            public void handleIntent(Intent intent, String page) {
            }
        };
    }

    @Override
    public PageTracker getPageTracker() {
        return new PageTracker() {
            @Override
            public void onPageCreated(Intent intent, String page) {
            }
        };
    }

    @Override
    public LoginListener getLoginListener() {
        return new LoginListener() {
            @Override
            public void onLoginPageShow(Intent intent, String page) {
            }

            @Override
            public void onLoginSuccess() {
            }
        };
    }

    /**
     * The app asks no real-name certification, shows nothing of the user that needs redrawing
     * here, and has no account pages of its own for the passport to open.
     */
    @Override
    public UiHandler getUiHandler() {
        return new UiHandler() {
            @Override
            public boolean isCertified() {
                return false;
            }

            @Override
            public void refresh() {
            }

            @Override
            public void openPage(int page, Bundle args) {
            }
        };
    }

    /** Phone, SMS, password and QR sign-in; no Baidu, Xiaomi or authorising-app sign-in. */
    @Override
    public SdkConfig getSdkConfig() {
        return new SdkConfig() {
            @Override
            public boolean isAuthAppLoginEnabled() {
                return false;
            }

            @Override
            public boolean isBaiduSdkEnabled() {
                return false;
            }

            @Override
            public boolean isQrLoginEnabled() {
                return true;
            }

            @Override
            public boolean isXiaomiLoginEnabled() {
                return false;
            }
        };
    }

    /** The app carries none of the one-key, Baidu, Xiaomi, QQ, Weibo or Facebook sign-in SDKs. */
    @Override
    public LoginSdk getLoginSdk() {
        return new LoginSdk() {
            @Override
            public boolean isOneKeyLoginEnabled() {
                return false;
            }

            @Override
            public boolean isBaiduLoginEnabled() {
                return false;
            }

            @Override
            public boolean isXiaomiLoginEnabled() {
                return false;
            }

            @Override
            public boolean isQqSdkSupported(Context context) {
                return false;
            }

            @Override
            public boolean isWeiboSdkSupported(Context context) {
                return false;
            }

            @Override
            public boolean isSharePluginInstalled(Context context) {
                return false;
            }

            @Override
            public void clearFacebookLogin() {
            }
        };
    }

    @Override
    public PlatformHelper getPlatformHelper() {
        return new PlatformHelper() {
            @Override
            public String getWechatAppId() {
                return WECHAT_APP_ID;
            }

            /** There is no Baidu SDK to ask. */
            @Override
            public void invokeBaiduSdk(int action, PassportExBean bean, HttpCallback<PassportExBean> callback) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        };
    }

    /** There is no SNS plug-in: a sign-in through it fails at once. */
    @Override
    public SnsLogin getSnsLogin() {
        return new SnsLogin() {
            @Override
            public void doQqLogin(Context context, LoginEventListener view, ThirdpartyLoginActions actions) {
                if (view != null) {
                    view.onLoginFailedWithCode(4, "", "");
                }
            }

            @Override
            public void initFacebookSdk(LoginEventListener view, ThirdpartyLoginActions actions) {
            }

            @Override
            public void doWeiboLogin(Context context, LoginEventListener view, ThirdpartyLoginActions actions) {
                if (view != null) {
                    view.onLoginFailedWithCode(2, "", "");
                }
            }

            @Override
            public void doFacebookLogin(Fragment fragment) {
            }

            @Override
            public void onFacebookResult(int requestCode, int resultCode, Intent data) {
            }
        };
    }

    /** Xiaomi's account SDK is not in this build (no registry serves it): its sign-in answers failed (321). */
    @Override
    public ThirdpartyApi getThirdpartyApi() {
        return (appId, redirectUrl, activity, handler) -> {
            if (handler != null) {
                handler.sendEmptyMessage(321);
            }
        };
    }

    /** The app has no page to offer after a QR sign-in confirmation: nothing opens. */
    @Override
    public CheckTableHelper getCheckTableHelper() {
        return (activity, agentType) -> {
        };
    }

    /** No profile import from QQ or WeChat. */
    @Override
    public ShareApps getAccountApi() {
        return new ShareApps() {
            @Override
            public boolean isQqAvailable(Context context) {
                return false;
            }

            @Override
            public boolean isWechatAvailable() {
                return false;
            }
        };
    }

    @Override
    public HostConfig getConfig() {
        return new HostConfig() {
            @Override
            public boolean isAgreed() {
                return LiveApplication2.privacyAccepted;
            }
        };
    }

    /** The WeChat app id that LiveApplication2 gives the share SDK. */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * No special users and no enlarged fonts; the operator login runs on the SDK inside the app, so
     * there is no passport plug-in to prefetch the number through; the cashier url opens in a
     * browser.
     */
    @Override
    public HostFunctions copyCurrentUser() {
        return new HostFunctions() {
            @Override
            public boolean isSpecialUser() {
                return false;
            }

            @Override
            public boolean isFontScaleEnabled() {
                return false;
            }

            @Override
            public void jumpToCashier(Activity activity, String type, String url, Map<String, String> params) {
                if (activity != null && !TextUtils.isEmpty(url)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }

            @Override
            public String getWxAppId() {
                return WECHAT_APP_ID;
            }

            @Override
            public boolean isLocalMobileSdk() {
                return true;
            }

            @Override
            public boolean isPassportPluginInstalled() {
                return false;
            }

            @Override
            public void prefetchMobile(Context context, int operator, Callback<JSONObject> callback) {
                callback.onFail(null);
            }

            @Override
            public boolean isPhoneBound() {
                UserInfo user = PassportSession.getCurrentUser();
                return user != null && user.getLoginResponse() != null
                        && !TextUtils.isEmpty(user.getLoginResponse().phone);
            }
        };
    }

    @Override
    public boolean isVip() {
        return VipUtil.isVip();
    }

    /**
     * Every login way is open on every device; the secondary SNS entry and the auth login are off.
     */
    @Override
    public LoginSwitches getLoginSwitches() {
        return new LoginSwitches() {
            @Override
            public boolean isSnsLoginEnabled() {
                return true;
            }

            @Override
            public boolean isDeviceSupported(Context context) {
                return true;
            }

            @Override
            public boolean isSecondarySnsEnabled() {
                return false;
            }

            @Override
            public boolean isSecondaryDeviceSupported(Context context) {
                return false;
            }

            @Override
            public boolean isSmsLoginDisabled() {
                return false;
            }

            @Override
            public boolean isQqLoginDisabled() {
                return false;
            }

            @Override
            public boolean isPasswordLoginDisabled() {
                return false;
            }

            @Override
            public boolean isWechatLoginDisabled() {
                return false;
            }

            @Override
            public boolean isAuthLoginEnabled() {
                return false;
            }
        };
    }
}

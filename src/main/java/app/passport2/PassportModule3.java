/*
 * Passport module endpoint. It receives beans through sendDataToModule for actions that answer
 * through a callback, and through getDataFromModule for queries that return a value directly. A
 * PassportExBean carrying the passport module constant is handled here; any other ModuleBean goes
 * to the superclass. On the callback path, tryForwardToModule first hands a few action codes to
 * the "passport_extra" module, and otherwise dispatchAction switches on the action code. On the
 * query path, getActionResult maps codes to getters. Each locally handled bean is released in a
 * finally block once handling returns, so callers must not reuse it afterwards.
 */
package app.passport2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.utils.LogUtils2;

import java.util.TreeMap;

import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.zalvofen.ZalvofenActivity;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;

import storage.ChargeInterceptor;
import app.api.ActionCallback2;
import app.callback4.HttpCallback;
import app2.PassportSession;
import app2.VipUtil;
import app.zalvofen.AuthAppRegistry;
import login.LoginManager;
import login.LoginSuccessListener;
import passport.http.CommonParams;
import passport.ui.PassportUiInitializer;

/**
 * The query and action methods called from the switches are not declared in this class, so they
 * come through PassportModuleImpl.
 */
public class PassportModule3 extends PassportModuleImpl {

    public PassportModule3() {}

    /**
     * The static initializer runs when the holder class is first loaded, which is the first
     * getInstance call, so the shared instance is created lazily and the JVM's
     * class-initialization locking guards it. The public constructor can still make separate
     * instances.
     */
    public static class InstanceHolder {
        public static PassportModule3 INSTANCE;

        static {
            INSTANCE = new PassportModule3();
        }

        public static PassportModule3 getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public String getModuleName() {
        return "passport";
    }

    public static PassportModule3 getInstance() {
        return InstanceHolder.getInstance();
    }

    // Actions 218, 313 and 2180 are handled by the passport_extra module.
    public final <V> boolean tryForwardToModule(PassportExBean passportExBean, Callback<V> callback) {
        int action = passportExBean.getAction();
        // The nested tests work like this: 218 goes straight to the shared lookup below, 2180
        // reaches it after failing the 313 test, and every other code returns false.
        if (action != 218) {
            if (action == 313) {
                // This branch calls getModule with true, while the lookup for 218 and 2180 below
                // passes false.
                ICommunication extraModule = ModuleManager.getInstance().getModule("passport_extra", true);
                if (extraModule == null) {
                    PassportLauncher.launchWithProcessCheck(passportExBean.context,
                            passportExBean.passportConfig,
                            passportExBean.passportCallback,
                            passportExBean.plug);
                    PassportUiInitializer.init();
                } else {
                    extraModule.sendDataToModule(passportExBean, callback);
                }
                return true;
            }
            if (action != 2180) {
                return false;
            }
        }
        // Unlike the 313 branch, there is no local launch here; a missing module leaves the bean
        // to the local dispatch, which reports failure for these actions.
        ICommunication extraModule = ModuleManager.getInstance().getModule("passport_extra", false);
        if (extraModule == null) {
            return false;
        }
        extraModule.sendDataToModule(passportExBean, callback);
        return true;
    }

    public final boolean isPassportBean(PassportExBean passportExBean) {
        // A null bean or any other module id is treated as not belonging here, and callers then
        // return null or report failure.
        return passportExBean != null &&
                passportExBean.getModule() == 8388608;
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        // A PassportExBean with a foreign module id does not reach the superclass: getDataFromBean
        // returns null for it.
        if (moduleBean instanceof PassportExBean) {
            return this.getDataFromBean((PassportExBean) moduleBean);
        }
        return super.getDataFromModule(moduleBean);
    }

    /**
     * Maps each query code to a getter, and primitive results are boxed into Object. Some codes
     * share a getter: 100 and 308, 229 and 309, 232 and 239, 242 and 245, and 1200 and 1211. Codes
     * 120, 121, 1200 and 1211 pass the bean's isStatic flag. Any unlisted code yields null.
     */
    public final Object getActionResult(PassportExBean passportExBean) {
        int action = passportExBean.getAction();
        switch (action) {
            case 100:
                return isWeixinBound();

            case 101:
                return getUserInfo();

            case 102:
                return getRawCookie();

            case 103:
                return getUserId();

            case 104:
                return getUserName();

            case 105:
                return getDeviceId();

            case 106:
                return getHash();

            case 107:
                return isAvailable();

            case 108:
                return isNewDevice();

            case 109:
                return hasPassword();

            case 110:
                return isLocked();

            case 111:
                return isRegistered();

            case 112:
                return isLegacyLogin();

            case 113:
                return isPlayOnly();

            case 114:
                return isTokenExpired();

            case 115:
                return isFrozen();

            case 116:
                return isChildMode();

            case 117:
                return isSmsEnabled();

            case 118:
                return isAdult();

            case 119:
                return getBirthday();

            case 120:
                return getSid(passportExBean.isStatic);

            case 121:
                return getNickname(passportExBean.isStatic);

            case 122:
                return getAgeLevel();

            case 123:
                return getRequestCode();

            case 124:
                return getUserStatus();

            case 125:
                // Codes 125 and 128 read from the bean's bundle without a null check, so those
                // queries need a bundle.
                return isEmailBound(passportExBean.bundle.getString("action"));

            case 126:
                return isBound();

            case 127:
                return getPhoneMask();

            case 128:
                return getDisplayName(passportExBean.bundle.getString("url"));

            case 129:
                return getLoginName();

            case 130:
                return getSubAccounts();

            case 131:
                return getToken();

            case 132:
                return isCertified();

            case 133:
                return isReady();

            case 227:
                return getUserIcon();

            case 228:
                return getCachedUserInfo();

            case 229:
                return getCurrentAccount();

            case 230:
                return getStatus();

            case 231:
                return getAccountId();

            case 232:
                return isMobileLogin();

            case 233:
                return isVip();

            case 239:
                return isMobileLogin();

            case 241:
                return getCookieName();

            case 242:
                return isPending();

            case 243:
                return isSignedIn();

            case 244:
                return isCustom();

            case 245:
                return isPending();

            case 246:
                return isSilentLogin();

            case 247:
                return isLoginEnabled();

            case 250:
                return getVipLevel();

            case 251:
                return isGuest();

            case 252:
                return isEmailVerified();

            case 253:
                return isExpired();

            case 254:
                return getAvatarUrl();

            case 255:
                return isMinor();

            case 256:
                return getAgentId();

            case 257:
                return isEnabled();

            case 258:
                return isTrusted();

            case 302:
                return getGender();

            case 308:
                return isWeixinBound();

            case 309:
                return getCurrentAccount();

            case 314:
                return isFirstRun();

            case 1200:
                return getRawSession(passportExBean.isStatic);

            case 1211:
                return getRawSession(passportExBean.isStatic);

            default:
                return null;
        }
    }

    /**
     * Success and failure both reach the callback, and a null callback is allowed. Failure is
     * also logged. This path passes 1 to
     * invokeBaiduSdk, while the sync path passes 2.
     */
    public final void getLoginInfoFromBaiduSDK(PassportExBean passportExBean, final Callback callback) {
        LogUtils2.logWithArg("PassportModuleV2-->", "getLoginInfoFromBaiduSDK, start time is : ",
                System.currentTimeMillis());
        // The first argument selects the async mode described above. The SDK's result bean is
        // passed unchanged to the callback.
        PassportSession.getAccountService().getPlatformHelper().invokeBaiduSdk(1, passportExBean, new HttpCallback<PassportExBean>() {

            @Override
            public void onFailed(Object obj) {
                LogUtils2.logWithArg("PassportModuleV2-->",
                        "getLoginInfoFromBaiduSDK  onFailed : ", System.currentTimeMillis());
                if (callback != null) callback.onFail(obj);
            }

            @Override
            public void onSuccess(PassportExBean result) {
                LogUtils2.logWithArg("PassportModuleV2-->",
                        "getLoginInfoFromBaiduSDK  onSuccess, time is : ", System.currentTimeMillis());
                if (callback != null) callback.onSuccess(result);
            }
        });
    }

    /**
     * Release runs in the finally block even when the bean is rejected or the getter throws, so
     * the action is read before release. The cast to V is unchecked, so a type mismatch surfaces
     * only where the caller uses the value.
     */
    public <V> V getDataFromBean(PassportExBean passportExBean) {
        try {
            if (!isPassportBean(passportExBean)) {
                return null;
            }
            return (V) this.getActionResult(passportExBean);
        } finally {
            PassportExBean.release(passportExBean);
        }
    }

    /**
     * Runs one action per code. Codes the switch does not know call onFail(null). Many known codes
     * never touch the callback, for example 240, 1318, 2620, 300, 301, 210 and 213, so a caller
     * waiting on it gets no answer. Cases 216, 217, 219, 237 and 305 skip silently when the bundle
     * is null, while 226, 315 and 316 read the bundle without checking it.
     */
    public final <V> void dispatchAction(PassportExBean passportExBean, final Callback<V> callback) {
        switch (passportExBean.getAction()) {
            case 240:
                // The serialized "treemap" entry is cast to a raw TreeMap before its entries are
                // added as sorted common parameters.
                CommonParams.addCommonParamsSorted((TreeMap) passportExBean.bundle.getSerializable("treemap"));
                break;

            case 259:
                this.fetchQrCode(callback);
                break;

            case 1318:
                this.clearParamCache();
                break;

            case 2620:
                PassportSession.unregisterLogoutReceiver();
                break;

            case 300:
                this.setUserInfo(passportExBean.userInfo);
                break;

            case 301:
                this.resetSession();
                break;

            case 200:
            case 204:
                // Codes 200 and 204 do the same work: they fetch the login response for the bean's
                // authcookie.
                this.fetchLoginResponse(passportExBean.authcookie, callback);
                break;

            case 201: {
                Bundle bundle = passportExBean.bundle;
                if (bundle != null && bundle.getBoolean("save_validate_token")) {
                    // The first argument is the inverse of isStatic. The second argument keeps the
                    // validate token only when the bundle's save_validate_token flag is true, and
                    // the third is fixed at 1.
                    PassportSession.logoutWithOptions(!passportExBean.isStatic, true, 1);
                } else {
                    PassportSession.logoutWithOptions(!passportExBean.isStatic, false, 1);
                }
                break;
            }

            case 202:
                // Codes 202 and 263 both refresh user info; 202 passes true and 263 passes false.
                this.refreshUserInfo(true, callback);
                break;

            case 203:
                this.fetchTrustedDevices(callback);
                break;

            case 205:
                this.fetchRecommend(callback);
                break;

            case 206:
                this.fetchTypeAsync(passportExBean.contacts, callback);
                break;

            case 207:
                // Unlike 200, this fetch uses the cookie from VipUtil and passes no callback, so
                // the result is not reported.
                this.fetchLoginResponse(VipUtil.getQencryCookie(), null);
                break;

            case 208:
                this.fetchBindInfo(callback);
                break;

            case 209:
                this.sendEmailCode(passportExBean.authcookie, callback);
                break;

            case 210:
                this.notifyLogout();
                break;

            case 211:
                this.loginAsync(passportExBean.bundle, callback);
                break;

            case 212:
                this.fetchKeyAsync(passportExBean.authcookie, callback);
                break;

            case 213:
                this.refresh();
                break;

            case 214:
                this.openBindPage(passportExBean.context, callback);
                break;

            case 215:
                this.fetchFriends(callback);
                break;

            case 216: {
                Bundle bundle = passportExBean.bundle;
                if (bundle != null) {
                    this.bindAsync(bundle.getString("token"), callback);
                }
                break;
            }

            case 217: {
                Bundle bundle = passportExBean.bundle;
                if (bundle != null) {
                    this.verifyAsync(bundle.getString("token"), callback);
                }
                break;
            }

            case 219: {
                Bundle bundle = passportExBean.bundle;
                if (bundle != null) {
                    this.fetchCodeAsync(bundle.getInt("resultCode"), callback);
                }
                break;
            }

            case 220:
                this.fetchStringAsync((Callback) callback);
                break;

            case 221:
                this.reset();
                break;

            case 222:
                this.setAutoRefresh(passportExBean.isStatic, callback);
                break;

            case 223:
                this.onLegacyLogin();
                break;

            // Code 224 is accepted but does nothing, which differs from the default branch's
            // failure report.
            case 224:
                break;

            case 225:
                this.fetchConfigAsync(callback);
                break;

            case 226:
                GuideReLoginActivity.
                        show(passportExBean.context, passportExBean.bundle.
                                getString("msg"), passportExBean.bundle.getString("code"));
                break;

            case 234:
                this.fetchCookie(callback);
                break;

            case 235:
                this.verifyDevice(callback);
                break;

            case 236:
                this.refreshAsync(passportExBean.bundle, callback);
                break;

            case 237: {
                Bundle bundle = passportExBean.bundle;
                if (bundle != null) {
                    this.sendCodeAsync(bundle.getString("token"), callback);
                }
                break;
            }

            case 238:
                this.fetchSessionData(callback);
                break;

            case 261:
                this.stopSync();
                break;

            case 262: {
                // The context is cast to Activity before the null check, so a non-Activity context
                // throws ClassCastException. Code 265 checks with instanceof and simply skips such
                // contexts, while 310 casts without any check.
                Activity activity = (Activity) passportExBean.context;
                if (activity == null) {
                    return;
                }
                PassportSession.registerLogoutReceiver(activity);
                break;
            }

            case 263:
                this.refreshUserInfo(false, callback);
                break;

            case 264:
                this.fetchAccountJson(callback);
                break;

            case 265: {
                Context context = passportExBean.context;
                if (context instanceof Activity) {
                    this.launchLoginPage((Activity) context);
                }
                break;
            }

            case 266:
                // This case and 270 and 271 pass the bean itself on to further work, yet
                // sendDataInternal releases it as soon as dispatchAction returns.
                this.updateBeanAsync(passportExBean, callback);
                break;

            case 267:
                this.verifySms(passportExBean.context, callback);
                break;

            case 268:
                this.openHelp(passportExBean.context);
                break;

            case 269:
                this.fetchLoginHistory(passportExBean.context, callback);
                break;

            case 270:
                this.syncInfoForBaiduSDK(passportExBean);
                break;

            case 271:
                this.getLoginInfoFromBaiduSDK(passportExBean, callback);
                break;

            case 303:
                this.onLegacyReset();
                break;

            case 304:
                this.setLegacyToken(passportExBean.authcookie);
                break;

            case 305: {
                Bundle bundle = passportExBean.bundle;
                if (bundle != null) {
                    this.setLoginMode(bundle.getInt("verify_status"));
                }
                break;
            }

            case 306:
                AuthAppRegistry.setEnabled(true);
                break;

            case 307:
                this.markRead();
                break;

            case 310:
                ZalvofenActivity.silentLogin((Activity) passportExBean.context);
                break;

            case 311:
                this.fetchProfile(passportExBean.context, callback);
                break;

            case 312:
                PassportSession.getVerifyApi().sendRequest(passportExBean.httpRequest);
                break;

            case 315:
                this.setAccountName(passportExBean.bundle.getString("log"));
                break;

            case 316:
                this.submitProfile(passportExBean.bundle.getString("uri"),
                        passportExBean.bundle.getString("fc"),
                        passportExBean.bundle.getString("sc"),
                        passportExBean.bundle.getString("ec"),
                        passportExBean.bundle.getString("emsg"));
                break;

            case 317:
                this.setSellVip(passportExBean.authcookie);
                break;

            case 318:
                // The new interceptor is not stored, so only its constructor's effects matter
                // here.
                new ChargeInterceptor(passportExBean.context);
                break;

            case 2201:
                this.fetchDetail((Callback) callback);
                break;

            case 2202:
                // The callback is kept by the listener and receives onSuccess(null) at a later
                // login success, not during this call.
                LoginManager.getInstance().setOnLoginSuccessListener(new LoginSuccessListener() {
                    @Override
                    public void onLoginSuccess() {
                        if (callback != null) callback.onSuccess(null);
                    }
                });
                break;

            case 2203:
                this.addListener(passportExBean.passportCallback);
                break;

            case 2204:
                this.removeListener(passportExBean.passportCallback);
                break;

            case 2205:
                // Code 2205 does the same as 307.
                this.markRead();
                break;

            default:
                if (callback != null) callback.onFail(null);
                break;
        }


    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        // Only PassportExBean gets passport routing here; other bean types go to the superclass.
        if (bean instanceof PassportExBean) {
            PassportExBean passportExBean = (PassportExBean) bean;
            this.sendDataInternal(passportExBean, callback);
        } else {
            super.sendDataToModule(bean, callback);
        }
    }

    /**
     * Order matters: forwarding is tried first, and only unforwarded beans reach the local switch
     * and the finally release. Unlike dispatchAction's default branch, the non-passport path calls
     * the callback without a null check, so a callback must be supplied.
     */
    public <V> void sendDataInternal(PassportExBean passportExBean, Callback<V> callback) {
        if (this.tryForwardToModule(passportExBean, callback)) {
            return;
        }
        try {
            if (isPassportBean(passportExBean)) {
                this.dispatchAction(passportExBean, callback);
            } else {
                callback.onFail(null);
            }

        } finally {
            PassportExBean.release(passportExBean);
        }
    }

    /**
     * Passes mode 2 and no callback, so success or failure of the SDK sync is not reported to
     * anyone.
     */
    public final void syncInfoForBaiduSDK(PassportExBean passportExBean) {
        LogUtils2.logWithArg("PassportModuleV2-->", "syncInfoForBaiduSDK, time is : ", System.currentTimeMillis());
        PassportSession.getAccountService().getPlatformHelper().invokeBaiduSdk(2,
                passportExBean, null);
    }

    /**
     * Success calls onSuccess(null). Failure stores the message as LoginManager's auth cookie
     * value and then calls onFail with the field. A network error calls nothing, so the callback
     * never hears back in that case. The callback is dereferenced without a null check.
     */
    public final void refreshUserInfo(boolean static_state, final Callback callback) {
        PassportSession.checkLoginState(static_state,
                new ActionCallback2() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onFailed(String message, String field) {
                        LoginManager.getInstance().setAuthCookieValue(message);
                        callback.onFail(field);
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

}

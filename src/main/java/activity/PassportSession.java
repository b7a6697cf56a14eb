/*
 * Holds one shared passport login session: tokens, cookies, ids, flags for each login step, the
 * current activity, theme settings and listeners waiting on the session. Holder creates the single
 * instance, and getInstance returns it, so every caller reads and writes the same object. All
 * fields but secondToken are public, so code may assign them directly as well as through the
 * accessors. Most values live only in memory and are lost when the process ends. The new-user
 * flag, security phone, cookie update stamp, logout type and finger-guide flag are also written to
 * shared preferences through PrefsHelper, and some getters read them back from there.
 */
package activity;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.passportsdk.bean.SportMergeBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import login.WeakLoginCallback;

import org.velreren.video.module.icommunication.Callback;

import app.login4.AuthInfo2;
import app.login4.LoginConfig;
import app.login4.PhoneAccountInfo;


import account2.PrefsHelper;

import app.util7.StringUtils2;

import app.log3.Logger2;

public class PassportSession {
    public PhoneAccountInfo userBean;
    public String loginToken;
    public int loginState;
    public int loginType;
    /**
     * Stays null until setResultCallback is called; readers must handle null.
     */
    public Callback<String> resultCallback = null;
    public String authKey;
    public String sessionId;
    public String passportId;
    public String serviceToken;
    /**
     * Starts as an empty string rather than null, so callers can append to or compare it without a
     * null check.
     */
    public String phoneRegion = "";
    public boolean showAgreement = false;
    public boolean needVerify = false;
    public boolean bindPhone = false;
    public boolean smsLogin = false;
    public String packageName = "com.velreren.video";
    /**
     * Held weakly so the session never keeps a finished Activity in memory; see getActivity for
     * the null cases this creates.
     */
    public WeakReference<Activity> activityRef;
    public boolean refreshed = false;
    public boolean agreed = false;
    public boolean weChatLogin = false;
    public boolean qqLogin = false;
    public String email;
    public String nickname;
    public String userToken;
    public String authCookie;
    public String userId;
    public String pendingAction = "";
    public String bindPhoneHint = "";
    public AuthInfo2 authInfo;
    public LoginConfig config = new LoginConfig();
    public WeakLoginCallback userInfo;
    public boolean pwdSet = false;
    /**
     * Defaults to true, so isProtocolChecked reports the policy as accepted until someone sets it
     * to false.
     */
    public boolean policyAccepted = true;
    public boolean offlineMode = false;
    public String oldToken = "";
    public boolean newUser;
    public boolean autoLogin;
    public boolean registering;
    public String securityPhone;
    public String verifyCode = "";
    /**
     * Zero means no stamp has been set in this process; getCookieUpdateStamp then falls back to
     * the stored preference.
     */
    public long cookieUpdateStamp = 0;
    public SportMergeBean mergeBean;
    public boolean captchaEnabled = true;
    public boolean trusted = false;
    public boolean deviceLocked = false;
    /**
     * Created lazily by addCallback and set back to null by clearCallbacks, so it is null both
     * before the first listener and after a clear.
     */
    public List<passport.api.SessionListener> pendingCallbacks;
    /**
     * The only private field; it is reached through getSecondToken and setSecondToken only.
     */
    private String secondToken;


    /**
     * Holder.instance is built when the JVM initialises the Holder class on first use, so the
     * instance is created once and all callers share it.
     */
    public static PassportSession getInstance() {
        return Holder.getInstance();
    }

    /** The app's context, as the passport facade (app2.PassportSession) keeps it. */
    public static android.content.Context getAppContext() {
        return app2.PassportSession.getAppContext();
    }

    /** Logs in with an auth cookie, as the passport facade does. */
    public static void verifyAccount(String authCookie, app.api.ActionCallback2 callback) {
        app2.PassportSession.verifyAccount(authCookie, callback);
    }

    public boolean isShowAgreement() {
        return showAgreement;
    }


    public String getVerifyCode() {
        return verifyCode;
    }

    public void setPhoneRegion(String phoneRegion) {
        this.phoneRegion = phoneRegion;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public boolean isQqLogin() {
        return qqLogin;
    }

    public boolean isWeChatLogin() {
        return weChatLogin;
    }

    public boolean isPwdSet() {
        return pwdSet;
    }

    public void setRegistering(boolean registering) {
        this.registering = registering;
    }

    public boolean isRegistering() {
        return registering;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public boolean isOfflineMode() {
        return this.offlineMode;
    }

    public void setDeviceLocked(boolean deviceLocked) {
        this.deviceLocked = deviceLocked;
    }

    /**
     * Aliases for isDeviceLocked, isPolicyAccepted, setTrusted, setSecurityPhone and setLoginType
     * follow, so the same state can be reached under either name.
     */
    public boolean isLocked() {
        return isDeviceLocked();
    }

    public boolean isProtocolChecked() {
        return isPolicyAccepted();
    }

    public void setDeviceSecured(boolean secured) {
        setTrusted(secured);
    }

    /**
     * Because it goes through setSecurityPhone, this also writes the phone to shared preferences,
     * not only to the field.
     */
    public void setProtectPhone(String phone) {
        setSecurityPhone(phone);
    }

    public void setSnsLoginType(int type) {
        setLoginType(type);
    }

    public boolean isDeviceLocked() {
        return this.deviceLocked;
    }

    public static class Holder {
        public static PassportSession instance = new PassportSession();

        public static PassportSession getInstance() {
            return Holder.instance;
        }
    }

    public void setLoginType(int type) {
        this.loginType = type;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginState(int s) {
        this.loginState = s;
    }

    public int getLoginState() {
        return loginState;
    }

    /**
     * Puts type and state back to 0 and drops the login token; userToken, authCookie and userBean
     * are left in place, and clearLoginInfo clears those.
     */
    public void resetLoginState() {
        setLoginType(0);
        setLoginState(0);
        setLoginToken(null);
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setUserBean(PhoneAccountInfo userBean) {
        this.userBean = userBean;
    }

    public PhoneAccountInfo getUserBean() {
        return userBean;
    }

    public boolean isAutoLogin() {
        return this.autoLogin;
    }

    public void setResultCallback(Callback<String> callback) {
        this.resultCallback = callback;
    }

    public Callback<String> getResultCallback() {
        return resultCallback;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setServiceToken(String token) {
        this.serviceToken = token;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public String getPhoneRegion() {
        return phoneRegion;
    }

    public boolean isSmsLogin() {
        return smsLogin;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setNeedVerify(boolean verifyFlag) {
        this.needVerify = verifyFlag;
    }

    public void setBindPhone(boolean phone) {
        this.bindPhone = phone;
    }

    public void setSmsLogin(boolean flag) {
        this.smsLogin = flag;
    }

    public void setShowAgreement(boolean agreementFlag) {
        this.showAgreement = agreementFlag;
    }

    /**
     * Wraps the activity in a new WeakReference on each call; passing null stores a reference
     * whose get() returns null.
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Returns null in two cases: setActivity was never called, or the garbage collector has
     * already reclaimed the activity.
     */
    public Activity getActivity() {
        if (null == activityRef) {
            return null;
        }
        return activityRef.get();
    }

    public void setRefreshed(boolean refreshed) {
        this.refreshed = refreshed;
    }

    public boolean isRefreshed() {
        return this.refreshed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public void setWeChatLogin(boolean weChatFlag) {
        this.weChatLogin = weChatFlag;
    }

    public void setQqLogin(boolean qqFlag) {
        this.qqLogin = qqFlag;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    /**
     * True only when StringUtils2.isEmpty reports the stored cookie as non-empty; both null and ""
     * count as absent.
     */
    public boolean hasAuthCookie() {
        return !StringUtils2.isEmpty(authCookie);
    }

    public String getUserToken() {
        return userToken;
    }

    public String getAuthCookie() {
        return authCookie;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * This getter and the two below return "" in place of null or empty text, so callers never
     * receive null.
     */
    public String getUserId() {
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public String getEmail() {
        return TextUtils.isEmpty(email) ? "" : email;
    }

    public String getNickname() {
        return TextUtils.isEmpty(nickname) ? "" : nickname;
    }

    public void setPendingAction(String action) {
        this.pendingAction = action;
    }

    public String getPendingAction() {
        return pendingAction;
    }

    public void clearRefreshFlags() {
        this.refreshed = false;
        this.agreed = false;
    }

    /**
     * Clears only the user bean, user token and auth cookie; the login token, ids and flow flags
     * are kept.
     */
    public void clearLoginInfo() {
        this.userBean = null;
        this.userToken = null;
        this.authCookie = null;
    }

    public void setBindPhoneHint(String hint) {
        this.bindPhoneHint = hint;
    }

    public String getBindPhoneHint() {
        return this.bindPhoneHint;
    }

    public void setAuthInfo(AuthInfo2 authInfo) {
        this.authInfo = authInfo;
    }

    public AuthInfo2 getAuthInfo() {
        return this.authInfo;
    }

    public void setPwdSet(boolean set) {
        this.pwdSet = set;
    }

    public LoginConfig getConfig() {
        return this.config;
    }

    /** The host's themes for the passport pages; PBActivity falls back to its defaults where one is null. */
    public UiConfig uiConfig = new UiConfig();

    public UiConfig getUiConfig() {
        return uiConfig;
    }

    /** The guide to show after the sign-in (0: none pending; SetPasswordPage clears it on leaving). */
    public int guideState;

    public void setGuideState(int guideState) {
        this.guideState = guideState;
    }

    /**
     * Hosts assign the four theme fields directly because there are no setters; each getter
     * returns null until its field is assigned.
     */
    public static class UiConfig {
        public config.ThemeConfig transThemeConfig;
        public config.ThemeConfig darkThemeConfig;
        public config.ThemeConfig lightThemeConfig;
        public config.ThemeConfig screenThemeConfig;

        public config.ThemeConfig getTransThemeConfig() {
            return transThemeConfig;
        }

        public config.ThemeConfig getDarkThemeConfig() {
            return darkThemeConfig;
        }

        public config.ThemeConfig getLightThemeConfig() {
            return lightThemeConfig;
        }

        public config.ThemeConfig getScreenThemeConfig() {
            return screenThemeConfig;
        }
    }

    public void setUserInfo(WeakLoginCallback userInfo) {
        this.userInfo = userInfo;
    }

    public WeakLoginCallback getUserInfo() {
        return userInfo;
    }

    public boolean isPolicyAccepted() {
        return policyAccepted;
    }

    public void setPolicyAccepted(boolean policyAccepted) {
        this.policyAccepted = policyAccepted;
    }

    /**
     * Applies only when Logger2.isEnabled() is true; otherwise the call is ignored and offlineMode
     * keeps its earlier value.
     */
    public void setOfflineMode(boolean offline) {
        if (Logger2.isEnabled()) {
            this.offlineMode = offline;
        }
    }

    public void setOldToken(String token) {
        this.oldToken = token;
    }

    public String getOldToken() {
        return oldToken;
    }

    /**
     * Stores the flag in memory and also under "psdk_is_new_user" in the default preferences, so
     * the flag outlives the process.
     */
    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
        PrefsHelper.setBoolean("psdk_is_new_user", newUser, "default_sharePreference");
    }

    public String getSecurityPhone() {
        // The in-memory phone takes priority; when it is null or empty, the persisted value is
        // read back, and "" is returned if none was ever saved.
        return StringUtils2.isEmpty(securityPhone) ? PrefsHelper.getString("securityphone_key", "", "default_sharePreference") : securityPhone;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }


    /**
     * Saves to the field and to preferences together, so getSecurityPhone can recover the phone
     * after a restart.
     */
    public void setSecurityPhone(String phone) {
        this.securityPhone = phone;
        PrefsHelper.setString("securityphone_key", phone, "default_sharePreference");
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setCookieUpdateStamp(long stamp) {
        this.cookieUpdateStamp = stamp;
        PrefsHelper.setLong("AUTHCOOKIE_UPDATE_STAMP", stamp,
                "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * A non-zero field is returned directly; otherwise the stored value is read with default 0 and
     * is not copied back into the field. Example: after a restart the field is 0, and with 12345
     * stored, every call returns 12345 until setCookieUpdateStamp runs.
     */
    public long getCookieUpdateStamp() {
        if (0 != cookieUpdateStamp) {
            return cookieUpdateStamp;
        }
        return PrefsHelper.getLong("AUTHCOOKIE_UPDATE_STAMP",
                cookieUpdateStamp, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Empties the list and then drops it, so the next addCallback starts a fresh list; copies
     * already returned by getCallbacks keep their entries.
     */
    public void clearCallbacks() {
        if (null == pendingCallbacks) {
            return;
        }
        pendingCallbacks.clear();
        pendingCallbacks = null;
    }

    /**
     * Null listeners are ignored; duplicates are not checked, so a listener added twice is in the
     * list twice.
     */
    public void addCallback(passport.api.SessionListener callback) {
        if (null == callback) {
            return;
        }
        if (null == this.pendingCallbacks) {
            this.pendingCallbacks = new ArrayList<>();
        }
        this.pendingCallbacks.add(callback);
    }

    /**
     * Always returns a new list, empty when none are registered, so callers can iterate over it
     * while listeners are added or cleared on the session.
     */
    public List<passport.api.SessionListener> getCallbacks() {
        if (null == this.pendingCallbacks || 0 == this.pendingCallbacks.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(this.pendingCallbacks);
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    /** The second token that the verify center's SMS step handed back, sent with its verify step. */
    public String getSecondToken() {
        return this.secondToken;
    }

    public void setSecondToken(String secondToken) {
        this.secondToken = secondToken;
    }

    /** The platform id that the verify center's requests carry. */
    public String getPtid() {
        return app.util7.StringUtils2.getPlatformID();
    }

    /** A device that passed the security check (setDeviceSecured) counts as registered. */
    public boolean isDeviceRegistered() {
        return isTrusted();
    }

    public boolean isTrusted() {
        return this.trusted;
    }

    public void setCaptchaEnabled(boolean enabled) {
        this.captchaEnabled = enabled;
    }

    public boolean isCaptchaEnabled() {
        return this.captchaEnabled;
    }

    /**
     * Kept only in preferences with no in-memory copy; returns -1 when no logout type was ever
     * stored.
     */
    public int getLogoutType() {
        return PrefsHelper.getInt("PASSPORT_LOGOUT_TYPE_SAVE", -1, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public void setLogoutType(int type) {
        PrefsHelper.setInt("PASSPORT_LOGOUT_TYPE_SAVE", type, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public void setMergeBean(SportMergeBean mergeBean) {
        this.mergeBean = mergeBean;
    }

    public SportMergeBean getMergeBean() {
        return mergeBean;
    }

    /** The encrypted auth cookie the session holds for an SMS request, null when it holds none. */
    public String encryptCookie;

    /**
     * Both null and "" count as holding no cookie; getEncryptCookie returns "" in either case.
     */
    public boolean hasEncryptCookie() {
        return encryptCookie != null && !encryptCookie.isEmpty();
    }

    public String getEncryptCookie() {
        return encryptCookie == null ? "" : encryptCookie;
    }

    /** Whether the user was already led to finger login registration after a login (kept across starts). */
    public boolean isGuideFingerAfterLogin() {
        return PrefsHelper.getBoolean("PASSPORT_GUIDE_FINGER_AFTER_LOGIN", false, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Written straight to preferences, so isGuideFingerAfterLogin reports it after the app starts
     * again.
     */
    public void setGuideFingerAfterLogin(boolean guided) {
        PrefsHelper.setBoolean("PASSPORT_GUIDE_FINGER_AFTER_LOGIN", guided, "com.iqiyi.passportsdk.SharedPreferences");
    }
}

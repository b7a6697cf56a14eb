/*
 * Holds the process-wide state of a login flow: flags, counters, tokens, new-device details and
 * the last login response. Login pages and LoginApi share it through the single instance that
 * getInstance returns. Many accessors only read or write a field of this class. The others forward
 * to activity.PassportSession, often under a different name than the session property they touch;
 * for example, setRegionCode writes the nickname and getAppId reads the auth cookie. Follow the
 * forwarding target rather than the method name. loginFrom is persisted to shared preferences, and
 * encodedState packs a set flag and a value into one int.
 */
package login;

import app.login3.LoginFlow;

import android.text.TextUtils;

import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.model.UserInfo;

import activity.PassportSession;
import app.login4.AuthInfo2;
import app.login4.LoginConfig;
import app.login4.PhoneAccountInfo;
import app.login4.VerifyResult;
import app.filter2.KnownPackages;
import app2.VipUtil;
import app.api.VerifyCallback;
import account.multi.data.MultiAccountResult;
import account2.PrefsHelper;

/**
 * The constructor is public, but only the instance from getInstance is shared.
 */
public class LoginManager {
    public LoginManager() {
    }

    public static LoginManager getInstance() {
        // InstanceHolder is initialized on first use, so the single instance is created lazily,
        // once, by class initialization without explicit locking.
        return InstanceHolder.getInstance();
    }

    public String getSessionId() {
        // Reads the phone region held in activity.PassportSession.
        return PassportSession.getInstance().getPhoneRegion();
    }

    public void setNewDeviceAreaCode(final String newDeviceAreaCode) {
        this.newDeviceAreaCode = newDeviceAreaCode;
    }

    /**
     * Stored through setLoginCallback and read back through getLoginCallback.
     */
    public interface LoginCallback
    {
        void onFailed(final String code, final String message);

        void onSuccess(final String result);
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first loaded.
     */
    public static class InstanceHolder
    {
        public static final LoginManager INSTANCE;

        public static LoginManager getInstance() {
            return InstanceHolder.INSTANCE;
        }

        static {
            INSTANCE = new LoginManager();
        }
    }
    public void setBizSource(final String bizSource) {
        this.bizSource = bizSource;
    }

    public String getQrLoginType() {
        // Falls back to "qr_login" when the type is null or empty.
        return TextUtils.isEmpty(this.qrLoginType) ? "qr_login" : this.qrLoginType;
    }

    public void setMasterDeviceInfo(final String masterDeviceInfo) {
        this.masterDeviceInfo = masterDeviceInfo;
    }

    public void setCleared(final boolean cleared) {
        this.cleared = cleared;
    }

    public void clearLoginFrom() {
        // The cached value is cleared but "200" is written to preferences, so the next
        // getLoginFrom reloads "200".
        this.loginFrom = "";
        PrefsHelper.setString("LOGIN_FROM_PLUG", "200", "com.iqiyi.passportsdk.SharedPreferences");
    }

    public String getLoginFrom() {
        // A null or empty cache is filled from the LOGIN_FROM_PLUG preference, with "200" passed
        // as the fallback.
        if (TextUtils.isEmpty(this.loginFrom)) {
            this.loginFrom = PrefsHelper.getString("LOGIN_FROM_PLUG", "200", "com.iqiyi.passportsdk.SharedPreferences");
        }
        return this.loginFrom;
    }

    public void setLoginFrom(String loginFrom) {
        // Null or empty input becomes "200". The preference is written only when the value differs
        // from the cache, so setting "200" twice writes once.
        if (TextUtils.isEmpty(loginFrom)) {
            loginFrom = "200";
        }
        if (!loginFrom.equals(this.loginFrom)) {
            this.loginFrom = loginFrom;
            PrefsHelper.setString("LOGIN_FROM_PLUG", loginFrom, "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    public String getPendingPhone() {
        return this.pendingPhone;
    }

    public void setAgreed(final boolean agreed) {
        this.agreed = agreed;
    }

    public String getMasterDevice() {
        return this.masterDevice;
    }

    public void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public void setAuthCookieValue(final String authCookieValue) {
        // A local field, separate from the session auth cookie that setTokenAndValid writes.
        this.authCookieValue = authCookieValue;
    }

    public String getDeviceKey() {
        // Reads the session user id, the same slot that getRpage reads and setDeviceCode writes.
        return PassportSession.getInstance().getUserId();
    }

    public void setErrorCount(final int errorCount) {
        this.errorCount = errorCount;
    }

    public String getHostName() {
        // Reads the session nickname, the same slot as getRseat and getReloginName.
        return PassportSession.getInstance().getNickname();
    }

    public void setMultiAccountInfo(final MultiAccountResult.AccountItem multiAccountInfo) {
        this.multiAccountInfo = multiAccountInfo;
    }

    public void setRemoteQrToken(final String token) {
        // Written into the session's user token slot, which getDeviceToken reads back. The local
        // qrToken field is not touched.
        PassportSession.getInstance().setUserToken(token);
    }

    public AuthInfo2 getAuthInfo() {
        // LoginApi passes this to onVerifyRequired for code P00223.
        return PassportSession.getInstance().getAuthInfo();
    }

    // The lowest bit marks the value as set; the value itself is kept in the upper bits.
    public void setEncodedState(final boolean b, final int n) {
        if (b) {
            // For example, n = 5 stores 11 (binary 1011), and getEncodedValue then returns 5.
            // Negative n keeps its sign through both shifts, but values outside -2^30 to 2^30-1
            // overflow in the left shift.
            this.encodedState = (n << 1 | 0x1);
        }
        else {
            // Passing false clears both the flag and the value, so getEncodedValue returns -1.
            this.encodedState = 0;
        }
    }

    public String getRegion() {
        // Reads the session security phone, which setCityCode writes.
        return PassportSession.getInstance().getSecurityPhone();
    }

    public void setRememberLogin(final boolean rememberLogin) {
        this.rememberLogin = rememberLogin;
    }

    public void reset() {
        // Clears the session login info plus the new-device, token and up-message state set by
        // LoginApi's new-device branches. The other flags keep their values.
        PassportSession.getInstance().clearLoginInfo();
        this.cleared = false;
        this.newDevicePhone = null;
        this.newDeviceAreaCode = null;
        this.tokenValid = false;
        this.h5Token = null;
        this.needUpMsg = false;
        this.upMsg = null;
    }

    public int getSecondaryType() {
        return this.secondaryType;
    }

    public String getQrToken() {
        return this.qrToken;
    }

    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public UserInfo.LoginResponse getLoginResponse() {
        return this.loginResponse;
    }

    public void setLoginResponse(final UserInfo.LoginResponse loginResponse) {
        // Storing a response first clears the session cookie with tokenValid true and removes the
        // new-device phone and area code, so leftovers from a new-device flow do not sit beside
        // it.
        setTokenAndValid(null, true);
        setNewDevicePhone(null);
        setNewDeviceAreaCode(null);
        this.loginResponse = loginResponse;
    }

    /** The response of a finished sign-in, kept as the current one (setLoginResponse). */
    public void resetWithResponse(final UserInfo.LoginResponse loginResponse) {
        setLoginResponse(loginResponse);
    }

    public LoginConfig getDeviceInfo() {
        return PassportSession.getInstance().getConfig();
    }

    public String getLastUsername() {
        return this.lastUsername;
    }

    public void setTokenAndValid(final String s, final boolean b) {
        // The token becomes the session auth cookie, read back by getAppId. The new-device
        // branches pass false, and setLoginResponse passes null and true.
        PassportSession.getInstance().setAuthCookie(s);
        this.tokenValid = b;
    }

    public void setNewDevicePhone(final String newDevicePhone) {
        this.newDevicePhone = newDevicePhone;
    }

    public boolean isTempLogin() {
        return this.tempLogin;
    }

    public PhoneAccountInfo getUserProfile() {
        return PassportSession.getInstance().getUserBean();
    }

    public void setUiCallback(final WeakLoginCallback userInfo) {
        PassportSession.getInstance().setUserInfo(userInfo);
    }

    public boolean isEmailLogin() {
        return this.emailLogin;
    }

    public void setLoginListener(final SuccessCallback loginListener) {
        this.loginListener = loginListener;
    }

    /** The login success listener as the passport module hands it in: each success tells it. */
    public void setOnLoginSuccessListener(final LoginSuccessListener listener) {
        // A null listener clears the stored one. Otherwise the listener is wrapped so the stored
        // SuccessCallback ignores its result and calls onLoginSuccess.
        setLoginListener(listener == null ? null : new SuccessCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                listener.onLoginSuccess();
            }
        });
    }

    public void setSessionToken(final String phoneRegion) {
        PassportSession.getInstance().setPhoneRegion(phoneRegion);
    }

    public boolean isPhoneLogin() {
        return this.phoneLogin;
    }

    public void setDeviceLocked(final boolean needVerify) {
        // Writes the session's needVerify flag, which isRegionSet reads.
        PassportSession.getInstance().setNeedVerify(needVerify);
    }

    public boolean isNeedSmsCheck() {
        return this.needSmsCheck;
    }

    public boolean isSmsVerified() {
        return this.smsVerified;
    }

    public void setMutable(final boolean mutable) {
        this.mutableFlag = mutable;
    }

    public boolean isLocked() {
        // Reads the session registering flag, which setRemoteSecure writes.
        return PassportSession.getInstance().isRegistering();
    }

    public void setAutoLogin(final boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public int getEncodedValue() {
        // When the low bit is clear the value is unset and -1 is returned. A stored -1 also reads
        // back as -1, because (-1 << 1) | 1 is -1 and shifting right gives -1.
        if ((this.encodedState & 0x1) == 0x0) {
            return -1;
        }
        return this.encodedState >> 1;
    }

    public void setQrLoginType(final String qrLoginType) {
        this.qrLoginType = qrLoginType;
    }

    public boolean isCleared() {
        return this.cleared;
    }

    public void setPendingPhoneNumber(final String pendingPhone) {
        this.pendingPhone = pendingPhone;
    }

    public boolean isAgreed() {
        return this.agreed;
    }

    public void setMasterDevice(final String masterDevice) {
        this.masterDevice = masterDevice;
    }

    public boolean isRememberLogin() {
        return this.rememberLogin;
    }

    public void setLoginType(final int loginType) {
        this.loginType = loginType;
    }

    public boolean isDeviceRegistered() {
        return PassportSession.getInstance().isDeviceRegistered();
    }

    /** The login page's pingback page, block and seat, kept by LoginFlow.initLoginPage. */
    public String getRpage() {
        // Shares the session user id slot with getDeviceKey and setDeviceCode.
        return PassportSession.getInstance().getUserId();
    }

    public String getBlock() {
        // The block lives in the session email slot, so setEmail and setTokenSecret overwrite it.
        return PassportSession.getInstance().getEmail();
    }

    public String getRseat() {
        // The rseat lives in the session nickname slot, so setRegionCode and setNickname overwrite
        // it.
        return PassportSession.getInstance().getNickname();
    }

    public void setDeviceCode(final String userId) {
        PassportSession.getInstance().setUserId(userId);
    }

    public boolean isNeedUpMsg() {
        return this.needUpMsg;
    }

    public void setTokenSecret(final String email) {
        // Writes the session email slot that getBlock and getTokenSecret read.
        PassportSession.getInstance().setEmail(email);
    }

    public String getTokenSecret() {
        return PassportSession.getInstance().getEmail();
    }

    public String getUserToken() {
        // Reads the login token written by setAccountInfo.
        return PassportSession.getInstance().getLoginToken();
    }

    public boolean isRegionSet() {
        return PassportSession.getInstance().isNeedVerify();
    }

    public void setRegionCode(final String nickname) {
        PassportSession.getInstance().setNickname(nickname);
    }

    public String getUserId() {
        // Reads the session id written by setUserSecret.
        return PassportSession.getInstance().getSessionId();
    }

    public boolean isProfileSet() {
        return this.profileSet;
    }

    public void setAuthInfo(final AuthInfo2 authInfo) {
        PassportSession.getInstance().setAuthInfo(authInfo);
    }

    public AuthorizationCall getAuthorizationCall() {
        return this.authorizationCall;
    }

    public boolean isMutable() {
        return this.mutableFlag;
    }

    public void setCityCode(final String securityPhone) {
        PassportSession.getInstance().setSecurityPhone(securityPhone);
    }

    public boolean isAutoLogin() {
        return this.autoLogin;
    }

    public void setVerified(final boolean verified) {
        this.verified = verified;
    }

    public int getServiceTime() {
        // Reads the session login state written by setRemoteMode.
        return PassportSession.getInstance().getLoginState();
    }

    public boolean isVerified() {
        return this.verified;
    }

    public void setSecondaryType(final int secondaryType) {
        this.secondaryType = secondaryType;
    }

    public int getRetryLimit() {
        // Reads the session login type written by setRemoteStatus, not the local loginType field.
        return PassportSession.getInstance().getLoginType();
    }

    public boolean isQrScanned() {
        return this.qrScanned;
    }

    public void setQrScanned(final boolean qrScanned) {
        this.qrScanned = qrScanned;
    }

    /** The QR login page's code has been scanned (its page is then reported as "qr_login_ok"). */
    public boolean qrLoginOk = false;

    public boolean isQrLoginOk() {
        return qrLoginOk;
    }

    public void setQrLoginOk(boolean qrLoginOk) {
        this.qrLoginOk = qrLoginOk;
    }

    public String getLoginAccount() {
        return this.loginAccount;
    }

    public boolean isLoggedIn() {
        // Reads the session showAgreement flag, which setDeviceSecured writes.
        return PassportSession.getInstance().isShowAgreement();
    }

    public void setQrToken(final String qrToken) {
        this.qrToken = qrToken;
    }

    public LoginCallback getLoginCallback() {
        return this.loginCallback;
    }

    public boolean isTokenValid() {
        return this.tokenValid;
    }

    public void setDeviceSecured(final boolean showAgreement) {
        PassportSession.getInstance().setShowAgreement(showAgreement);
    }

    public String getBizSourceValue() {
        return this.bizSource;
    }

    public void setAccountInfo(final String loginToken) {
        PassportSession.getInstance().setLoginToken(loginToken);
    }

    public void setUpMsgInfo(final boolean needUpMsg, final String upMsg) {
        // LoginApi sets this from a new-device response's need_up_msg and msg.
        this.needUpMsg = needUpMsg;
        this.upMsg = upMsg;
    }

    public void setLastUsernameValue(final String lastUsername) {
        this.lastUsername = lastUsername;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setUserSecret(final String sessionId) {
        PassportSession.getInstance().setSessionId(sessionId);
    }

    public void setTempLogin(final boolean tempLogin) {
        this.tempLogin = tempLogin;
    }

    public String getAuthCookieValue() {
        return this.authCookieValue;
    }

    public void setAuthorizationCall(final AuthorizationCall authorizationCall) {
        this.authorizationCall = authorizationCall;
    }

    public void setDeviceProfile(final PhoneAccountInfo userBean) {
        PassportSession.getInstance().setUserBean(userBean);
    }

    public String getMasterDeviceInfoValue() {
        return this.masterDeviceInfo;
    }

    public void setVerifyCallbackValue(final VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    public VerifyCallback getVerifyCallbackValue() {
        return this.verifyCallback;
    }

    public int getErrorCount() {
        return this.errorCount;
    }

    public void setRemoteMode(final int loginState) {
        PassportSession.getInstance().setLoginState(loginState);
    }

    public MultiAccountResult.AccountItem getMultiAccountInfo() {
        return this.multiAccountInfo;
    }

    public void setRemoteStatus(final int loginType) {
        PassportSession.getInstance().setLoginType(loginType);
    }

    public String getDeviceToken() {
        return PassportSession.getInstance().getUserToken();
    }

    public String getPhoneNumber() {
        // Returns the same field as getLoginAccount.
        return this.loginAccount;
    }

    public void setPhoneNumber(final String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getUpMsg() {
        return this.upMsg;
    }

    public void setLoginCallback(final LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public void setPhoneLogin(final boolean phoneLogin) {
        this.phoneLogin = phoneLogin;
    }

    public String getNewDeviceAreaCodeValue() {
        return this.newDeviceAreaCode;
    }

    public void setNeedSmsCheckFlag(final boolean needSmsCheck) {
        this.needSmsCheck = needSmsCheck;
    }

    public String getH5TokenValue() {
        return this.h5Token;
    }

    public void setH5Token(final String h5Token) {
        this.h5Token = h5Token;
    }

    public void setSmsVerified(final boolean smsVerified) {
        this.smsVerified = smsVerified;
    }

    public String getNewDevicePhoneValue() {
        return this.newDevicePhone;
    }

    public void setRemoteSecure(final boolean registering) {
        PassportSession.getInstance().setRegistering(registering);
    }

    public String getAppId() {
        // Reads the session auth cookie written by setTokenAndValid.
        return PassportSession.getInstance().getAuthCookie();
    }

    public WeakLoginCallback getUserCallback() {
        return PassportSession.getInstance().getUserInfo();
    }

    public SuccessCallback getLoginListenerValue() {
        return this.loginListener;
    }

    public void setEmailLogin(final boolean emailLogin) {
        this.emailLogin = emailLogin;
    }

    public boolean agreed;
    public boolean rememberLogin;
    public String bizSource;
    public boolean verified;
    public boolean needSmsCheck;
    public String masterDevice;
    public String deviceName;
    public String lastUsername;
    /**
     * Also returned by getLoginAction.
     */
    public int retryCount;
    public String newDevicePhone;
    public String newDeviceAreaCode;
    /**
     * Set false while a new-device token is pending and true when a new response is stored.
     */
    public boolean tokenValid;
    public String qrToken;
    public int errorCount;
    public String qrLoginType;
    public boolean needUpMsg;
    public String upMsg;
    /**
     * Set from insecure_account in LoginApi.loginByPassword, and reset clears it.
     */
    public boolean cleared;
    public String masterDeviceInfo;
    public String loginAccount;
    public SuccessCallback loginListener;
    public LoginCallback loginCallback;
    public MultiAccountResult.AccountItem multiAccountInfo;
    public int loginType;

    /**
     * Bit 0 is the set flag and bits 1 and up hold the value; see setEncodedState.
     */
    public int encodedState = 0;
    public int secondaryType = 0;

    public boolean tempLogin = false;
    public String authCookieValue = "";

    public VerifyCallback verifyCallback;
    public boolean mutableFlag = false;
    /**
     * Cache of the LOGIN_FROM_PLUG preference; null or empty means it has not been loaded yet.
     */
    public String loginFrom;
    public boolean profileSet = false;
    public AuthorizationCall authorizationCall;
    public boolean autoLogin = false;
    public boolean phoneLogin = false;
    public UserInfo.LoginResponse loginResponse;
    public boolean qrScanned = false;
    public boolean emailLogin = false;
    public String h5Token;
    public String pendingPhone;
    public boolean smsVerified = false;

    /** The login action that LoginFlow.initLoginPage stores through setRetryCount (-2: back to the under-login page). */
    public int getLoginAction() {
        return this.retryCount;
    }

    /** The masked phone of the account being bound or verified, "" when no profile is held. */
    public String getPhoneMask() {
        PhoneAccountInfo profile = getUserProfile();
        // Also returns "" when a profile exists but its masked phone is null.
        return profile != null && profile.maskedPhone != null ? profile.maskedPhone : "";
    }

    public String getUserIcon() {
        return VipUtil.getUserIcon();
    }

    /** The last account's nickname, kept in the session; getReloginName reads it back. */
    public void setNickname(final String nickname) {
        // Writes the same session slot as setRegionCode, read by getRseat, getHostName and
        // getReloginName.
        PassportSession.getInstance().setNickname(nickname);
    }

    public String getReloginName() {
        return PassportSession.getInstance().getNickname();
    }

    public void setEmail(final String email) {
        PassportSession.getInstance().setEmail(email);
    }

    /** The host package's platform id ("208", "218", ...), null for a package that has none. */
    public String getPlatformCode() {
        // Looks up the session package name in KnownPackages.idByPackage.
        return KnownPackages.idByPackage.get(PassportSession.getInstance().getPackageName());
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public String getStatus() {
        return this.status;
    }

    public boolean isBound() {
        return this.bound;
    }

    /** The verify answer of the current account (its snatch token, uid, icon, nickname, vip), null when none. */
    public VerifyResult getVerifyCallback() {
        return this.verifyResult;
    }

    public void setLoginWay(final int loginWay) {
        this.loginWay = loginWay;
    }

    /** Whether the in-app finger dialog is used instead of the system fingerprint prompt. */
    public boolean useIqiyiFinger() {
        return this.iqiyiFinger;
    }

    public int requestCode;
    public String status;
    public boolean bound;
    public VerifyResult verifyResult;
    public int loginWay;
    /**
     * Defaults to false, so useIqiyiFinger returns false unless this public field is assigned
     * directly.
     */
    public boolean iqiyiFinger = false;
}

package app.passport2;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.Locale;

import app2.PassportSession;
import app2.VipUtil;

/**
 * The signed-in user's account and vip state as the passport module reports it: read from the
 * current UserInfo and its login response, the verification state that activity.LoginManager
 * stores, and the passport switches kept in the "passport_switch" preferences.
 */
public final class VipInfoHelper {

    private static final String SWITCH_PREFS = "passport_switch";

    private VipInfoHelper() {
    }

    /** The operator (CMCC) one-tap login's app id and key; both empty when not configured. */
    public static final class CmccKey extends albumImages.Credentials<String, String> {

        public CmccKey(String appId, String appKey) {
            super(appId, appKey);
        }
    }

    private static UserInfo.LoginResponse response() {
        UserInfo user = PassportSession.getCurrentUser();
        return user == null ? null : user.getLoginResponse();
    }

    private static SharedPreferences switches() {
        return PassportSession.getAppContext().getSharedPreferences(SWITCH_PREFS, Context.MODE_PRIVATE);
    }

    private static UserInfo.VipListBean vip(String type) {
        return TextUtils.isEmpty(type) ? null : VipUtil.findCurrentVipBean(type);
    }

    /** 1 when the server has verified the account's identity, 0 when it asks for phone verification, -1 unknown. */
    public static int getLoginMode() {
        return activity.LoginManager.getInstance().getVerificationState();
    }

    /** The phone number bound to the account (the fingerprint login's account name). */
    public static String getDeviceName() {
        return VipUtil.getUserPhone();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(PassportSession.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static CmccKey getCmccAppIdAndKey() {
        return new CmccKey(switches().getString("cmcc_app_id", ""), switches().getString("cmcc_app_key", ""));
    }

    public static boolean isSmsEnabled() {
        return switches().getBoolean("sms_enabled", true);
    }

    public static boolean isWechatEnabled() {
        return switches().getBoolean("wechat_enabled", true);
    }

    public static boolean isPhoneBindingAllowed() {
        return switches().getBoolean("phone_binding_allowed", true);
    }

    public static boolean isSupported() {
        return switches().getBoolean("passport_supported", true);
    }

    public static boolean isPlayOnly() {
        return switches().getBoolean("play_only", false);
    }

    public static boolean isCustom() {
        return switches().getBoolean("custom_login", false);
    }

    public static String getClientId() {
        return PassportSession.getAppContext().getPackageName();
    }

    public static String getSecret() {
        return switches().getString("client_secret", "");
    }

    public static String getCookieName() {
        return "P00001";
    }

    public static boolean isLoggedIn() {
        return PassportSession.isLoggedIn();
    }

    public static boolean isSignedIn() {
        return PassportSession.isLoggedIn() && !TextUtils.isEmpty(VipUtil.getAuthCookie());
    }

    public static boolean isReady() {
        return PassportSession.getAppContext() != null;
    }

    public static boolean isGuest() {
        return !PassportSession.isLoggedIn();
    }

    public static String getUserId() {
        return VipUtil.getUserId();
    }

    public static String getCurrentAccount() {
        UserInfo user = PassportSession.getCurrentUser();
        return user == null ? "" : user.getUserAccount();
    }

    public static boolean checkCookie(String cookie) {
        return !TextUtils.isEmpty(cookie) && cookie.equals(VipUtil.getAuthCookie());
    }

    public static boolean isEmailActivated() {
        UserInfo.LoginResponse response = response();
        return response != null && "1".equals(response.activated);
    }

    public static boolean isEmailVerified() {
        return isEmailActivated() && !TextUtils.isEmpty(VipUtil.getUserEmail());
    }

    public static boolean isPhoneBound(String account) {
        String phone = VipUtil.getUserPhone();
        return !TextUtils.isEmpty(phone) && (TextUtils.isEmpty(account) || account.equals(phone));
    }

    public static boolean hasPassword() {
        UserInfo.LoginResponse response = response();
        return response != null && response.insecure_account != 1;
    }

    public static boolean isLocked() {
        UserInfo.LoginResponse response = response();
        return response != null && response.insecure_account == 1;
    }

    public static boolean isBanned() {
        UserInfo user = PassportSession.getCurrentUser();
        return user != null && user.getUserStatus() == UserInfo.UserStatus.LOGOUT_LOGOUT;
    }

    public static boolean isLegacyLogin() {
        UserInfo.LoginResponse response = response();
        return response != null && response.isDegrade;
    }

    public static boolean isLoginPending() {
        UserInfo.LoginResponse response = response();
        return response != null && response.need_up_msg;
    }

    public static boolean needsVerification() {
        UserInfo.LoginResponse response = response();
        return response != null && (response.isNeedCode == 1 || response.newDeviceBindPhone);
    }

    public static boolean isVerified() {
        return getLoginMode() == 1;
    }

    public static boolean isTokenExpired() {
        return PassportSession.isLoggedIn() && TextUtils.isEmpty(VipUtil.getAuthCookie());
    }

    public static boolean isMobileLogin() {
        return "login_last_by_mobile".equals(app.util7.LoginPreference.getLastLoginWay());
    }

    public static boolean isWebLogin() {
        UserInfo.LoginResponse response = response();
        return response != null && !TextUtils.isEmpty(response.bind_type) && response.bind_type.startsWith("web");
    }

    public static boolean isRemembered() {
        return !TextUtils.isEmpty(app.util7.LoginPreference.getLastLoginWay());
    }

    public static String getSavedPassword() {
        return switches().getString("saved_password", "");
    }

    public static boolean isNewUser() {
        UserInfo.LoginResponse response = response();
        return response != null && response.jointime > 0
                && System.currentTimeMillis() / 1000 - response.jointime < 24 * 3600;
    }

    public static boolean isRegistered() {
        UserInfo.LoginResponse response = response();
        return response != null && response.jointime > 0;
    }

    public static boolean isAgreementAccepted() {
        UserInfo.LoginResponse response = response();
        return response != null && "1".equals(response.accept_notice);
    }

    /** Whether the profile says the user is an adult: a birthday at least 18 years ago. */
    public static boolean isAdult() {
        UserInfo.LoginResponse response = response();
        if (response == null || TextUtils.isEmpty(response.birthday) || response.birthday.length() < 4) {
            return false;
        }
        try {
            // The stored birthday is Unix seconds (EditPersonalInfoFragment saves it so); the user
            // is an adult from the 18th birthday on.
            java.util.Calendar adultFrom = java.util.Calendar.getInstance();
            adultFrom.setTimeInMillis(Long.parseLong(response.birthday.trim()) * 1000);
            adultFrom.add(java.util.Calendar.YEAR, 18);
            return !adultFrom.after(java.util.Calendar.getInstance());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isMinor() {
        UserInfo.LoginResponse response = response();
        return response != null && !TextUtils.isEmpty(response.birthday) && !isAdult();
    }

    public static boolean hasScope(String scope) {
        UserInfo.LoginResponse response = response();
        return response != null && !TextUtils.isEmpty(scope) && response.privilege_content != null
                && response.privilege_content.contains(scope);
    }

    public static String getMaskedValue(String value) {
        if (TextUtils.isEmpty(value) || value.length() < 7) {
            return value;
        }
        return value.substring(0, 3) + "****" + value.substring(value.length() - 4);
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    /** The app's string resource of that name, or the name itself when there is none. */
    public static String getLocalizedText(String name) {
        Context context = PassportSession.getAppContext();
        int id = TextUtils.isEmpty(name) ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }

    public static void clearSmsCache() {
        switches().edit().remove("sms_token").remove("sms_time").apply();
    }

    public static String getDefaultAgentId() {
        UserInfo.LoginResponse response = response();
        return response == null || response.agenttype == null ? "" : response.agenttype;
    }

    public static UserInfo.VipListBean getVipList() {
        return VipUtil.getFirstValidVipBean();
    }

    public static String getVipCodeByCode(String type) {
        UserInfo.VipListBean bean = vip(type);
        return bean == null ? "" : bean.code;
    }

    public static String getVipExpireByCode(String type) {
        UserInfo.VipListBean bean = vip(type);
        return bean == null ? "" : bean.deadline;
    }

    public static long getExpireTime() {
        UserInfo.VipListBean bean = VipUtil.getFirstValidVipBean();
        return bean == null ? 0 : bean.endTime;
    }

    public static boolean isExpired() {
        return PassportSession.isLoggedIn() && !VipUtil.getVipList().isEmpty() && VipUtil.getFirstValidVipBean() == null;
    }

    private static UserInfo.SportVip sportVip() {
        UserInfo.LoginResponse response = response();
        return response == null ? null : response.sportVip;
    }

    public static boolean isSportVip() {
        UserInfo.SportVip vip = sportVip();
        return vip != null && "1".equals(vip.status);
    }

    public static String getSportVipName() {
        UserInfo.SportVip vip = sportVip();
        return vip == null || vip.level == null ? "" : vip.level;
    }

    public static String getSportVipExpireTime() {
        UserInfo.SportVip vip = sportVip();
        return vip == null || vip.deadline == null ? "" : vip.deadline;
    }

    public static String getSportVipRaw() {
        UserInfo.SportVip vip = sportVip();
        return vip == null ? "" : vip.toString();
    }

    public static boolean isStudentVip() {
        UserInfo.VipListBean bean = VipUtil.getFirstValidVipBean();
        return bean != null && "student".equals(bean.productType);
    }

    public static boolean isVipActive() {
        UserInfo.VipListBean bean = VipUtil.getFirstValidVipBean();
        return bean != null && "1".equals(bean.autoRenew);
    }

    /** The user's info as "uid;name[;vip types]" for the callers that hand it on; with includeVip the vip types follow. */
    public static String buildVipInfo(boolean includeVip) {
        String info = VipUtil.getUserId() + ";" + VipUtil.getUserName();
        return includeVip ? info + ";" + VipUtil.getAllVipTypes() : info;
    }

    /** The image uri (from the API server that the setting names) of a QR code carrying a token-login link. */
    public static Uri buildTokenLoginUri(String agentType, String token, int loginType) {
        String server = network.ServerConfig.getInstance().getApiServer();
        String link = Uri.parse(server).buildUpon().appendEncodedPath("passport/qrlogin")
                .appendQueryParameter("agenttype", agentType)
                .appendQueryParameter("token", token)
                .appendQueryParameter("type", String.valueOf(loginType)).build().toString();
        return Uri.parse(server).buildUpon().appendEncodedPath("passport/qrcode").appendQueryParameter("data", link).build();
    }
}

/*
 * Declares the account and session contract. It pairs synchronous getters and flags with methods
 * that deliver results through a Callback typed to the result, plus page launchers taking a
 * Context or Activity. Listeners of type SessionListener are registered and removed through a
 * matching pair of methods. Many signatures repeat those of PassportAsyncApi exactly. One class
 * can therefore implement both interfaces, with a single method serving each such pair.
 */
package passport.api2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.callback4.HttpRequest;

import passport.api.PassportConfig;
import passport.api.SessionListener;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.LinkedList;
import java.util.TreeMap;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public interface PassportApi {
    /**
     * Its signature matches PassportAsyncApi.loginAsync, so a class implementing both interfaces
     * provides one method for the two.
     */
    void loginAsync(Bundle bundle, Callback<PassportExBean> callback);
    boolean isSecure();
    String getCookieName();
    /**
     * The only value a Callback<Void> can receive is null, so it signals completion without a
     * result.
     */
    void verifyAsync(String code, Callback<Void> callback);
    /**
     * Marked deprecated, but every implementing class must still define it while the interface
     * declares it.
     */
    @Deprecated
    void setDebug(boolean debug);
    void setAutoRefresh(boolean autoRefresh, Callback<Void> callback);
    void launchLoginPage(Activity activity);
    void reset();
    String queryAccountField(String field);
    UserInfo getCachedUserInfo();
    void fetchUserAsync(Callback<String> callback);
    boolean isReady();
    int getLevel();
    void saveKeyValue(String key, String value);
    void bindAsync(String phone, Callback<Void> callback);
    void openPage(Context context, Bundle bundle);
    void requestLoginCode(Context context, String phone, int type, Callback<String> callback);
    boolean isAutoLogin();
    void fetchNameAsync(String name, Callback<String> callback);
    String getCurrentAccount();
    void saveLoginInfo(String account, String token, String type, String extra);
    String getAgentId();
    String getMaskedValue(String value);
    void setSellVip(String value);
    String getClientId();
    String getSign(boolean sign);
    void fetchLoginHistory(Context context, Callback<JSONObject> callback);
    void verifyDevice(Callback<Void> callback);
    /**
     * Unlike the other callback methods, this one takes the Callback first and the int second.
     */
    void requestCaptcha(Callback<String> callback, int type);
    void showDialog(Context context, int type, String title, String text);
    boolean isValidPhone(String phone);
    boolean isEmailBound(String email);
    void startFaceVerify(Context context, PassportConfig config, SessionListener sessionListener);
    boolean isHidden();
    boolean isGuest();
    boolean isCustom();
    void fetchProfile(Context context, Callback<JSONObject> callback);
    /**
     * Takes a TreeMap rather than any Map, so the entries a caller passes are held and iterated in
     * key order.
     */
    void saveParams(TreeMap<String, String> params);
    boolean isOfflineMode();
    void checkAccount(String account, Callback<String> callback);
    boolean isChildMode();
    void clearCache();
    void fetchDetail(Callback<String> callback);
    void launchOneKeyLogin(Context context, String appId, String token, int type, String extra);
    boolean isSupported();
    void refreshSession(Callback<Void> callback);
    void sendBindRequest(String phone, Callback<String> callback);
    boolean isAdult();
    boolean isLoginInProgress();
    void fetchCookie(Callback<String> callback);
    void unbindAccount(String account, Callback<String> callback);
    /**
     * The Callback is raw here, so the signature does not fix the type of value passed to it.
     */
    void startRegister(Context context, Bundle bundle, Callback callback);
    boolean isValidEmail(String email);
    boolean isLocked();
    String getSecurityLevel();
    String getDisplayName(String name);
    void resetCaches();
    void fetchUserExtra(Callback<JSONObject> callback);
    void submitFeedback(String content, String contact, Callback<String> callback);
    int getUserType();
    void fetchBindInfo(Callback<UserBindInfo> callback);
    boolean isLoginEnabled();
    Bundle getStateBundle();
    void resetSession();
    /**
     * The result type is nested inside UserInfo, not a top-level model class.
     */
    void fetchLoginResponse(String token, Callback<UserInfo.LoginResponse> callback);
    void fetchRecommend(Callback<Void> callback);
    /**
     * Deprecated, but it stays part of the contract for every implementation.
     */
    @Deprecated
    void setLegacyToken(String token);
    boolean isBound();
    void fetchPassport(Callback<PassportExBean> callback);
    /**
     * Looks up one UserInfo.VipListBean by packageId. getVipList returns the same type with no
     * key, and queryVipItem takes the same key but returns nothing.
     */
    UserInfo.VipListBean getVipItem(String packageId);
    /**
     * Pairs with removeListener, which takes the same SessionListener type.
     */
    void addListener(SessionListener listener);
    void fetchVipInfo(Callback<JSONObject> callback);
    void resetLocalData();
    /**
     * Deprecated, yet still required of any implementing class.
     */
    @Deprecated
    void onLegacyInit();
    boolean isPending();
    /**
     * Its result arrives as a boxed Integer. A null delivered there throws NullPointerException if
     * the caller unboxes it to int.
     */
    void fetchSessionData(Callback<Integer> callback);
    /**
     * Returns long, as do the other time getters, while getServerTime returns int.
     */
    long getLastActive();
    long getLastLoginTime();
    void refresh();
    void openAccountPage(Activity activity);
    void fetchSettings(String key, Callback<JSONObject> callback);
    void verifyBundle(Bundle bundle, Callback<String> callback);
    String getRawSession(boolean mask);
    String getDeviceId();
    void logout();
    void clearParamCache();
    /**
     * This method also takes a raw Callback, so the result type is left open.
     */
    void openSettingsPage(Context context, Bundle bundle, Callback callback);
    void fetchAccountInfo(Callback<PassportExBean> callback);
    boolean isCertified();
    void setUserInfo(UserInfo info);
    void fetchPermission(String permission, Callback<String> callback);
    /**
     * Its result arrives as a boxed Boolean, so unboxing a null value to boolean throws
     * NullPointerException.
     */
    void fetchFlag(Callback<Boolean> callback);
    /**
     * Counterpart of addListener for the same SessionListener type.
     */
    void removeListener(SessionListener listener);
    void putExtra(String key, String value);
    String getUserName();
    void launchWebLogin(Context context, String url, String reason);
    void markRead();
    String getSecret();
    String getEmail();
    String getHash();
    boolean isSmsEnabled();
    boolean isSmsSupported();
    String getAccountId();
    void fetchStringAsync(Callback<String> callback);
    void fetchAccountJson(Callback<JSONObject> callback);
    boolean isMobileLogin();
    String getStatus();
    void fetchAuthResult(Context context, Callback<String> callback);
    String getRegion();
    boolean isTokenExpired();
    void clearSmsCache();
    String getPhoneNumber();
    void submitProfile(String appId, String token, String account, String type, String extra);
    String getUserIcon();
    boolean isEmailVerified();
    JSONObject getUserJson();
    boolean isVip();
    void fetchStatusAsync(Callback<String> callback);
    /**
     * Returns int, unlike the long values from getLastActive, getLastLoginTime, getExpireTime and
     * getRegisterTime.
     */
    int getServerTime();
    String getPhoneMask();
    void verifySms(Context context, Callback<String> callback);
    String getAvatarUrl();
    void refreshAsync(Bundle bundle, Callback<PassportExBean> callback);
    String getQueryValue(String key);
    void fetchFriends(Callback<Void> callback);
    String getToken();
    void fetchTrustedDevices(Callback<Void> callback);
    void fetchKeyAsync(String key, Callback<PassportExBean> callback);
    String getUserStatus();
    boolean isLoggedIn();
    String getLoginName();
    long getExpireTime();
    int getRequestCode();
    String getUserId();
    String getRawCookie();
    String encryptValue(String value);
    void openHelp(Context context);
    String getCountryCode();
    void fetchListAsync(Callback<String> callback);
    boolean isRegisteredEmail();
    boolean isRegistered();
    void clearAccount();
    void fetchQrCode(Callback<Void> callback);
    void fetchTypeAsync(String type, Callback<String> callback);
    /**
     * Deprecated along with onLegacyInit and onLegacyLogin; implementations must still provide it.
     */
    @Deprecated
    void onLegacyReset();
    @Deprecated
    void onLegacyLogin();
    void saveCookie(String name, String value);
    String getGender();
    void fetchCodeAsync(int code, Callback<String> callback);
    boolean checkCookie(String cookie);
    void setAccountName(String name);
    /**
     * The raw Callback here sits between the Context and the url, an order callers must match.
     */
    void routeToPage(Context context, Callback callback, String url);
    void fetchDeviceAsync(Callback<String> callback);
    boolean isExpired();
    boolean isAutoRenew();
    String getNickname(boolean mask);
    boolean isMinor();
    boolean isFirstRun();
    boolean isNewDevice();
    void reportEvent(int type, String page, int rseat, int block);
    void setAutoLogin(boolean autoLogin);
    String getBirthday();
    void requestPermissionAsync(Context context, int type, Callback<String> callback);
    boolean isUpgradeNeeded();
    String getConfigValue(String key);
    void refreshCache();
    String getVipLevel();
    void sendCodeAsync(String phone, Callback<Void> callback);
    boolean hasPassword();
    /**
     * Uses the same packageId key as getVipItem but has a void return, so no bean comes back from
     * this call.
     */
    void queryVipItem(String packageId);
    long getRegisterTime();
    void notifyLogout();
    boolean isPlayOnly();
    boolean isLoginPending();
    void updateFromBundle(boolean expired, Bundle bundle);
    void fetchVersionAsync(Callback<String> callback);
    void verifyAccount(String account, Callback<String> callback);
    void sendEmailCode(String email, Callback<Void> callback);
    boolean isSignedIn();
    void submitBundle(Bundle bundle, Callback<String> callback);
    void fetchSessionAsync(Callback<Integer> callback);
    boolean isWeixinBound();
    /**
     * Declared to return the concrete LinkedList type, not List, so implementations must return
     * that class or a subclass.
     */
    LinkedList<String> getSubAccounts();
    String getSid(boolean mask);
    void setAccessToken(String token);
    /**
     * The parameter is an HttpRequest, not a Callback.
     */
    void addCallback(HttpRequest request);
    void syncUserInfo(Callback<Void> callback);
    boolean isEnabled();
    String getVipDeadline();
    boolean isActive();
    void submitBeanAsync(PassportExBean bean, Callback<String> callback);
    boolean isAvailable();
    boolean isVerified();
    void setLoginMode(int mode);
    /**
     * Takes no key and returns a single UserInfo.VipListBean, the same type getVipItem returns for
     * a packageId.
     */
    UserInfo.VipListBean getVipList();
    void fetchCountryAsync(Callback<String> callback);
    boolean isTrusted();
    boolean isRestricted();
    boolean isFrozen();
    boolean isMember();
    void fetchConfigAsync(Callback<String> callback);
    boolean isAuthorized();
    boolean isOnline();
    void setPrivacyAccepted(boolean accepted);
    boolean hasScope(String scope);
    void fetchTokenAsync(String token, Callback<String> callback);
    void fetchPrivacy(Callback<String> callback);
    /**
     * Deprecated but still declared, so every implementation must answer it.
     */
    @Deprecated
    boolean isLegacyLogin();
    boolean isPhoneBound();
    void openBindPage(Context context, Callback<String> callback);
    void resetAsync();
    void setLastAccount(String account);
    String getAreaCode();
    UserInfo getUserInfo();
    boolean isVipExpired();
    /**
     * Returns its boolean directly; no callback is taken.
     */
    boolean isBoundAsync(String value);
    int getAgeLevel();
    boolean isSilentLogin();
    void stopSync();
    void updateBeanAsync(PassportExBean bean, Callback<Void> callback);
    void startAuthorize(Context context, Callback<String> callback);
    String getPlatformId();
    JSONObject getExtraJson();
}

package api.params;

import app.net2.DelegatingRequestWrapper;

import okhttp3.Interceptor;

/**
 * The per-request values of the signed-in user and the device that the API clients, pingbacks
 * and interceptors read. The host (AppBootstrap) supplies the session values; the members below
 * them are the names the callers use for the same values. The ad platform (p1) and creative id
 * that an opened action link carries are kept here for later requests.
 */
public abstract class AuthParam {

    private volatile String p1 = "";
    private volatile String creativeId = "";

    public abstract String getRegionCode();

    public abstract void setUserCookie(String cookie);

    public abstract boolean isLogin();

    public abstract String getBrand();

    public abstract String getPlatformName();

    public abstract String getUserId();

    public abstract String getImei();

    /** The auth cookie of the signed-in user. */
    public abstract String getToken();

    public abstract int getIsNew();

    public abstract String getModel();

    public abstract void setUserToken(String token);

    public abstract String getMacAddress();

    public abstract String getOaid();

    public abstract String getGrayId();

    public abstract String getChannel();

    public abstract String getSmDeviceId();

    public abstract String getDfp();

    public abstract String getUserName();

    public abstract String getUserType();

    /** Rewrites each API request's target (host and scheme) from the current global config. */
    public abstract DelegatingRequestWrapper getRequestWrapper();

    public abstract boolean isGuestMode();

    public abstract boolean isEnabled();

    /** Entry source of the session ("vfrm"). */
    public abstract String getVfrm();

    /** How the user signed in ("xc_dlfs"). */
    public abstract String getLoginType();

    /** Network type, "wifi" on Wi-Fi. */
    public abstract String getNetstat();

    public abstract boolean isMinMode();

    public abstract String getQpdisSpe();

    public abstract boolean isChannelHidden();

    public abstract String getExt();

    public abstract boolean isUidEnabled();

    /** How the app was first entered ("inistype"). */
    public abstract String getInitType();

    public abstract String getHuMirror();

    public abstract String getDe();

    public abstract String userIcon();

    public boolean isLoggedIn() {
        return isLogin();
    }

    public String getAuthCookie() {
        return getToken();
    }

    public String authcookie() {
        return getToken();
    }

    public String getAuthToken() {
        return getToken();
    }

    /** The user id, as the sensor reports name it. */
    public String getContext() {
        return getUserId();
    }

    public String getFingerprint() {
        return getDfp();
    }

    public String getVideoStartParam() {
        return getDfp();
    }

    public String getSmQyid() {
        return getSmDeviceId();
    }

    public int getNewUser() {
        return getIsNew();
    }

    public int getNewUserFlag() {
        return getIsNew();
    }

    public String getXcDlfs() {
        return getLoginType();
    }

    public String getDlfs() {
        return getLoginType();
    }

    public String getExtInfo() {
        return getExt();
    }

    /** Free-flow (carrier data) features stay off in guest mode. */
    public boolean isRestricted() {
        return isGuestMode();
    }

    public void setP1(String p1) {
        this.p1 = p1 == null ? "" : p1;
    }

    public String getAdplt() {
        return p1;
    }

    public String getAdPlatform() {
        return p1;
    }

    public String getPlatform() {
        return p1;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId == null ? "" : creativeId;
    }

    public String getAdcrid() {
        return creativeId;
    }

    public String getAdCreativeId() {
        return creativeId;
    }

    public String getChannelId() {
        return creativeId;
    }

    /** Hands every request through getRequestWrapper() before it goes out: those that match its pattern are rewritten. */
    public Interceptor getAuthInterceptor() {
        return chain -> chain.proceed(getRequestWrapper().apply(chain.request()));
    }
}

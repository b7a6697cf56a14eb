/*
 * Holds process-wide settings for the app's embedded web pages and turns them into what those
 * pages receive: a user-agent string, a JSON init payload, cookies and default share info. One
 * shared instance, reached through getInstance, stores the version names and channel key written
 * by init and the room and anchor IDs written by setRoomInfo, and the static helpers read them
 * back from it. Until init runs the version names are null, so init should come before
 * getAgentString, getVersion, getJInitData or updateCookies. clearCookie removes all cookies,
 * including any that updateCookies wrote.
 */
package com.iqiyi.ishow.web.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.iqiyi.ishow.beans.ShareInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.web.model.JInitData;

import app.net2.ApiHolder;
import app.util4.AppUtils;
import app.widget.DensityUtils;
import app.log10.Logger2;
import app.platform2.PlatformInfo;
import app.config6.RuntimeUtils;
import app.account2.ServiceConfig;

import org.velreren.pluginlibrary.utils.ContextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QXWebCore {

    /**
     * Fixed slogan placed directly after the app name to form the default share description.
     */
    private static final String WEB_VIEW_SHARE_CONTENT = "直播，快乐随你每一秒。";

    /**
     * Default channel key, which init keeps unless the builder was given another one.
     */
    public static final String APK_EXPORT_PARAM_MKEY = "201850069bc60ac4c91a62fec4ca6c34";
    /**
     * Key that isFromGooglePlay compares the stored channel key against.
     */
    public static final String GOOGLE_PLAY_EXPORTED_KEY = "20004006fa31a0cd1ead42e82b3c7c9c";

    /**
     * Version names written by init; wherever a version is produced, the gray name wins when set
     * and the big name is the fallback.
     */
    private String bigVersionName = null;
    private String grayVersionName = null;
    /**
     * Filled lazily by getDefaultWebShareInfo and null until the first share request.
     */
    private String static_file_domain = null;
    private String iqiyiVersion = null;
    private String exprot_key_value = APK_EXPORT_PARAM_MKEY; //记录从哪个渠道下载的 apk 包
    /**
     * Written together by setRoomInfo; getJInitData sends them as empty strings while they are
     * null.
     */
    private String roomID = null;
    private String anchorID = null;

    /**
     * Initialization-on-demand holder: the JVM creates sInstance once, when getInstance first
     * touches LazyHolder, with no explicit locking.
     */
    public static class LazyHolder {
        private static final QXWebCore sInstance = new QXWebCore();

        private LazyHolder() {
        }
    }

    /**
     * Removes all cookies, session ones too, and flushes so the removal reaches storage. A
     * NoClassDefFoundError from the cookie classes is swallowed, and the call then leaves cookies
     * as they were.
     */
    public static void clearCookie(Context context) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } catch (NoClassDefFoundError ignored) {
        }

    }

    /**
     * Returns the literal "exception" when there is no WebView or no settings. As a side effect it
     * turns off file access and password saving on the given WebView, so calling it only to read
     * the string still changes that WebView's settings.
     */
    public static String getAgentString(WebView webView) {
        if(webView==null || webView.getSettings()==null){
            return "exception";
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);

        String user_agent = webSettings.getUserAgentString();

        // Debug is checked before test, so a build flagged as both gets the plugin marker.
        user_agent += (RuntimeUtils.getDebugBuild()) ? " MelmetorPlugin Version/" : (RuntimeUtils.getTestBuild()) ? " BxgApp Version/" : " MelmetorApp Version/";

        // The check here is for blank, while getVersion checks for empty. A whitespace-only gray
        // name is therefore skipped in the agent string but returned by getVersion.
        if (!StringUtils.isBlank(getInstance().grayVersionName)) {
            user_agent += getInstance().grayVersionName;
        } else {
            user_agent += getInstance().bigVersionName;
        }

        Logger2.logOff("QX_WEB", "webcore-getAgentString:" + user_agent);

        return user_agent;
    }

    /**
     * Builds the JSON payload for a page's init call. With no connection source the account fields
     * stay as JInitData creates them. Logged out, they are set to empty strings. Logged in, the
     * uid from getUid is replaced by the user info's user_id whenever user info exists. Anchor and
     * room IDs go out as empty strings when unset, dfp is set only when an auth parameter object
     * exists, and the version comes from getVersion.
     */
    public static String getJInitData() {
        JInitData initData = new JInitData();
        if(ServiceConfig.getInstance().getConSource()!=null) {
            if (ServiceConfig.getInstance().getConSource().isLogin()) {
                initData.setAuthcookie(ServiceConfig.getInstance().getConSource().getAuthCookie());
                initData.setUid(ServiceConfig.getInstance().getConSource().getUid());

                if (ServiceConfig.getInstance().getConSource().getUserInfo() != null) {
                    initData.setUserIcon(ServiceConfig.getInstance().getConSource().getUserInfo().getUser_icon());
                    initData.setUserName(ServiceConfig.getInstance().getConSource().getUserInfo().getNick_name());
                    initData.setUid(ServiceConfig.getInstance().getConSource().getUserInfo().getUser_id());
                }
            } else { // logout
                initData.setAuthcookie("");
                initData.setUid("");
                initData.setUserIcon("");
                initData.setUserName("");
            }
        }

        initData.setVersion(getVersion());
        initData.setQyid(ApiHolder.getInstance().getBaseParam().getQyid());
        initData.setAnchorId(StringUtils.nullToEmpty(getInstance().getAnchorID()));
        initData.setRoomId(StringUtils.nullToEmpty(getInstance().getRoomID()));


        if (ApiHolder.getInstance().getAuthParam() != null) {
            initData.setDfp(ApiHolder.getInstance().getAuthParam().getDfp());
        }
        initData.setIqiyiVersion(getInstance().iqiyiVersion);

        return AppUtils.gson.toJson(initData);
    }

    /**
     * 初始化中设定的版本号
     */

    public static String getVersion() {
        // Example: gray null and big "B" give "B", while gray "G" gives "G" whatever big holds.
        String version = !TextUtils.isEmpty(getInstance().grayVersionName) ? getInstance().grayVersionName : getInstance().bigVersionName;
        return version;
    }

    /**
     * A null builder keeps the previous values. Otherwise all four fields are overwritten, null
     * included. An unset channel key reverts to APK_EXPORT_PARAM_MKEY.
     */
    public static void init(Builder builder) {

        if (builder == null) {
            return;
        }

        getInstance().bigVersionName = builder.getBigVersionName();
        getInstance().grayVersionName = builder.getGrayVersionName();
        getInstance().exprot_key_value = builder.getExprot_key_value();
        getInstance().iqiyiVersion = builder.getIqiyiVersion();

        Logger2.logOff("QX_WEB", "webcore-init,bigversion:" + builder.getBigVersionName()
                + ", grayversion:" + builder.getGrayVersionName() + ", iqiyiVersion:" + builder.getIqiyiVersion());

    }

    public static QXWebCore getInstance() {
        return LazyHolder.sInstance;
    }

    /**
     * Only debug builds swap the context for ContextUtils.getOriginalContext; other builds return
     * the argument as is.
     */
    public static Context getWebViewContext(Context context) {

        if (RuntimeUtils.getDebugBuild()) {
            return ContextUtils.getOriginalContext(context);
        } else {
            return context;
        }
    }

    /**
     * 初始化的builder类
     */
    public static class Builder {
        public String bigVersionName = null;
        public String grayVersionName = null;
        private String iqiyiVersion = null;
        /**
         * Starts at APK_EXPORT_PARAM_MKEY, which is why init falls back to that key; passing null
         * to the setter makes init store null.
         */
        private String exprot_key_value = APK_EXPORT_PARAM_MKEY;

        public Builder setBigVersionName(String bigVersionName) {
            this.bigVersionName = bigVersionName;
            return this;
        }

        public Builder setGrayVersionName(String grayVersionName) {
            this.grayVersionName = grayVersionName;
            return this;
        }

        public String getGrayVersionName() {
            return grayVersionName;
        }

        public String getBigVersionName() {
            return bigVersionName;
        }

        public Builder setIqiyiVersion(String iqiyiVersion) {
            this.iqiyiVersion = iqiyiVersion;
            return this;
        }

        public String getIqiyiVersion() {
            return iqiyiVersion;
        }

        public Builder setExprot_key_value(String exprot_key_value) {
            this.exprot_key_value = exprot_key_value;
            return this;
        }

        public String getExprot_key_value() {
            return exprot_key_value;
        }

    }

    /**
     * Writes the app's identity cookies only when the URL's host is one of the four listed domains
     * or a dot-separated subdomain of one. An empty URL, a URL without a host or any other host
     * leaves cookies untouched. Most cookies are keyed by host alone, while P00001 is keyed by the
     * full URL. An exception inside the try stops the remaining writes and is only printed, so
     * cookies already set stay set.
     */
    public static void updateCookies(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Runs outside the try block, so a failure here reaches the caller.
        CookieSyncManager.createInstance(context);

        try {

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return;
            }
            if (isHostInDomain(host, "velreren.com") || isHostInDomain(host, "iqiyi.com")
                    || isHostInDomain(host, "qiyi.domain") || isHostInDomain(host, "pps.tv")) {
                cookieManager.setCookie(host, "app_key=" + ServiceConfig.getInstance().getAuxSource().getAppKey());            //app_key
                cookieManager.setCookie(host, "platform=" + PlatformInfo.platformCode);
                cookieManager.setCookie(host, "version=" + getVersion());

                cookieManager.setCookie(host, "qyid=" + ApiHolder.getInstance().getBaseParam().getQyid());
                cookieManager.setCookie(host, "netstat=" + DensityUtils.getNetworkState()); //网络信息

                cookieManager.setCookie(host, "sm_qyid=" + ServiceConfig.getInstance().getAuxSource().getSmQyid());
                // vfrm is written only when an auth parameter object exists.
                if (ApiHolder.getInstance().getAuthParam() != null) {
                    cookieManager.setCookie(host, "vfrm=" + ApiHolder.getInstance().getAuthParam().getVfrm());
                }

                try {
                    // The user agent is URL-encoded as UTF-8 so its spaces and separators stay
                    // inside a single cookie value. If encoding fails, only this cookie is skipped
                    // and the rest are still written.
                    cookieManager.setCookie(host, "ua=" + URLEncoder.encode(DensityUtils.getUserAgent(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //authcookie
                String authCookie = ServiceConfig.getInstance().getConSource().getAuthCookie();
                // An empty auth cookie writes neither auth entry, and nothing here deletes entries
                // set earlier; clearCookie is what removes them.
                if (!TextUtils.isEmpty(authCookie)) {
                    cookieManager.setCookie(host, "authcookie=" + authCookie);
                    cookieManager.setCookie(url, "P00001=" + authCookie);
                }

                // Persists the writes to storage right away instead of waiting for the platform's
                // own sync.
                cookieManager.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Suffix matching requires a dot boundary: "a.velreren.com" matches "velreren.com", while "xqiyi.com"
     * does not. The comparison is case-sensitive.
     */
    private static boolean isHostInDomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * The title is kept as given; the share action encodes it. The static file domain is fetched
     * once and cached. While it is empty, the image falls back to the iqiyipic.com host.
     */
    public ShareInfo getDefaultWebShareInfo(Context context, String url, String title) {
        ShareInfo info = new ShareInfo();
        info.url = url;

        // App name from resources followed by the slogan, with no separator.
        info.desc = context.getString(R.string.app_name) + WEB_VIEW_SHARE_CONTENT;

        info.title = title;

        // Only null triggers the lookup. An empty result is cached and keeps the fallback host for
        // good, while a null result is looked up again on the next call.
        if (static_file_domain == null) {
            static_file_domain = ServiceConfig.getInstance().getAuxSource().getStaticFileDomain();
        }
        info.img = "https://www." + (TextUtils.isEmpty(static_file_domain) ? "iqiyipic.com" : static_file_domain) + "/melmetor/fix/app/qx_logo.png";

        return info;
    }

    /**
     * Overwrites both IDs in the shared instance; every later getJInitData call sends them.
     */
    public void setRoomInfo(String anchor_id, String room_id) {
        anchorID = anchor_id;
        roomID = room_id;
    }

    public String getAnchorID() {
        return anchorID;
    }

    public String getRoomID() {
        return roomID;
    }

    /**
     * True only when init stored GOOGLE_PLAY_EXPORTED_KEY as the channel key; the comparison goes
     * through StringUtils.equalsNullable.
     */
    public boolean isFromGooglePlay(){
        return StringUtils.equalsNullable(exprot_key_value, GOOGLE_PLAY_EXPORTED_KEY);
    }
}

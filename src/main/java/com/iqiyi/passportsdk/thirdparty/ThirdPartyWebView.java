/*
 * Runs a third-party sign-in inside a WebView and turns the provider's final redirect into a
 * passport login. startLogin records the mode and loads a signed login page; the installed
 * WebViewClient then intercepts every navigation. Known callback URLs are replayed as POST
 * requests carrying the page's cookies, and the server's result code is routed to the
 * ThirdpartyLoginCallback through ThirdpartyLoginHelper.handleLoginCode. loginType and pageTag are
 * set when a page loads and read back when its callback arrives. setThirdpartyLoginCallback must
 * be called before any callback URL is reached.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app.util7.ActionReporter;
import com.iqiyi.melmetor.model.QXFingerPrintBean;
import app.util7.LogUtil2;
import app.util7.LoginErrorReporter;
import util.NetworkErrorLogger;
import app.util7.StringUtils2;
import app2.PassportSession;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import login.LoginManager;
import passport.http.CommonParams;
import passport.parse.LoginResponseParser;
import passport.parse.SnsBindParser;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ThirdPartyWebView extends EzWebView {
    /**
     * Written by loadLoginPage and loadQrScanLoginPage; read back to pick the page tag in
     * handleLoginCode and to reload the same provider on P01119.
     */
    public int loginType;
    /**
     * Derived from loginType when a page loads, and handed to LoginManager as the QR token on
     * every intercepted URL.
     */
    public String pageTag;
    /**
     * Defaults to true; startLogin overwrites it before each page load.
     */
    public boolean qrScanMode = true;
    public ThirdpartyLoginCallback loginCallback;
    /**
     * Public and only read in this class, where it is passed to SnsBindParser when the bind
     * callback answers.
     */
    public int lastLoginState;

    public ThirdPartyWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors install the client, so no navigation in this view bypasses
        // shouldOverrideUrlLoading.
        setupWebViewClient();
    }

    public ThirdPartyWebView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebViewClient();
    }

    public final void setupWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Both branches end in handleNormalLoginUrl; the scan branch only adds its own
                // debug log first.
                if (isQrScanMode()) {

                    return handleQrScanLoginUrl(view, url);
                } else {

                    return handleNormalLoginUrl(view, url);
                }
            }
        });
    }

    /**
     * Always returns true, so the WebView never navigates by itself: a callback URL becomes a
     * background request, and any other URL is loaded explicitly through view.loadUrl.
     */
    public boolean handleNormalLoginUrl(WebView view, String url) {
        /**
         * 设置一下pageTag
         */
        LoginManager.getInstance().setQrToken(pageTag);
        LogUtils2.logDebug("ThirdPartyWebView--->", "h5NormalLogin url is : " + url);
        // Each pattern is host plus path checked by isUrlMatch, so query strings are ignored and
        // only https URLs qualify.
        if (isUrlMatch(url, "passport.videoservice.example/apis/thirdparty/callback.action")
                || isUrlMatch(url, "passport.videoservice.example/apis/thirdparty/wxcallback.action")
                || isUrlMatch(url, "passport.streamsite.example/apis/thirdparty/streamsite_oauth_callback.action")
                || isUrlMatch(url, "passport.videoservice.example/apis/thirdparty/facebook_callback.action")
                || isUrlMatch(url, "passport.videoservice.example/oauth/callback.php")
                || isUrlMatch(url, "i.streamsite.example/oauth/videoservice_oauth_callback.php")
                || isUrlMatch(url, "passport.videoservice.example/oauth/closepage.php")) {


            // Throws NullPointerException here if no callback was set, before any request is sent.
            getThirdpartyLoginCallback().beforeLogin();

            Map<String, String> headers = new HashMap<>();
            // The cookies the page gathered for this URL are forwarded, so the server sees the
            // same session the provider page built.
            String cookies = CookieManager.getInstance().getCookie(url);
            String cookieHeader = NameValidator.getCookieValue(cookies, "");
            headers.put("Cookie", cookieHeader);
            // POSTs the callback URL with the app version appended, retrying once; ResponseParser
            // hands back the raw JSON text for LoginResponseParser.
            HttpRequest<String> request = HttpRequest.create(String.class)
                    .setUrl(CommonParams.appendAppVersion(url))
                    .setHeaders(headers)
                    .setParser(new ResponseParser())
                    .setRetryCount(1)
                    .setPost()
                    .setCallback(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            UserInfo.LoginResponse response = new LoginResponseParser().parseLoginResponse(data);
                            LoginErrorReporter.getInstance().report(response.code, response.msg, url);
                            // P01119 restarts the flow instead of reporting it: loadLoginPage
                            // reloads the non-scan page for the same loginType.
                            if ("P01119".equals(response.code)) {
                                ThirdPartyWebView.startLoginType(ThirdPartyWebView.this,
                                        ThirdPartyWebView.getLoginType(ThirdPartyWebView.this));
                            } else {
                                // Every other code, success included, goes to handleLoginCode with
                                // the callback URL in front and the server message as the last
                                // text argument.
                                ThirdpartyLoginHelper.handleLoginCode(url, ThirdPartyWebView.getLoginType(ThirdPartyWebView.this), response.code, response.msg,
                                        getThirdpartyLoginCallback());
                            }
                        }

                        @Override
                        public void onFailed(Object error) {
                            // A transport failure reaches the callback as empty code and message.
                            getThirdpartyLoginCallback().onFailed("", "");
                            NetworkErrorLogger.logError("ThirdpartyWebView", error, url);
                        }
                    });
            PassportSession.getVerifyApi().execute(request);


        } else if (isUrlMatch(url, "passport.videoservice.example/sns/oauthcallback.php")) {
            // The bind callback gets the same cookie forwarding but no appended app version, and
            // its result is only reported, never passed to the login callback.
            Hashtable<String, String> headers = new Hashtable<String, String>();
            headers.put("Cookie", NameValidator.getCookieValue(CookieManager.getInstance().getCookie(url), ""));
            HttpRequest<String> request = HttpRequest.create(String.class)
                    .setUrl(url)
                    .setHeaders(headers)
                    .setParser(new ResponseParser())
                    .setRetryCount(1)
                    .setPost()
                    .setCallback(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            String code = new SnsBindParser().parseBindResult(getLastLoginState(ThirdPartyWebView.this), data);
                            LoginErrorReporter.getInstance().report(code, "", url);
                            // Only A00000 counts as a successful bind; any other parsed code is
                            // reported as a failure.
                            if ("A00000".equals(code)) {
                                ActionReporter.reportSuccess("");
                            } else {
                                ActionReporter.reportFailure("ThirdpartyWebView");
                            }
                        }

                        @Override
                        public void onFailed(Object error) {
                            NetworkErrorLogger.logError("ThirdpartyWebView", error, url);
                        }
                    });
            PassportSession.getVerifyApi().execute(request);
        } else {
            // Any other URL is loaded in this view; with a null view it is dropped.
            if (view != null) {
                view.loadUrl(url);
            }
        }
        return true;
    }

    /**
     * parse scan callback url
     */
    public boolean handleQrScanLoginUrl(WebView view, String url) {
        LogUtils2.logDebug("ThirdPartyWebView--->", "h5QrScanTypeLogin url is : " + url);

        return handleNormalLoginUrl(view, url);
    }

    /**
     * parser json from response
     */
    public class ResponseParser implements app.callback4.ResponseParser<String> {
        @Override
        public String parse(JSONObject data) {
            return data.toString();
        }
    }

    public boolean isQrScanMode() {
        return qrScanMode;
    }

    public final boolean isUrlMatch(String url, String pattern) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getUserInfo() != null || host == null) {
            return false;
        }
        // The pattern is split at its first slash: the part before is the host, the rest, slash
        // included, is the path compared case-sensitively.
        int slash = pattern.indexOf('/');
        String patternHost = slash >= 0 ? pattern.substring(0, slash) : pattern;
        String patternPath = slash >= 0 ? pattern.substring(slash) : "";

        // pattern is host followed by path; both must match the https url exactly
        return patternHost.equalsIgnoreCase(host) && patternPath.equals(uri.getPath());
    }

    public ThirdpartyLoginCallback getThirdpartyLoginCallback() {
        // Fails fast with NullPointerException and this message when setThirdpartyLoginCallback
        // has not been called.
        return Objects.requireNonNull(loginCallback, "must call thirdpartyWebView.setThirdpartyLoginCallback");
    }

    public void setQrScanMode(boolean qrScanMode) {
        this.qrScanMode = qrScanMode;
    }

    public void setThirdpartyLoginCallback(ThirdpartyLoginCallback callback) {
        this.loginCallback = callback;
    }

    public static int getLoginType(ThirdPartyWebView thirdpartyWebView) {
        return thirdpartyWebView.loginType;
    }

    public static void startLoginType(ThirdPartyWebView thirdPartyWebView, int loginType) {
        thirdPartyWebView.loadLoginPage(loginType);
    }

    public static int getLastLoginState(ThirdPartyWebView thirdPartyWebView) {
        return thirdPartyWebView.lastLoginState;
    }

    /**
     * Moves the qd_sf query value into a pass-sign header: for "...&type=2&qd_sf=abc" the view
     * loads "...&type=2" with pass-sign set to abc. Everything from the last "&qd_sf=" onward is
     * cut, so the value is expected at the end of the URL.
     */
    public final void loadUrlWithQdSign(String url) {
        String qdSign = Uri.parse(url).getQueryParameter("qd_sf");
        Map<String, String> headers = new HashMap<>(1);
        if (!StringUtils2.isEmpty(qdSign)) {
            headers.put("pass-sign", qdSign);
            int index = url.lastIndexOf("&qd_sf=");
            url = url.substring(0, index);
        }
        loadUrl(url, headers);
    }

    /**
     * Records loginType and pageTag and resets LoginManager before building the URL, so the later
     * callback is matched to this provider. Type 28 uses its own endpoint without isapp and type;
     * all others pass the type to mobile_login.action.
     */
    public final void loadLoginPage(int loginType) {
        this.loginType = loginType;
        pageTag = NameValidator.getPageTagByType(loginType);
        LoginManager.getInstance().reset();
        String url, params;
        if (loginType == 28) {
            url = "https://passport.videoservice.example/apis/thirdparty/facebook_login.action";
            params = "app_version=" + StringUtils2.getAppVersion(PassportSession.getAppContext())
                    + "&envinfo=" + StringUtils2.encodeValue(QXFingerPrintBean.getDfp())
                    + "&verifyPhone=1";
        } else {
            url = "https://passport.videoservice.example/apis/thirdparty/mobile_login.action";
            params = "isapp=1&type=" + loginType
                    + "&app_version=" + StringUtils2.getAppVersion(PassportSession.getAppContext())
                    + "&envinfo=" + StringUtils2.encodeValue(QXFingerPrintBean.getDfp())
                    + "&verifyPhone=1";

        }

        // The parameters are signed first and then appended; loadUrlWithQdSign moves any qd_sf the
        // signed URL carries into a header.
        url = StringUtils2.buildUrl(url, CommonParams.signPostParams(params));
        loadUrlWithQdSign(url);
    }

    /**
     * The mode is stored before the page loads so the client routes the page's redirects by the
     * right branch.
     */
    public void startLogin(int loginType, boolean isQrScanLogin) {
        LogUtil2.logInfo("ThirdPartyWebView--->", "loginType is : " + loginType);
        setQrScanMode(isQrScanLogin);
        if (isQrScanLogin) {
            loadQrScanLoginPage(loginType);
        } else {
            loadLoginPage(loginType);
        }
    }

    /**
     * Same bookkeeping as loadLoginPage, but the scan endpoint takes ppage and no verifyPhone.
     */
    public final void loadQrScanLoginPage(int loginType) {
        this.loginType = loginType;
        pageTag = NameValidator.getPageTagByType(loginType);
        LoginManager.getInstance().reset();
        String url = "https://passport.videoservice.example/apis/thirdparty/nlogin.action?";
        url = StringUtils2.buildUrl(url,
                CommonParams.signPostParams("isapp=1&ppage=qiyi&type=" + loginType
                        + "&app_version=" + StringUtils2.getAppVersion(PassportSession.getAppContext())
                        + "&envinfo=" + StringUtils2.encodeValue(QXFingerPrintBean.getDfp())));
        loadUrlWithQdSign(url);
    }

}

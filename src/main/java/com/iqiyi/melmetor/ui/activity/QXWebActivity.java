/*
 * Web page activity that adds sharing and link handling on top of its base web activity.
 * showShareDialog sends a click pingback and then opens a share action whose query string is built
 * from the ShareInfo fields. shouldOverrideUrlLoading sorts each navigation by scheme and host:
 * payment and other non-http links go to outside apps, app page links go to handlePageUri, a
 * phone-binding link updates the login session and closes the page, and http links reload in the
 * WebView. For page code 2, handlePageUri calls handleBannerGoto, which asks the server where a
 * banner leads and opens a live room, a replay or a room list.
 */
package com.iqiyi.melmetor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.iqiyi.ishow.beans.ShareGoTo;
import com.iqiyi.ishow.beans.ShareInfo;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.core.aroute.intent.VideoReplayIntent;
import com.iqiyi.ishow.web.QXBaseWebActivity;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.api.QXApi;

import app.config2.UserSession;
import app.account2.ServiceConfig;
import app.alert.AlertManager;
import app.api.ActionCallback2;
import app.api.network.ApiManager;
import app.action.ActionRouter;
import app.notify.NotificationCenter;
import app2.PassportSession;
import analytics.PingbackReporter;
import outcome.ApiResponse;
import app.router.PageRouter;
import app.util4.UrlWhitelistChecker;

import java.net.URLEncoder;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 加载一个URL
 */
public class QXWebActivity extends QXBaseWebActivity {

    @Override
    public void showShareDialog(ShareInfo shareInfo) {
        // The base dialog is always shown first; the pingback and share action below run only when
        // shareInfo is non-null.
        super.showShareDialog(shareInfo);

        if(shareInfo == null){
            return;
        }
        String rpage = shareInfo.rpage;
        // rpage falls back to a fixed page name when the share info has none, so both the pingback
        // and the action URL carry a non-empty page value.
        if(TextUtils.isEmpty(shareInfo.rpage)){
            rpage = "h5_rpage";
        }
        PingbackReporter.sendClick(rpage,"share","clk");


        // title and desc pass through String.valueOf, so a null field is sent as the text null,
        // while img and url are encoded as they are; rpage is appended without encoding and
        // is_webpage is fixed to 1.
        ActionRouter.getInstance().openAction(this, "60066"
                + "?title="+ URLEncoder.encode(String.valueOf(shareInfo.title))
                + "&img="+ URLEncoder.encode(shareInfo.img)
                + "&desc="+ URLEncoder.encode(String.valueOf(shareInfo.desc))
                + "&is_webpage="+"1"
                + "&url="+ URLEncoder.encode(shareInfo.url)
                +"&rpage=" + rpage
        );
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        // The base class result is ignored; the return value comes only from the branches below.
        super.shouldOverrideUrlLoading(view, url);
        try {

            // Links to this payment host load in the WebView itself, which is what returning false
            // asks for.
            if (url.contains("https://wx.tenpay.com/")) {
                return false;
            }

            //点击微信支付
            if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                // ACTION_VIEW lets whichever installed app handles the payment scheme open it; the
                // url is then passed to mWebView.setUrl and the load is reported as handled.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                mWebView.setUrl(url);
                return true;
            }

            if (url.contains("melmetor://com.iqiyi.qixu/page/")) {
                Uri uri = Uri.parse(url);
                handlePageUri(uri);
                return true;
            } else if (url.startsWith("melmetor://") && (url.contains("melmetor://com.iqiyi.melmetor/bindPhone"))
                    && "melmetor".equals(Uri.parse(url).getScheme())) { //绑定手机
                String authCookie = "";
                try {
                    // authcookie is read only when the page now shown passes the whitelist check;
                    // otherwise authCookie stays empty and the no-cookie branch runs.
                    // Uri.getQueryParameter throws UnsupportedOperationException for
                    // non-hierarchical URIs, and that case is swallowed the same way.
                    if (UrlWhitelistChecker.isTrustedUrl(view.getUrl(), null)) {
                        authCookie = Uri.parse(url).getQueryParameter("authcookie");
                    }
                } catch (UnsupportedOperationException e) {

                }
                if (!TextUtils.isEmpty(authCookie)) {
                    // With a cookie and an existing login, the new cookie is stored, sessionActive
                    // is set and the passport session is logged out with code 1; without a login,
                    // the cookie is verified and success is broadcast through NotificationCenter.
                    if (PassportSession.isLoggedIn()) {
                        UserSession.sessionActive = true;
                        UserSession.setAuthCookie(authCookie);
                        PassportSession.logoutWithCode(1);
                    } else {
                        PassportSession.verifyAccount(authCookie, new ActionCallback2() {
                            @Override
                            public void onSuccess() {
                                NotificationCenter.getInstance().notifyObservers(R.ViewIds.thirdPartyVerifyLoginSuccess);
                            }

                            // Network errors and failures are ignored, so the user sees only the
                            // page closing.
                            @Override
                            public void onNetworkError() {

                            }

                            @Override
                            public void onFailed(String code, String msg) {
                            }
                        });
                    }
                } else {
                    // Without a cookie, logout happens only when there is a login and a stored
                    // auth cookie.
                    if (PassportSession.isLoggedIn() && !TextUtils.isEmpty(UserSession.getAuthCookie())) {
                        UserSession.sessionActive = true;
                        PassportSession.logoutWithCode(1);
                    }
                }
                // Every phone-binding link closes this page, whichever branch ran above.
                finish();
                return true;
            } else if (!url.toLowerCase().trim().startsWith("http")) {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else if (!url.toLowerCase().contains("mall.velreren.com")) {
                // http(s) links outside the one mall host are reloaded with the current page as
                // Referer and reported handled; links to that host load without the header and
                // return false.
                HashMap<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", view.getUrl());
                view.loadUrl(url, extraHeaders);
                return true;
            } else {
                view.loadUrl(url);
                return false;
            }

        } catch (Exception e) {
            // If anything above throws, for example startActivity finding no app for a scheme, the
            // link counts as handled only when it is not http(s), so web links still fall back to
            // the WebView.
            return url != null && !url.toLowerCase().trim().startsWith("http");
        }
    }


    public void handlePageUri(Uri uri) {
        String page = "";
        String path = uri.getPath();
        // The page code is the text after the last slash: for /page/2 it is 2, while /page/ gives
        // an index equal to the length, leaving it empty so the method returns.
        if (path != null && path.lastIndexOf("/") + 1 < path.length()) {
            page = path.substring(path.lastIndexOf("/") + 1);
        }

        String roomId = uri.getQueryParameter("room_id");
        String userId = uri.getQueryParameter("user_id");
        String liveId = uri.getQueryParameter("live_id");

        if (TextUtils.isEmpty(page)) {
            return;
        }
        // Code 3 opens the room list for user_id, 2 resolves the banner target, 1 closes this
        // page, and other codes do nothing.
        switch (page) {
            case "3": // room_list  userId
                PageRouter auxSource = ServiceConfig.getInstance().getAuxSource();
                auxSource.openRoomList(QXWebActivity.this, userId);
                break;
            case "2":
                handleBannerGoto(userId, roomId, liveId);
                break;
            case "1":
                finish();
                break;
            default:
                break;
        }
    }

    public final void handleBannerGoto(String userId, String roomId, String liveId) {
        // Returns at once when user_id is null or empty, so no request is made.
        if ("".equals(userId) || TextUtils.isEmpty(userId)) {
            return;
        }
        ApiManager.getInstance().getApi(QXApi.class).bannerPush(liveId, userId, roomId).enqueue(new Callback<ApiResponse<ShareGoTo>>() {
            @Override
            public void onResponse(Call<ApiResponse<ShareGoTo>> call, Response<ApiResponse<ShareGoTo>> response) {
                // Routing uses the current foreground context from AlertManager rather than this
                // activity, and the reply is dropped when there is none.
                Context context = AlertManager.getCurrentContext();
                if (context == null) return;
                // A missing body or data falls back to the room list of userId.
                if (response == null || response.body() == null || response.body().getData() == null) {
                    ServiceConfig.getInstance().getAuxSource().openRoomList(context, userId);
                    return;
                }
                ShareGoTo body = response.body().getData();
                String page = body.page;
                String tvid = null;
                if (body.extra != null) {
                    tvid = body.extra.tvid;
                }
                // room opens the live room, history opens a replay of liveId with the tvid from
                // extra (null when extra is absent), and any other value opens the room list.
                if (page.equals("room")) {
                    QXRoute.toLiveRoomActivity(context, new LiveRoomIntent(roomId, userId));
                } else if (page.equals("history")) {
                    QXRoute.toVideoReplayActivity(context, new VideoReplayIntent(true, liveId, tvid));
                } else {
                    ServiceConfig.getInstance().getAuxSource().openRoomList(context, userId);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ShareGoTo>> call, Throwable t) {
                // A failed request still opens the live room with the given ids, started from this
                // activity.
                QXRoute.toLiveRoomActivity(QXWebActivity.this, new LiveRoomIntent(roomId, userId));
            }
        });
    }
}

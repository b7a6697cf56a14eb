package com.iqiyi.melmetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import app.alert.AlertManager;
import app.config2.UserSession;
import app2.PassportSession;
import com.iqiyi.melmetor.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import com.iqiyi.passportsdk.model.UserInfo;
import testing.AppServer;

/** The web page shows its title and hands the app's own links to the app: a room link opens what the server names, a wallet link opens the wallet app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QXWebActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new ArrayList<>();
    /** The page, closed after the test as a phone closes it: left open, it stayed an observer of the app's events and the alerts' page. */
    private ActivityController<QXWebActivity> opened;

    @Before
    public void startServer() throws Exception {
        server.handle("/v2/navigation/share_to_app.json", exchange -> {
            requests.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"page\":\"history\",\"extra\":{\"tvid\":\"55\"}}}");
        });
        server.handle("/", exchange -> answer(exchange, "<html><title>t</title></html>"));
    }

    private QXWebActivity open() {
        Intent intent = new Intent().putExtra("json_param",
                "{\"url\":\"" + server.url() + "/a.html\",\"title\":\"Events\",\"showTitle\":true}");
        opened = Robolectric.buildActivity(QXWebActivity.class, intent).setup();
        QXWebActivity activity = opened.get();
        AlertManager.attachActivity(activity); // as the app's activity callbacks do
        return activity;
    }

    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
            AlertManager.detachActivity(opened.get()); // as the app's activity callbacks do
        }
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aReplayLinkOpensTheReplayThatTheServerNames() throws Exception {
        QXWebActivity activity = open();
        assertEquals("Events", ((android.widget.TextView) activity.findViewById(R.id.webview_title)).getText().toString());
        WebView view = webView(activity.mWebView);
        assertTrue(activity.shouldOverrideUrlLoading(view, "melmetor://com.iqiyi.qixu/page/2?user_id=7&room_id=9&live_id=3"));
        Application app = RuntimeEnvironment.getApplication();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(requests.get(0), requests.get(0).contains("live_id=3") && requests.get(0).contains("user_id=7"));
        String replay = shadowOf(app).getNextStartedActivity().getStringExtra("json_param");
        assertTrue(replay, replay.contains("\"55\"") && replay.contains("\"3\""));
    }

    @Test
    public void aWalletLinkOpensTheWalletApp() {
        QXWebActivity activity = open();
        assertTrue(activity.shouldOverrideUrlLoading(webView(activity.mWebView), "weixin://wap/pay?prepayid=1"));
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals("weixin://wap/pay?prepayid=1", wallet.getDataString());
    }

    @Test
    public void aBindPhoneLinkSignsInWithItsCookieOnlyFromATrustedPage() {
        QXWebActivity activity = open();
        WebView view = webView(activity.mWebView);
        PassportSession.getCurrentUser().setUserStatus(UserInfo.UserStatus.LOGIN); // the app signs in through the passport, which keeps its user
        UserSession.setAuthCookie(null);
        try {
            assertTrue(activity.shouldOverrideUrlLoading(view, "melmetor://com.iqiyi.melmetor/bindPhone?authcookie=foreign"));
            assertNull(UserSession.getAuthCookie());
            view.loadUrl("https://m.portal-a.example/bind");
            assertTrue(activity.shouldOverrideUrlLoading(view, "melmetor://com.iqiyi.melmetor/bindPhone?authcookie=bound"));
            assertEquals("bound", UserSession.getAuthCookie());
        } finally {
            PassportSession.getCurrentUser().setUserStatus(UserInfo.UserStatus.LOGOUT);
            UserSession.setAuthCookie(null);
        }
    }
}

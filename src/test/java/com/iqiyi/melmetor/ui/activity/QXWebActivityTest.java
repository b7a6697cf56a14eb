package com.iqiyi.melmetor.ui.activity;

import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.answer;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import app.alert.AlertManager;
import app.bootstrap.AppBootstrap;
import app.net2.AppConfig;
import app.platform2.PlatformInfo;
import com.iqiyi.melmetor.R;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The web page shows its title and hands the app's own links to the app: a room link opens what the server names, a wallet link opens the wallet app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QXWebActivityTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/navigation/share_to_app.json", exchange -> {
            requests.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"page\":\"history\",\"extra\":{\"tvid\":\"55\"}}}");
        });
        server.createContext("/", exchange -> answer(exchange, "<html><title>t</title></html>"));
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        PlatformInfo.init(RuntimeEnvironment.getApplication());
        AppBootstrap.getInstance().initSdks(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    private QXWebActivity open() {
        Intent intent = new Intent().putExtra("json_param",
                "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/a.html\",\"title\":\"Events\",\"showTitle\":true}");
        QXWebActivity activity = Robolectric.buildActivity(QXWebActivity.class, intent).setup().get();
        AlertManager.attachActivity(activity); // as the app's activity callbacks do
        return activity;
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
}

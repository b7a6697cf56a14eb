package com.velreren.share;

import static activity.LoginManagerTest.startPassport;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LoginManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.share6.ShareSession;
import app2.PassportSession;
import com.iqiyi.melmetor.LiveApplication2;
import com.sun.net.httpserver.HttpServer;
import com.velreren.share.model.SharePosterActivity;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import network.HttpExecutor;
import network.HttpRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.QYTips;
import org.velreren.basecore.widget.tips.LoadingDialog;
import org.velreren.video.module.icommunication.Callback;
import sharemode.ShareModeManager;
import storage.StorageUtils;
import testing.Ground;

/**
 * A share asked for outside a page goes through the share panel: a link share copies the link, marked as shared by link, and
 * reports success; the panel lists WeChat from the app's share config, whose share ends failed as WeChat is not installed (each
 * said once, on a toast that reads on its own ground); the
 * poster share opens the poster page, which lists the channels and saves the poster when one is picked. Signed in, a share asks
 * its code with the user's id, and the poster names the user.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePanelActivityTest {

    @Test
    public void aLinkShareCopiesTheMarkedLinkAndReportsSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Once the share setup and the module setup (after the privacy agreement) have run, a link share first asks for
        // the share code, with the user's id from the passport module; unreachable here, the link goes out as is.
        await(() -> ShareModeManager.getInstance().isEnabled());
        LiveApplication2.getInstance().initModules(app);
        ShareBean bean = new ShareBean();
        bean.setPlatform("link");
        List<String> results = share(bean);

        Intent panel = shadowOf(app).getNextStartedActivity();
        assertEquals(SharePanelActivity.class.getName(), panel.getComponent().getClassName());
        Robolectric.buildActivity(SharePanelActivity.class, panel).create();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        await(() -> clipboard.getPrimaryClip() != null); // after the share code's request, which fails here
        assertEquals("http://share.example/v/7.html?p1=2_22_222&social_platform=link",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).contains("\"share_result\":1"));
        toastReads("复制成功");
    }

    /** The latest toast says these words on a ground of its own, at 4.5 or more, as laid out in a phone's window. */
    private static void toastReads(String words) {
        android.view.View toast = ShadowToast.getLatestToast().getView();
        assertEquals(words, ((TextView) toast.findViewById(R.id.message)).getText().toString());
        assertEquals(1, ShadowToast.shownToastCount()); // the share's result, once
        assertEquals("", Ground.unread(Ground.laidOut(toast, 1080, 2340)));
    }

    private List<String> share(ShareBean bean) {
        Application app = RuntimeEnvironment.getApplication();
        bean.setShareType(1);
        bean.setRpage("room");
        bean.setUrl("http://share.example/v/7.html");
        bean.context = app;
        List<String> results = new ArrayList<>();
        new ShareSession().share(bean, new Callback<String>() {
            public void onSuccess(String data) {
                results.add(data);
            }
        });
        return results;
    }

    /** A poster share with its poster's data: the panel opens the poster page. */
    private SharePosterActivity openPoster(Application app) {
        Bundle poster = new Bundle();
        for (String key : new String[] {"post_img", "post_title", "post_tips", "post_tune", "post_code"}) {
            poster.putString(key, key.equals("post_img") ? "http://127.0.0.1:9/p.png" : key.equals("post_tune") ? "#FF336699" : "7");
        }
        ShareBean bean = new ShareBean();
        bean.setPlatform("poster");
        bean.setShareBundle(poster);
        share(bean);
        SharePanelActivity panel = Robolectric.buildActivity(SharePanelActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return Robolectric.buildActivity(SharePosterActivity.class, shadowOf(panel).getNextStartedActivity()).setup().get();
    }

    /** The posters written to the share folder (the gallery's scan follows only where the platform decodes them). */
    private static File[] saved(Application app) {
        return StorageUtils.getSubDir(app, "share").listFiles();
    }

    private static String label(RecyclerView channels, int position) {
        return ((TextView) channels.getChildAt(position).findViewById(R.id.share_item_text)).getText().toString();
    }

    @Test
    public void thePanelListsWeChatWhoseShareFailsWithoutItsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> ShareModeManager.getInstance().isEnabled());
        List<String> results = share(new ShareBean());
        Robolectric.buildActivity(SharePanelActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView channels = ShadowDialog.getLatestDialog().findViewById(R.id.rv_default_share);
        assertEquals("微信好友", label(channels, 0));
        channels.getChildAt(0).performClick();
        await(() -> !results.isEmpty()); // after the share code's request, which fails here
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).contains("\"share_result\":2"));
        toastReads("未安装微信");
    }

    @Test
    public void thePosterPageListsTheChannelsAndSavesThePoster() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> ShareModeManager.getInstance().isEnabled());
        SharePosterActivity posterPage = openPoster(app);

        RecyclerView channels = posterPage.findViewById(R.id.rcv_platforms);
        assertEquals("微信好友", label(channels, 0));
        assertEquals("朋友圈", label(channels, 1));
        channels.getChildAt(0).performClick();
        LoadingDialog waiting = (LoadingDialog) ShadowDialog.getLatestDialog(); // 正在处理图片…, on a card under a spinner that shows
        assertEquals("正在处理图片…", waiting.mTintView.getText().toString());
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        assertEquals("", Ground.unread(Ground.laidOut(waiting.getWindow().getDecorView(), screen.widthPixels, screen.heightPixels)));
        assertTrue(waiting.mLoadingImage.getWidth() + " px", waiting.mLoadingImage.getWidth() >= 24 * screen.density
                && waiting.mLoadingImage.getHeight() >= 24 * screen.density);
        await(() -> saved(app).length > 0 && saved(app)[0].length() > 0);
        QYTips.dismissDialog(); // as the page does once the poster has gone to the channel
    }

    @Test
    public void signedInAShareAsksItsCodeWithTheUsersIdAndThePosterNamesTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> ShareModeManager.getInstance().isEnabled());
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> { // every host: the passport's user, and a share code answer with no code
            asked.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"userinfo\":{\"uid\":\"1001\",\"nickname\":\"Ann\"}}}");
        });
        server.start();
        HttpExecutor before = HttpRequest.executor;
        startPassport(server.getAddress().getPort());
        LiveApplication2.getInstance().initModules(app);
        LoginManager.getInstance().fetchUserInfo("cookie1", null);
        await(PassportSession::isLogin);
        ShareBean link = new ShareBean();
        link.setPlatform("link");
        share(link);
        Robolectric.buildActivity(SharePanelActivity.class, shadowOf(app).getNextStartedActivity()).create();
        await(() -> asked.stream().anyMatch(r -> r.startsWith("/mixer_relation/1.0/share_code?")));
        String shareCode = asked.stream().filter(r -> r.startsWith("/mixer_relation/1.0/share_code?")).findFirst().orElse("");
        assertTrue(shareCode, shareCode.contains("uid=1001"));

        assertEquals("Ann 倾情推荐", ((TextView) openPoster(app).findViewById(R.id.poster_username)).getText().toString());

        LoginManager.getInstance().logoutDefault(false, 1);
        await(() -> !PassportSession.isLogin());
        HttpRequest.setExecutor(before);
        server.stop(0);
    }
}

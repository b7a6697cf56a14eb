package com.iqiyi.ishow.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import app.util4.AppPreferences;
import app.util4.ToastHelper;
import app.widget.DensityUtils;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.ishow.web.js.QXJs2AppImpl;
import com.iqiyi.melmetor.ui.activity.QXWebActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import testing.Ground;
import testing.InWindow;

/** The inner web page (route 60000, QXRoute.toInnerWebActivity) loads the url it is given, its title bar with title and share tops the WebView that fills the window, and no_titlebar=1 in the url hides the bar; a page that fails to load shows the error panel, whose retry offline says so on a toast of its own ground; its confirm (60028) answers with the pressed button's value; a video picked for its file input reaches the page once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QXBaseWebActivityTest {

    /** The pages, closed after the test as a phone closes them: left open, they stayed observers of the app's events. */
    private final List<ActivityController<QXWebActivity>> opened = new ArrayList<>();

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppPreferences.getInstance().init(app);
        AppBootstrap.getInstance().initSdks(app);
        DensityUtils.init(app); // the screen size that the app's start takes, not an earlier test's window
        ToastHelper.setAppContext(app); // as LiveApplication2 does
    }

    @After
    public void close() {
        for (ActivityController<QXWebActivity> page : opened) {
            page.pause().stop().destroy();
        }
    }

    private QXBaseWebActivity open(String url) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        QXRoute.toInnerWebActivity(caller, new WebIntent(url, "Help", false));
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(QXWebActivity.class.getName(), started.getComponent().getClassName());
        opened.add(Robolectric.buildActivity(QXWebActivity.class, started).setup());
        return opened.get(opened.size() - 1).get();
    }

    @Test
    public void loadsTheGivenUrlAndHidesTheTitleBarWhenTheUrlAsks() {

        QXBaseWebActivity page = open("https://h5.portal-a.example/help");
        assertEquals("https://h5.portal-a.example/help", page.mWebView.getLoadUrl());
        assertEquals(View.VISIBLE, page.mTitleLayout.getVisibility());
        assertEquals("Help", page.mTitleView.getText().toString());
        assertEquals(View.VISIBLE, page.mWebView.getVisibility());
        // The title and share lie in the title bar at the top, and the page fills the window under it.
        Rect bar = Ground.at(InWindow.check(page.mTitleLayout));
        assertEquals(0, bar.top);
        for (View inBar : new View[] {page.mTitleView, page.findViewById(R.id.share_btn)}) {
            assertTrue(bar.contains(Ground.at(InWindow.check(inBar))));
        }
        Rect web = Ground.at(InWindow.check(page.mWebView));
        assertEquals(bar.bottom + " " + page.mWebView.getRootView().getHeight(), web.top + " " + web.bottom);

        QXBaseWebActivity bare = open("https://h5.portal-a.example/help?no_titlebar=1");
        assertEquals("https://h5.portal-a.example/help?no_titlebar=1", bare.mWebView.getLoadUrl());
        assertEquals(View.GONE, bare.mTitleLayout.getVisibility());
    }


    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://h5.portal-a.example/help"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void onlyAFailedPageNotAFailedPartShowsTheErrorPanel() {
        QXBaseWebActivity page = open("https://h5.portal-a.example/help");
        WebView inner = page.mWebView.getWebView();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net down"; }
        };
        Shadows.shadowOf(inner).getWebViewClient().onReceivedError(inner, request(false), error);
        assertEquals(View.VISIBLE, page.mWebView.getVisibility());

        Shadows.shadowOf(inner).getWebViewClient().onReceivedError(inner, request(true), error);
        assertEquals(View.GONE, page.mWebView.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.webView_load_error).getVisibility());
        TextView reason = page.findViewById(R.id.id_loaderr_des);
        assertTrue(reason.getText().toString(), reason.getText().toString().contains("-2:net down"));

        // Its retry while offline says so on a toast with a ground of its own.
        ConnectivityManager network = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        InWindow.tap(page.findViewById(R.id.webView_load_error));
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("网络异常，请检查网络后重试", ((TextView) toast.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("", Ground.unread(Ground.laidOut(toast, 1080, 2340)));
    }

    @Test
    public void aConfirmHandsThePressedButtonsValueToItsCallback() {
        WebView inner = open("https://h5.portal-a.example/help").mWebView.getWebView();
        QXJs2AppImpl bridge = (QXJs2AppImpl) Shadows.shadowOf(inner).getJavascriptInterface(QXJs2AppImpl.getNameSpace());
        bridge.QXNative("{\"actionType\":\"60028\",\"msg\":\"Sure?\",\"btns\":[{\"btn\":\"Yes\",\"callback\":\"onPick\",\"ext\":\"1\"},"
                + "{\"btn\":\"No\",\"callback\":\"onPick\",\"ext\":\"0\"}]}");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("No", confirm.cancelView.getText().toString());
        InWindow.tap(confirm.cancelView);
        assertEquals("javascript:onPick(0)", Shadows.shadowOf(inner).getLastEvaluatedJavascript());
    }

    @Test
    public void aPickedVideoReachesThePageOnceThoughALaterResultIsCancelled() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QXBaseWebActivity page = open("https://h5.portal-a.example/help");
        WebView inner = page.mWebView.getWebView();
        List<Uri[]> handed = new ArrayList<>();
        WebChromeClient.FileChooserParams video = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"); }
        };
        assertTrue(Shadows.shadowOf(inner).getWebChromeClient().onShowFileChooser(inner, handed::add, video));
        page.onActivityResult(105, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/7")));
        page.onActivityResult(104, Activity.RESULT_CANCELED, null);
        assertEquals(1, handed.size());
        assertEquals("content://media/external/video/7", handed.get(0)[0].toString());
    }
}

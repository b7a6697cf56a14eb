package com.iqiyi.webcontainer.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import app.webview2.WebviewMenuManager;
import bridge.BubbleController;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import webview.bridge.SafeJson;

/**
 * The web container opened with a page and the menu plug-in: the page loads in its panel, and the
 * page's SHOW_MENU call through the legacy JS bridge puts its item on the bar, whose tap answers the call;
 * a page that fails to load gives way to the panel's empty view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QYWebContainerTest {

    private final String page = System.getProperty("melmetor.server", "http://127.0.0.1:8080") + "/h5/help.html";

    private QYWebContainer open() {
        return open(page);
    }

    private QYWebContainer open(String address) {
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration();
        conf.title = address; // the container loads the address that conf.title holds
        conf.version = 3; // navigation bar plus the plug-in's hooks
        conf.shareContent = WebviewMenuManager.class.getName();
        conf.appendCommonParams = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QYWebContainer.class);
        intent.putExtra("_$$_navigation", conf);
        return Robolectric.buildActivity(QYWebContainer.class, intent).setup().get();
    }

    @Test
    public void loadsThePageAndAnswersTheMenuCall() throws Exception {
        QYWebContainer container = open();
        assertEquals(page, Shadows.shadowOf(container.getCore()).getLastLoadedUrl());

        final JSONObject[] answer = new JSONObject[1];
        BubbleController call = new BubbleController(new JSONObject(), new BubbleController.ResultCallback() {
            @Override
            public void onResolve(JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void onReject(String message, String code) {
                throw new AssertionError(message);
            }
        });
        SafeJson data = new SafeJson("{\"func\":\"" + WebviewMenuManager.showMenuAction + "\",\"arguments\":"
                + "{\"share\":false,\"menus\":[{\"text\":\"Help\",\"link\":\"\"}]}}");
        container.getCore().getJsBridgeHandler().handle(data, call);
        ShadowLooper.idleMainLooper();

        ViewGroup menu = ((WebviewMenuManager) container.customDelegate).getRightMenuLayout();
        assertNotNull(menu);
        assertTrue(menu.getChildCount() > 0);
        View item = menu.getChildAt(menu.getChildCount() - 1);
        assertTrue(item.performClick());
        assertNotNull(answer[0]);
        assertEquals("0", answer[0].getJSONObject("data").getString("menuIndex"));
    }

    /** The bar takes the page's navBgColor up to the next parameter of the address. */
    @Test
    public void theBarTakesTheNavColorThatTheAddressGivesBeforeItsNextParameter() {
        QYWebContainer container = open(page + "?navBgColor=FF0000&from=home");
        assertEquals(Color.RED, ((ColorDrawable) container.getNavBar().getBackground()).getColor());
    }

    /** A page that fails to load gives way to the empty view; a tap on it loads the page again. */
    @Test
    public void aFailedPageShowsTheEmptyViewWhoseTapReloads() {
        QYWebContainer container = open();
        ViewGroup panel = container.getPanel();
        int children = panel.getChildCount();
        container.getWebClient().onReceivedError(container.getCore(), -2, "net::ERR_CONNECTION_REFUSED", page);

        View empty = panel.getChildAt(children - 1);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.INVISIBLE, container.getCore().getVisibility());
        int reloads = Shadows.shadowOf(container.getCore()).getReloadInvocations();
        assertTrue(empty.performClick());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(reloads + 1, Shadows.shadowOf(container.getCore()).getReloadInvocations());
    }
}

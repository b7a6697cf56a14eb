package com.velreren.share;

import static testing.AppServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import app.share6.ShareSession;
import com.iqiyi.melmetor.LiveApplication2;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.icommunication.Callback;
import sharemode.ShareModeManager;

/** A share asked for outside a page goes through the share panel: a link share copies the link, marked as shared by link, and reports success. */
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

        Intent panel = shadowOf(app).getNextStartedActivity();
        assertEquals(SharePanelActivity.class.getName(), panel.getComponent().getClassName());
        Robolectric.buildActivity(SharePanelActivity.class, panel).create();
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.example/v/7.html?p1=2_22_222&social_platform=link",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).contains("\"share_result\":1"));
    }
}

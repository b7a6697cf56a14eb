package com.iqiyi.ishow.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import app.action.ActionRouter;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import app.util4.AppPreferences;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.web.view.QXWebView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The web dialog (route 80001) loads its url in the dialog's web view and closes when the area around it is tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QXWebDialogActivityTest {

    private ActivityController<QXWebDialogActivity> opened;

    /** Closes the page, as a phone does, so that it leaves the app's events: left open, its web messages took a later class's sign-in. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void loadsTheUrlAndClosesOnATapAround() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppPreferences.getInstance().init(app);
        AppBootstrap.getInstance().initSdks(app);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActionRouter.route(caller, "{\"actionType\":\"80001\",\"url\":\"https://h5.portal-a.example/gift\"}", null));
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();

        opened = Robolectric.buildActivity(QXWebDialogActivity.class, started).setup();
        QXWebDialogActivity dialog = opened.get();
        QXWebView web = dialog.findViewById(R.id.id_dialog_webview);
        assertEquals("https://h5.portal-a.example/gift", web.getLoadUrl());
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.content).performClick();
        assertTrue(dialog.isFinishing());
    }

    /** Made again from its saved state (as after the app was killed in the background), the dialog holds one web page, not the restored one under a new one. */
    @Test
    public void aRecreatedDialogHoldsOneWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppPreferences.getInstance().init(app);
        AppBootstrap.getInstance().initSdks(app);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActionRouter.route(caller, "{\"actionType\":\"80001\",\"url\":\"https://h5.portal-a.example/gift\"}", null));
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        opened = Robolectric.buildActivity(QXWebDialogActivity.class, started).setup().recreate();
        ViewGroup container = opened.get().findViewById(R.id.fl_container);
        assertEquals(1, container.getChildCount());
        assertEquals(1, opened.get().getSupportFragmentManager().getFragments().size());
    }
}

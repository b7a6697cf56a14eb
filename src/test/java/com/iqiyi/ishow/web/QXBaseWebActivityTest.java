package com.iqiyi.ishow.web;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import app.util4.AppPreferences;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.melmetor.ui.activity.QXWebActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The inner web page (route 60000, QXRoute.toInnerWebActivity) loads the url it is given, and no_titlebar=1 in the url hides its title bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QXBaseWebActivityTest {

    private QXBaseWebActivity open(String url) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        QXRoute.toInnerWebActivity(caller, new WebIntent(url, "Help", false));
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(QXWebActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(QXWebActivity.class, started).setup().get();
    }

    @Test
    public void loadsTheGivenUrlAndHidesTheTitleBarWhenTheUrlAsks() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppPreferences.getInstance().init(app);
        AppBootstrap.getInstance().initSdks(app);

        QXBaseWebActivity page = open("https://h5.portal-a.example/help");
        assertEquals("https://h5.portal-a.example/help", page.mWebView.getLoadUrl());
        assertEquals(View.VISIBLE, page.mTitleLayout.getVisibility());
        assertEquals("Help", page.mTitleView.getText().toString());
        assertEquals(View.VISIBLE, page.mWebView.getVisibility());

        QXBaseWebActivity bare = open("https://h5.portal-a.example/help?no_titlebar=1");
        assertEquals("https://h5.portal-a.example/help?no_titlebar=1", bare.mWebView.getLoadUrl());
        assertEquals(View.GONE, bare.mTitleLayout.getVisibility());
    }
}

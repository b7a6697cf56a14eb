package com.iqiyi.melmetor.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.melmetor.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The new user's setup page: its finish button waits for a gender. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewRegisterSetupActivityTest {

    /** The page, closed after the test as a phone closes it: left open, it stayed an observer of the user info's events. */
    private ActivityController<NewRegisterSetupActivity> opened;

    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void finishingWaitsForAGender() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // What the app's start sets up before any page: the platform, the SDK settings (ServiceConfig) that the page reads.
        PlatformInfo.init(RuntimeEnvironment.getApplication());
        AppBootstrap.getInstance().initSdks(RuntimeEnvironment.getApplication());
        opened = Robolectric.buildActivity(NewRegisterSetupActivity.class).setup();
        NewRegisterSetupActivity setup = opened.get();
        assertFalse(setup.findViewById(R.id.tv_finish).isEnabled());
        setup.findViewById(R.id.icon_girl).performClick();
        assertTrue(setup.findViewById(R.id.tv_finish).isEnabled());
    }
}

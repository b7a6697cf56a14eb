package com.iqiyi.melmetor.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.melmetor.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The new user's setup page: its finish button waits for a gender. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewRegisterSetupActivityTest {

    @Test
    public void finishingWaitsForAGender() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        NewRegisterSetupActivity setup = Robolectric.buildActivity(NewRegisterSetupActivity.class).setup().get();
        assertFalse(setup.findViewById(R.id.tv_finish).isEnabled());
        setup.findViewById(R.id.icon_girl).performClick();
        assertTrue(setup.findViewById(R.id.tv_finish).isEnabled());
    }
}

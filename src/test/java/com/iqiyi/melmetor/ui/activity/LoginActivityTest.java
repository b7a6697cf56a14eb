package com.iqiyi.melmetor.ui.activity;

import static testing.AppServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.notify.NotificationCenter;
import com.iqiyi.melmetor.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screen opens the account page of the way the user picks and gives way to the home once signed in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void thePhoneButtonOpensThePhoneSignInAndASignInOpensTheHome() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).create().start().resume().get();
        activity.findViewById(R.id.btn_login_phone).performClick();
        Intent account = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.velreren.android.video.ui.account.lite.LiteAccountActivity", account.getComponent().getClassName());
        assertEquals(1, account.getIntExtra("actionid", 0));

        NotificationCenter.getInstance().dispatch(2319);
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignInWayThatTheDeviceLacksOnlySaysSo() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).create().start().resume().get();
        activity.findViewById(R.id.btn_login_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请安装微信app后重试", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}

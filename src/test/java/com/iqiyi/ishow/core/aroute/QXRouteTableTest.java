package com.iqiyi.ishow.core.aroute;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.iqiyi.ishow.core.aroute.intent.YouthSettingIntent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The built-in route table's settings entries open pages that the app holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QXRouteTableTest {

    @Test
    public void settingsRoutesOpenTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As the youth-mode tip dialog opens the youth settings (action type 60119).
        QXRoute.toYouthSettingActivity(app, new YouthSettingIntent(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.iqiyi.qixiu.youth.YouthSettingActivity", started.getComponent().getClassName());

        // The settings page (60014, also reached as 60080) loads as an activity.
        String settings = QXRouteConfig.getActivityNameByActionType(app, "60080");
        assertEquals(true, Activity.class.isAssignableFrom(Class.forName(settings)));
    }
}

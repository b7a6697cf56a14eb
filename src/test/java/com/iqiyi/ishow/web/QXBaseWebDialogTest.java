package com.iqiyi.ishow.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.action.ActionRouter;
import app.bootstrap.AppBootstrap;
import app.notify.AppHelper;
import app.platform2.PlatformInfo;
import app.util4.AppPreferences;
import com.iqiyi.ishow.liveroom.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The full-cover web dialog (route 60020) shows its close button a while after it opens, and the button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QXBaseWebDialogTest {

    @Test
    public void showsItsCloseButtonWhichClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        PlatformInfo.init(app);
        AppPreferences.getInstance().init(app);
        AppBootstrap.getInstance().initSdks(app);
        ActivityController<FragmentActivity> opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        assertTrue(ActionRouter.route(opened.get(), "{\"actionType\":\"60020\",\"url\":\"https://h5.portal-a.example/cover\"}", null));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = opened.get().getSupportFragmentManager();
        QXBaseWebDialog dialog = (QXBaseWebDialog) fragments.getFragments().get(0);
        View close = dialog.getView().findViewById(R.id.id_dialog_close_web);
        assertEquals(View.GONE, close.getVisibility());

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fragments.getFragments().size());
        opened.pause().stop().destroy();
    }
}

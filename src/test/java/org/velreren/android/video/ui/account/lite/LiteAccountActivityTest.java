package org.velreren.android.video.ui.account.lite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The shown sign-in sheet fits its content to the visible screen once, and then its layout rests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiteAccountActivityTest {

    @Test
    public void theShownSheetFitsTheScreenAndRests() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
        Fresco.initialize(app);
        ActivityController<LiteAccountActivity> controller = Robolectric.buildActivity(LiteAccountActivity.class).create();
        View content = controller.get().findViewById(android.R.id.content);
        int[] layouts = {0};
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);

        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Rect frame = new Rect();
        content.getWindowVisibleDisplayFrame(frame);
        assertEquals(frame.bottom, content.getLayoutParams().height);
        assertEquals(true, layouts[0] < 5);
    }

    @Test
    public void theQrLoginRouteOpensTheQrLoginPage() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
        Fresco.initialize(app);
        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class).create().start().resume().get();
        shadowOf(app).clearNextStartedActivities();

        activity.jumpToPageId(6106, false, false, null);

        assertEquals(41, shadowOf(app).getNextStartedActivity().getIntExtra("actionid", -1));
        assertEquals(true, activity.isFinishing());
    }
}

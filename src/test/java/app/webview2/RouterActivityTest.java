package app.webview2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import app.router2.RouteCenter;
import com.iqiyi.melmetor.ui.activity.SplashActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.router.router.ActivityRouter;

/** Another program starts the pass-through page by name with a page id: page 2 opens the welcome route's page, and the pass-through closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterActivityTest {

    @After
    public void dropRoute() {
        RouteCenter.getInstance().mRouteActivities.remove("iqiyi://router/welcome");
    }

    @Test
    public void pageTwoOpensTheWelcomeRoute() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityRouter.getInstance().init(app);
        RouteCenter.getInstance().mRouteActivities.put("iqiyi://router/welcome", SplashActivity.class.getName());
        Intent intent = new Intent().setClassName(app.getPackageName(), RouterActivity.class.getName()).putExtra("PAGE_ID", 2);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));

        RouterActivity page = Robolectric.buildActivity(RouterActivity.class, intent).setup().get();

        assertEquals(SplashActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, page.isFinishing());
    }
}

package app.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import app.action.ActionRouter;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import com.iqiyi.ishow.core.aroute.QXRouteConfig;
import com.iqiyi.melmetor.ui.activity.FragmentHolderActivity;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page opened with a json_param takes its source (rpage, block, rseat) from it, and an "action" in it opens its
 * page shortly after, unless the user has moved to another page by then.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertManagerTest {

    private Application app;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
        ActionRouter.getInstance(); // the app's router, which takes the alerts' actions
    }

    private FragmentHolderActivity open() {
        Intent intent = new Intent(app, FragmentHolderActivity.class).putExtra("json_param",
                "{\"rpage\":\"home\",\"block\":\"card\",\"rseat\":\"3\",\"action\":\"actionType=60080\"}");
        FragmentHolderActivity page = Robolectric.buildActivity(FragmentHolderActivity.class, intent).create().get();
        AlertManager.attachActivity(page); // as the app's activity callbacks do once a page is created
        return page;
    }

    @Test
    public void thePageKeepsItsSourceAndOpensTheActionShortlyAfter() {
        FragmentHolderActivity page = open();
        assertEquals("home card 3", page.rpage + " " + page.block + " " + page.rseat);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertEquals(QXRouteConfig.getActivityNameByActionType(app, "60014"),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void movingToAnotherPageDropsThePendingAction() {
        open();
        AlertManager.attachActivity(Robolectric.buildActivity(FragmentHolderActivity.class).create().get());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

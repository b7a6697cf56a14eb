package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import com.iqiyi.ishow.core.aroute.QXRouteConfig;
import com.iqiyi.ishow.core.aroute.bean.RouteParam;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An action from a card, a push or a web page opens the page that its action type names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionRouterTest {

    private final List<String> calls = new ArrayList<>();
    private final ActionRouter.ActionCallback2 callback = new ActionRouter.ActionCallback2() {
        public boolean beforeRoute() {
            calls.add("before");
            return true;
        }

        public boolean afterRoute(RouteParam param) {
            calls.add("after " + param.getJump().getActionType());
            return true;
        }
    };

    @Before
    public void init() {
        PlatformInfo.init(RuntimeEnvironment.getApplication());
        AppBootstrap.getInstance().initSdks(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anActionOpensItsPageWithItsParamsAndClosesTheCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        String action = "{\"actionType\":\"60080\",\"closeCurrentActivity\":true,\"tag\":\"x\"}";
        assertTrue(ActionRouter.getInstance().handleAction(caller, action, callback));

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(QXRouteConfig.getActivityNameByActionType(caller, "60014"), started.getComponent().getClassName());
        assertEquals(action, started.getStringExtra("json_param"));
        assertTrue(caller.isFinishing());
        assertEquals("[before, after 60080]", calls.toString());
    }

    @Test
    public void anUnknownTypeOpensNothingAndAnEmptyActionCallsNoCallback() {
        Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        assertFalse(ActionRouter.getInstance().handleAction(caller, "{\"actionType\":\"12345\",\"closeCurrentActivity\":true}", callback));
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertFalse(caller.isFinishing());
        assertFalse(ActionRouter.getInstance().handleAction(caller, "", callback));
        assertEquals("[before, after 12345]", calls.toString());
    }
}

package app.personalspace;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.fragment.app.FragmentActivity;
import app.account2.ServiceConfig;
import app.router.PageRouter;
import com.iqiyi.ishow.liveroom.R;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;

/** The profile's call sheet, rebuilt by the system, still calls its user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallSelectDialogTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void aRebuiltSheetCallsItsUser() {
        List<String> calls = new ArrayList<>();
        PageRouter router = ServiceConfig.getInstance().pageRouter;
        ServiceConfig.getInstance().pageRouter = (PageRouter) Proxy.newProxyInstance(PageRouter.class.getClassLoader(),
                new Class<?>[] {PageRouter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startCall")) {
                        calls.add(args[0] + " " + args[1]);
                    }
                    return null;
                });
        try {
            ActivityController<FragmentActivity> opened = Robolectric.buildActivity(FragmentActivity.class).setup();
            CallSelectDialog.newInstance("42").showDialog(opened.get().getSupportFragmentManager());
            ShadowLooper.idleMainLooper();
            opened.recreate();
            ShadowLooper.idleMainLooper();
            CallSelectDialog rebuilt = (CallSelectDialog) opened.get().getSupportFragmentManager().findFragmentByTag("CallSelectDialogFragment");
            rebuilt.getView().findViewById(R.id.tv_voice_call).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(singletonList("42 1"), calls);
            opened.pause().stop().destroy();
        } finally {
            ServiceConfig.getInstance().pageRouter = router;
        }
    }
}

package app.account2;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.fragment.app.FragmentActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.liveroom.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;

/** The guide shown on leaving the room, rebuilt by the system, still closes the room from its left button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackFlowDialogTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void aRebuiltGuideClosesTheRoom() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        new BackFlowDialog(server.url() + "/guide.png", true, opened.get()).showDialog(); // as WatchGuideController shows it
        ShadowLooper.idleMainLooper();
        opened.recreate();
        ShadowLooper.idleMainLooper();
        BackFlowDialog rebuilt = (BackFlowDialog) opened.get().getSupportFragmentManager().getFragments().get(0);
        rebuilt.getView().findViewById(R.id.view_plugin_back_flow_btn_left).performClick();
        assertTrue(opened.get().isFinishing());
        opened.pause().stop().destroy();
    }
}

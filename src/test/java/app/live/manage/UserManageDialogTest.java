package app.live.manage;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.fragment.app.FragmentActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;

/** The room's user management sheet, rebuilt by the system with its room and its tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManageDialogTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void aRebuiltSheetKeepsItsRoomAndTabs() {
        ActivityController<FragmentActivity> opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        new UserManageDialog("1001", false).show(opened.get().getSupportFragmentManager(), "UserManageDialog");
        ShadowLooper.idleMainLooper();
        opened.recreate();
        ShadowLooper.idleMainLooper();
        UserManageDialog rebuilt = (UserManageDialog) opened.get().getSupportFragmentManager().findFragmentByTag("UserManageDialog");
        assertEquals("1001", rebuilt.getRoomId());
        assertEquals(asList(2, 3, 1), rebuilt.getTabTypes());
        opened.pause().stop().destroy();
    }
}

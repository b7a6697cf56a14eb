package app.route;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import app.action.ActionRouter;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** A server action (a card's or a web page's jump) opens its page: the jumps of the handler first, then the route table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteJumpHandlerTest {

    private FragmentActivity page;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private Intent route(String action) {
        assertEquals(true, ActionRouter.route(page, action, null));
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void aChatJumpOpensTheChatWithItsUser() {
        Intent chat = route("{\"actionType\":\"60176\",\"to_uid\":\"9\"}");
        assertEquals("com.iqiyi.ishow.chat.ChatActivity", chat.getComponent().getClassName());
        assertEquals(true, chat.getStringExtra("json_param").contains("\"to_user_id\":\"9\""));
    }

    @Test
    public void theBroadcastSettingsJumpOpensThePageTheRouteTableNames() {
        Intent settings = route("{\"actionType\":\"60087\"}");
        assertEquals("com.iqiyi.melmetor.ui.activity.BroadcastSettingActivity", settings.getComponent().getClassName());
    }

    @Test
    public void aJumpTheHandlerLeavesGoesToTheRouteTable() {
        Intent settings = route("{\"actionType\":\"60080\"}");
        assertEquals("com.iqiyi.qixiu.ui.activity.UserCenterSettingActivity", settings.getComponent().getClassName());
    }

    @Test
    public void aSignedOutUserIsSentToSignIn() {
        AppServer.signOut();
        Intent login = route("{\"actionType\":\"60162\"}");
        assertEquals("org.velreren.android.video.ui.account.lite.LiteAccountActivity", login.getComponent().getClassName());
    }
}

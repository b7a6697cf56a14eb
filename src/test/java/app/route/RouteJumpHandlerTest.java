package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.action.ActionRouter;
import app.alert.AlertManager;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import app.widget.DensityUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.ishow.liveroom.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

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

    /** A share jump whose page address holds a bare percent still opens its share panel. */
    @Test
    public void aShareJumpWithABarePercentOpensItsPanel() {
        boolean accepted = LiveApplication2.privacyAccepted;
        LiveApplication2 app = LiveApplication2.instance;
        LiveApplication2.privacyAccepted = true; // the app shares once its privacy terms are accepted
        LiveApplication2.instance = null; // this test's plain Application made none: an earlier test's would reread its own choice
        try {
            ActionRouter.route(page, "{\"actionType\":\"60066\",\"url\":\"https://m.example/sale?off=50%\"}", null);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment panel = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ShareDialogfragment");
            assertTrue("the share panel shows", panel != null);
            panel.dismiss(); // its close lets the next test's share open a panel
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            LiveApplication2.privacyAccepted = accepted;
            LiveApplication2.instance = app;
        }
    }

    /** The rewards that a sign-in's answer holds (route 80004, as UserSession.login2 sends them) show as a sheet: its goods on its own ground, its download button a finger's height with its word; a tap closes it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSignInsRewardsShowTheirGoodsAndADownloadButtonWithItsWord() {
        Fresco.initialize(page.getApplication());
        DensityUtils.init(page); // as the app's start does: the sheet is the screen's width
        AlertManager.attachActivity(page); // as the app's activity callbacks do
        assertEquals(true, ActionRouter.route(page, "{\"actionType\":\"80004\",\"params\":\"{\\\"reward_type\\\":1,\\\"items\\\":"
                + "[{\\\"gift_name\\\":\\\"Rose\\\",\\\"gift_num\\\":\\\"x10\\\",\\\"price\\\":\\\"100\\\"}]}\"}", null));
        AlertManager.detachActivity(page);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("GiftDownloadWelfareDialog");
        assertEquals("", Ground.unread(sheet.getView()));
        View download = InWindow.check(sheet.getView().findViewById(R.id.btn_download));
        assertTrue("a finger's height", download.getHeight() >= 48 * download.getResources().getDisplayMetrics().density - 1);
        String word = "";
        ViewGroup holder = (ViewGroup) download.getParent();
        for (int i = 0; i < holder.getChildCount(); i++) {
            if (holder.getChildAt(i) instanceof TextView && Ground.at(download).contains(Ground.at(holder.getChildAt(i)))) {
                word += ((TextView) holder.getChildAt(i)).getText();
            }
        }
        assertEquals("立即下载", word);
        InWindow.tap(download);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a tap closes the sheet", page.getSupportFragmentManager().findFragmentByTag("GiftDownloadWelfareDialog"));
    }

    /** A sign-in's rewards that carry a hint show it over their picture. */
    @Test
    public void theSignInsRewardsShowTheirHint() {
        Fresco.initialize(page.getApplication());
        DensityUtils.init(page);
        AlertManager.attachActivity(page);
        assertEquals(true, ActionRouter.route(page, "{\"actionType\":\"80004\",\"params\":\"{\\\"reward_type\\\":2,\\\"hint\\\":\\\"新人专享\\\",\\\"items\\\":[]}\"}", null));
        AlertManager.detachActivity(page);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("GiftDownloadWelfareDialog");
        assertEquals("新人专享", ((TextView) sheet.getView().findViewById(R.id.sub_title)).getText().toString());
    }

    /** A served guide (60165) shows on its own card in light and dark mode, its words readable and 关闭 and 去充值 a finger's size; 去充值 takes the guide's action, here 60023, whose follow-task card reads the same and closes on 去关注. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGuideAndTheFollowTaskCardReadOnTheirOwnGround() {
        Fresco.initialize(page.getApplication());
        for (String mode : new String[] {"+notnight", "+night"}) {
            RuntimeEnvironment.setQualifiers(mode);
            FragmentActivity shown = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            DensityUtils.init(shown);
            assertEquals(true, ActionRouter.route(shown, "{\"actionType\":\"60165\",\"type\":3,\"img\":\"\",\"buttonAction\":{\"actionType\":\"60023\"}}", null));
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment guide = (DialogFragment) shown.getSupportFragmentManager().getFragments().get(0);
            assertEquals("", Ground.unread(guide.getView()));
            InWindow.finger(guide.getView().findViewById(R.id.tv_close));
            InWindow.tap(InWindow.finger(guide.getView().findViewById(R.id.tv_guide_send)));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("去充值 closes the guide", guide.isRemoving() || !guide.isAdded());
            DialogFragment follow = (DialogFragment) shown.getSupportFragmentManager().findFragmentByTag("GotoFollowTaskDialog");
            assertEquals("", Ground.unread(follow.getView()));
            InWindow.tap(InWindow.finger(follow.getView().findViewById(R.id.go_btn)));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("去关注 closes its card", shown.getSupportFragmentManager().findFragmentByTag("GotoFollowTaskDialog"));
        }
    }

    /** A served jump's identity check (60074) shows on its own sheet, its words read in dark mode, 下一步 a finger's height. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-night-xxhdpi")
    public void theIdentityJumpShowsItsWordsOnItsOwnSheet() {
        assertEquals(true, ActionRouter.route(page, "{\"actionType\":\"60074\",\"desc\":\"请完成实名认证\"}", null));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment verify = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("ZhimaVerifyDialog");
        assertEquals("", Ground.unread(verify.getDialog().getWindow().getDecorView()));
        View next = InWindow.check(verify.getView().findViewById(R.id.btn_next));
        assertTrue("a finger's height", next.getHeight() >= 48 * next.getResources().getDisplayMetrics().density - 1);
    }
}

package com.iqiyi.qixiu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import androidx.startup.InitializationProvider;
import app.config2.UserSession;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.melmetor.ShowStart;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;
import testing.InWindow;

/**
 * The settings page of a signed-in user: each row shows its words, opens its page, and the logout, whose dialog is centred, signs the user
 * out; the title bar's back control closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShowStart.AgreedApplication.class)
public class UserCenterSettingActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void eachRowOpensItsPageAndTheLogoutSignsOut() {
        // as the system does at process start, for WorkManager, which the logout's IM step uses
        Robolectric.setupContentProvider(InitializationProvider.class, "com.iqiyi.melmetor.androidx-startup");
        AppServer.signIn("1001");
        UserCenterSettingActivity settings = Robolectric.buildActivity(UserCenterSettingActivity.class).setup().get();
        String[][] rows = {{"黑名单", "com.iqiyi.ishow.blacklist.BlacklistActivity"},
                {"消息设置", "com.iqiyi.ishow.chat.MessageSettingActivity"},
                {"通用设置", "com.iqiyi.ishow.chat.CommonSettingsActivity"},
                {"青少年模式", "com.iqiyi.qixiu.youth.YouthSettingActivity"},
                {"意见反馈", "com.iqiyi.ishow.usercenter.UserCenterFeedBackActivity"},
                {"注销账号", "org.velreren.android.video.ui.account.PhoneAccountActivity"},
                {"退出登录", null}};
        for (String[] row : rows) {
            ArrayList<View> found = new ArrayList<>();
            settings.getWindow().getDecorView().findViewsWithText(found, row[0], View.FIND_VIEWS_WITH_TEXT);
            // The test build hides the feedback row (RuntimeUtils.testBuild, as LiveApplication2 sets it).
            View label = row[0].equals("意见反馈") ? settings.userCenterSettingFeedback : found.get(0);
            assertEquals(row[0], ((TextView) label).getText().toString());
            View tapped = label.isClickable() ? label : (View) label.getParent();
            assertTrue(row[0], label == settings.userCenterSettingFeedback || tapped.isShown() && tapped.getHeight() > 0 && tapped.getWidth() > 0);
            tapped.performClick();
            ShadowLooper.idleMainLooper();
            if (row[1] != null) {
                assertEquals(row[1], shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            }
        }
        // The user is signed out; then the IM store's logout stops at the chat database's hidden name (README).
        ConfirmDialog logout = (ConfirmDialog) ShadowDialog.getLatestDialog();
        View content = InWindow.check(logout.findViewById(R.id.root_rl));
        int[] at = new int[2];
        content.getLocationInWindow(at);
        assertEquals(content.getRootView().getWidth() - content.getWidth(), 2 * at[0], 1);
        TextView ok = InWindow.check(logout.getOkView());
        assertEquals("确定", ok.getText().toString());
        assertThrows(IllegalArgumentException.class, ok::performClick);
        assertFalse(UserSession.isLoggedIn());
        InWindow.tap(settings.findViewById(R.id.iv_back));
        assertTrue(settings.isFinishing());
    }
}

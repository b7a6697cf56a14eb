package com.iqiyi.qixiu.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Layout;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.startup.InitializationProvider;
import app.config2.UserSession;
import app.debug.DebugConfigDialog;
import app.debug.DebugConfigDialog2;
import app.debug.DebugSettingsDialog;
import app.notify.NotificationCenter;
import app.util4.AppPreferences;
import com.iqiyi.ishow.chat.CommonSettingsActivity;
import com.iqiyi.ishow.chat.MessageSettingActivity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.usercenter.SettingLayout;
import com.iqiyi.ishow.usercenter.SwitchLayout;
import com.iqiyi.ishow.usercenter.setting.SystemPermisionActivity;
import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.melmetor.ShowStart;
import com.iqiyi.qixiu.youth.YouthSettingActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/**
 * The settings page of a signed-in user: each row shows its words, opens its page, and the logout, whose dialog is centred, signs the user
 * out; the title bar's back control closes the page. The message settings and youth pages that its rows open, on a phone window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShowStart.AgreedApplication.class, qualifiers = "w360dp-h780dp-xxhdpi")
public class UserCenterSettingActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    @After
    public void signOut() {
        AppServer.signOut(); // the rows' pages open for user 1001, who stays in the process's session otherwise
    }

    @Test
    public void eachRowOpensItsPageAndTheLogoutSignsOut() {
        // as the system does at process start, for WorkManager, which the logout's IM step uses
        Robolectric.setupContentProvider(InitializationProvider.class, "com.iqiyi.melmetor.androidx-startup");
        AppServer.signIn("1001");
        UserCenterSettingActivity settings = Robolectric.buildActivity(UserCenterSettingActivity.class).setup().get();
        assertEquals("设置", InWindow.check(settings.titleLabel).getText().toString());
        // The debug float's tap (2224 with 1000000) opens the debug settings over the page: their rows and 确定 on the card; 确定 closes them.
        NotificationCenter.getInstance().notifyObservers(2224, 1000000);
        ShadowLooper.idleMainLooper();
        DebugSettingsDialog debug = (DebugSettingsDialog) settings.getSupportFragmentManager().findFragmentByTag("SingerWaitDialog");
        assertEquals("", Ground.unread(debug.getDialog().getWindow().getDecorView()));
        InWindow.tap(debug.getView().findViewById(R.id.debug_confirm));
        ShadowLooper.idleMainLooper();
        assertFalse(debug.isAdded());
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
        assertEquals("", Ground.unread(logout.getWindow().getDecorView()));
        TextView ok = InWindow.check(logout.getOkView());
        assertEquals("确定", ok.getText().toString());
        assertThrows(IllegalArgumentException.class, ok::performClick);
        assertFalse(UserSession.isLoggedIn());
        InWindow.tap(settings.findViewById(R.id.iv_back));
        assertTrue(settings.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-night-xxhdpi") // a phone's window, in dark mode
    public void theDebugDialogsRowsReadInDarkModeAndOpenTheOtherDebugDialogs() {
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        AppServer.signIn("1001");
        ActivityController<UserCenterSettingActivity> page = Robolectric.buildActivity(UserCenterSettingActivity.class).setup();
        try {
            NotificationCenter.getInstance().notifyObservers(2224, 1000000);
            ShadowLooper.idleMainLooper();
            DebugSettingsDialog debug = (DebugSettingsDialog) page.get().getSupportFragmentManager().findFragmentByTag("SingerWaitDialog");
            assertEquals("", Ground.unread(debug.getDialog().getWindow().getDecorView()));
            // Its first text row opens the voice-live debug list, 其他功能调试 the other one; each closes the settings.
            View voiceRow = null;
            for (int i = 0; voiceRow == null; i++) {
                voiceRow = debug.list.getChildAt(i) instanceof CheckedTextView ? null : debug.list.getChildAt(i);
            }
            InWindow.tap(voiceRow);
            ShadowLooper.idleMainLooper();
            DebugConfigDialog2 voice = (DebugConfigDialog2) page.get().getSupportFragmentManager().findFragmentByTag("DebugConfigDialog2");
            assertEquals("", Ground.unread(voice.getDialog().getWindow().getDecorView()));
            InWindow.tap(voice.getView().findViewById(R.id.debug_confirm));
            NotificationCenter.getInstance().notifyObservers(2224, 1000000);
            ShadowLooper.idleMainLooper();
            ArrayList<View> other = new ArrayList<>();
            ((DebugSettingsDialog) page.get().getSupportFragmentManager().findFragmentByTag("SingerWaitDialog")).list
                    .findViewsWithText(other, "其他功能调试", View.FIND_VIEWS_WITH_TEXT);
            InWindow.tap(other.get(0));
            ShadowLooper.idleMainLooper();
            DebugConfigDialog config = (DebugConfigDialog) page.get().getSupportFragmentManager().findFragmentByTag("OtherConfigDialog");
            assertEquals("", Ground.unread(config.getDialog().getWindow().getDecorView()));
            InWindow.tap(config.getView().findViewById(R.id.debug_confirm));
        } finally {
            page.pause().stop().destroy();
            AppCompatDelegate.setDefaultNightMode(nightMode);
        }
    }

    private static final String OK = "{\"code\":\"A00000\",\"data\":{}}";

    /** The page that the settings row with these words opens, as a user taps it. */
    private static Intent openedFromRow(String words) {
        AppServer.signIn("1001");
        UserCenterSettingActivity settings = Robolectric.buildActivity(UserCenterSettingActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
        InWindow.tap(found.get(0).isClickable() ? found.get(0) : (View) found.get(0).getParent());
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void messageSettingsShowTheirBarAndFourSwitchesOneUnderAnotherThatToggle() throws InterruptedException {
        server.answersOnTheMainThread();
        server.answer("/v2/message/get_msg_config.json", "{\"code\":\"A00000\",\"data\":{\"isAcceptType\":1,\"isAllowNotice\":1,\"liveNotice\":1,\"qidouLimit\":\"100\",\"customBoard\":\"\"}}");
        server.answer("/v2/setting/push_shut_down.json", OK);
        MessageSettingActivity page = Robolectric.buildActivity(MessageSettingActivity.class, openedFromRow("消息设置")).setup().get();
        AppServer.await(() -> page.msgConfig != null);
        ArrayList<View> title = new ArrayList<>();
        page.findViewById(R.id.toolbar).findViewsWithText(title, "消息设置", View.FIND_VIEWS_WITH_TEXT);
        InWindow.check(title.get(0));
        int below = 0;
        for (View row : new View[]{page.pushSwitch, page.liveNoticeLayout, page.privateMsgLayout, page.topNotifyLayout}) {
            int[] at = new int[2];
            InWindow.check(row).getLocationInWindow(at);
            assertTrue(at[1] >= below);
            below = at[1] + row.getHeight();
        }
        for (TextView words : new TextView[]{page.pushSwitch.titleText, page.liveNoticeLayout.titleText, page.privateMsgLayout.titleText, page.topNotifyLayout.titleText}) {
            assertTrue(words.getText().length() > 0 && words.getLineCount() == 1 && InWindow.check(words).getWidth() > 0);
            // However long the tip beside it, a title keeps the width its words need; the tip takes what is left.
            View row = (View) words.getParent();
            ((TextView) row.findViewById(R.id.user_center_set_tip_text)).setText(new String(new char[2000]).replace('\0', '长'));
            row.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(row.getLeft(), row.getTop(), row.getRight(), row.getTop() + row.getMeasuredHeight());
            assertTrue(words.getText() + " is squeezed", words.getWidth() >= Math.ceil(Layout.getDesiredWidth(words.getText(), words.getPaint())));
        }
        // The push switch opens the system's notification settings; the others flip, the live one once the server takes it.
        InWindow.tap(page.pushSwitch.switchImage);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        for (SettingLayout row : new SettingLayout[]{page.privateMsgLayout, page.topNotifyLayout, page.liveNoticeLayout}) {
            InWindow.tap(row.switchImage);
        }
        assertTrue(page.privateMsgLayout.isSwitchOn() && page.topNotifyLayout.isSwitchOn() && !page.liveNoticeLayout.isSwitchOn());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        AppServer.await(page.liveNoticeLayout::isSwitchOn);
        assertTrue(page.liveNoticeLayout.isSwitchOn());
        InWindow.tap(page.findViewById(R.id.iv_back));
        assertTrue(page.isFinishing());
    }

    @Test
    public void messageSettingsShowTheCustomInputsOnlyUnderTheCustomChoiceAndSaveIt() throws InterruptedException {
        server.answersOnTheMainThread();
        server.answer("/v2/message/get_msg_config.json", "{\"code\":\"A00000\",\"data\":{\"isAcceptType\":0,\"isAllowNotice\":0,\"liveNotice\":0,\"qidouLimit\":\"100\",\"customBoard\":\"\"}}");
        server.answer("/v2/user/get_mine_page_info.json", "{\"code\":\"A00000\",\"data\":{\"user_info\":{\"is_anchor\":\"1\"}}}");
        AtomicReference<String> saved = new AtomicReference<>();
        server.handle("/v2/message/update_msg_config.json", exchange -> {
            saved.set(AppServer.form(exchange));
            AppServer.answer(exchange, OK);
        });
        ActivityController<MessageSettingActivity> controller = Robolectric.buildActivity(MessageSettingActivity.class, openedFromRow("消息设置")).setup();
        MessageSettingActivity page = controller.get();
        RadioButton custom = page.findViewById(R.id.rb_c);
        AppServer.await(() -> page.msgConfig != null && custom.isShown());
        for (int id : new int[]{R.id.rb_a, R.id.rb_b, R.id.rb_c}) {
            assertTrue(InWindow.<TextView>check(page.findViewById(id)).getText().length() > 0);
        }
        assertFalse(page.customLayout.isShown());
        // A radio button takes a tap with no click listener, so performClick answers false: its check is read instead.
        InWindow.check(custom).performClick();
        ShadowLooper.idleMainLooper();
        InWindow.check(page.messageInput);
        InWindow.check(page.numberInput).setText("200");
        InWindow.check(page.findViewById(R.id.rb_a)).performClick();
        assertFalse(page.customLayout.isShown());
        custom.performClick();
        assertTrue(custom.isChecked());
        controller.pause().stop().destroy();
        AppServer.await(() -> saved.get() != null);
        assertTrue(saved.get(), saved.get().contains("is_accept_type=2") && saved.get().contains("qidou_limit=200"));
    }

    /** 通用设置 of a user who is no anchor: its title, and only the rows that its code fills, each with its words; 礼物飞屏 goes to the server, 非Wi-Fi is stored. */
    @Test
    public void commonSettingsShowTheirTitleAndOnlyTheRowsTheirCodeFills() throws InterruptedException {
        server.answersOnTheMainThread();
        server.answer("/v2/setting/get_setting_page.json", "{\"code\":\"A00000\",\"data\":[]}");
        List<String> saved = new CopyOnWriteArrayList<>();
        server.handle("/v2/setting/set_setting.json", exchange -> {
            saved.add(AppServer.form(exchange));
            AppServer.answer(exchange, OK);
        });
        CommonSettingsActivity page = Robolectric.buildActivity(CommonSettingsActivity.class, openedFromRow("通用设置")).setup().get();
        ShadowLooper.idleMainLooper();
        ArrayList<View> title = new ArrayList<>();
        page.findViewById(R.id.toolbar).findViewsWithText(title, "通用设置", View.FIND_VIEWS_WITH_TEXT);
        InWindow.check(title.get(0));
        StringBuilder shown = new StringBuilder();
        for (SwitchLayout row : new SwitchLayout[]{page.rankingSwitch, page.effectSwitch, page.flyScreenSwitch, page.beautySwitch, page.floatWindowSwitch, page.noWifiSwitch}) {
            shown.append(row.isShown() ? InWindow.check(row.titleText).getText() + " " : "");
        }
        assertEquals("礼物飞屏 自动开启小窗播放 非Wi-Fi网络提醒 ", shown.toString());
        AppPreferences stored = AppPreferences.getInstance(); // one for the JVM: what the taps store is put back
        boolean flyScreen = stored.getBooleanValue("flyscreen_setting", true), noWifi = stored.getBooleanValue("nowifi_notice", false);
        try {
            InWindow.tap(page.flyScreenSwitch.switchImage);
            AppServer.await(() -> !saved.isEmpty());
            assertTrue(saved.toString(), saved.get(0).contains("key=fly_screen"));
            InWindow.tap(page.noWifiSwitch.switchImage);
            assertEquals(!noWifi, stored.getBooleanValue("nowifi_notice", false));
        } finally {
            stored.putBooleanValue("flyscreen_setting", flyScreen);
            stored.putBooleanValue("nowifi_notice", noWifi);
        }
    }

    @Test
    public void youthBackShowsAPictureAndCloses() {
        YouthSettingActivity youth = Robolectric.buildActivity(YouthSettingActivity.class, openedFromRow("青少年模式")).setup().get();
        ImageView back = InWindow.check(youth.findViewById(R.id.iv_back));
        assertTrue(back.getDrawable().getIntrinsicWidth() > 0);
        InWindow.tap(back);
        assertTrue(youth.isFinishing());
    }

    @Test
    public void systemPermissionsShowFiveRowsWithTheirNamesAndStatesAndARowOpensTheAppsSettings() {
        SystemPermisionActivity page = Robolectric.buildActivity(SystemPermisionActivity.class).setup().get();
        int[][] rows = {{R.id.ll_camera, R.id.tv_camera_status}, {R.id.ll_mic, R.id.tv_mic_status},
                {R.id.ll_location, R.id.tv_location_status}, {R.id.ll_storage, R.id.tv_storage_status}, {R.id.ll_float, R.id.tv_float_status}};
        StringBuilder seen = new StringBuilder();
        int above = 0;
        for (int[] ids : rows) {
            ViewGroup row = InWindow.check(page.findViewById(ids[0]));
            TextView state = InWindow.check(page.findViewById(ids[1]));
            ArrayList<View> words = new ArrayList<>();
            row.findViewsWithText(words, state.getText(), View.FIND_VIEWS_WITH_TEXT);
            assertTrue(words.contains(state) && row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density && Ground.at(row).top >= above);
            above = Ground.at(row).bottom;
            seen.append(((TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0)).getText()).append(state.getText()).append(' ');
        }
        assertEquals("相机未开启 麦克风未开启 位置信息未开启 存储未开启 悬浮窗未开启 ", seen.toString());
        assertEquals("", Ground.unread(page.getWindow().getDecorView()));
        InWindow.tap(page.findViewById(R.id.ll_camera));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
    }
}

package com.iqiyi.melmetor.ui.activity;

import static testing.AppServer.answer;
import static testing.AppServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import account.profile.edit.AvatarEditHolder;
import account.profile.edit.EditNickSignPage;
import account.profile.edit.NameIconEditFragment;
import account.ui.helper.UiHelper;
import activity.LoginManager;
import app.bind.PhoneSafetyInspectionUI;
import app.core.ServiceLocator;
import app.login3.LoginFlow;
import app.login4.LoginInfoBean;
import app.modifypwd.ModifyPwdApplyUI;
import app.notify.NotificationCenter;
import app.passport2.UserTrackerClient;
import app.platform2.PlatformInfo;
import app.region.RegionDecoration;
import app.toast2.LoadingDialog2;
import app.uiconfig.CompactConfig;
import account2.PrefsHelper;
import app.util7.AccountSettings;
import app.util7.LoginPreference;
import app.util7.StringUtils2;
import app.util7.SwitchLoginHelper;
import app.verify.PhoneVerifyCodeUI;
import app2.PassportSession;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.melmetor.R;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.pui.account.PsdkNewAccountActivity;
import config.AppConfigHolder;
import config.ThemeConfig;
import crypto.PhoneEncoder;
import finger.FingerLoginApi;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.dialog.AlertDialog1;
import org.velreren.video.module.event.passport.UserTrackerManager;
import passport.api.PassportBridge;
import psdk.otherway.PTB;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/**
 * The sign-in screen opens the account page of the way the user picks and gives way to the home once signed in; a
 * code and a password sign-in reach the passport server on the server setting, the switch page lists both users, and
 * a tap on another account that the sign-in offers switches to it (or shows the server's words when it refuses), and
 * its deletion tip shows only under 管理; the SMS and password pages read down as their flows go in a phone's window, the password page refuses a wrong password, and
 * each sign-in input says what it takes while empty; a new user's avatar goes up as a POST and the name, gender and
 * birthday steps each save, the birthday picked on the picker's spinners inside the window; the name step's 跳过 dialog
 * shows no blank box, and its arrow goes back; a name that the server refuses shows the server's words.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final List<String> passport = new CopyOnWriteArrayList<>();
    private volatile String uid = "1001";
    private volatile String otherAccounts;
    private volatile String infoAnswer = "{\"code\":\"A00000\",\"data\":\"success\"}";
    private volatile String userInfoAnswer; // the user info's answer when a test sets one

    @Rule
    public final AppServer server = new AppServer().handle("/apis/", exchange -> {
        String path = exchange.getRequestURI().getPath();
        String form = path.endsWith("/update_info.action") || path.endsWith("/reglogin/login.action") || path.endsWith("/login_by_token.action") ? AppServer.form(exchange) : "";
        passport.add(path.endsWith("/update_info.action") || path.endsWith("/login_by_token.action") ? form : path);
        answer(exchange, path.endsWith("/multi/is_satisfy.action") ? otherAccounts
                : path.endsWith("/update_info.action") ? infoAnswer
                : path.endsWith("/info.action") && userInfoAnswer != null ? userInfoAnswer
                : path.endsWith("/reglogin/login.action") && !form.contains("passwd=" + PhoneEncoder.encode("secret1"))
                ? "{\"code\":\"P00119\",\"msg\":\"\"}" // a wrong password
                : path.endsWith("/update_nickname_intro.action") ? "{\"code\":\"P00100\",\"msg\":\"Try again later\"}"
                : path.endsWith("/nick_recommend.action") ? "{\"code\":\"A00000\",\"data\":{\"data\":[\"Nick\"]}}"
                : path.endsWith("/get_support_areacode.action") ? "{\"code\":\"P00001\"}" // no list: the page's own regions
                : path.endsWith("/multi/switch_account.action") ? "{\"code\":\"A00000\",\"data\":{\"authcookie\":\"cookie" + uid + "\"}}"
                : path.endsWith("/user/logout.action") ? "{\"code\":\"A00000\",\"data\":{\"opt_key\":\"key\"}}"
                : path.endsWith("/sso/check_env.action") ? "{\"code\":\"A00000\",\"data\":{\"level\":1}}" // the safety check: no verifying needed
                : path.endsWith("_login.action") || path.endsWith("/login.action") || path.endsWith("/info.action")
                ? "{\"code\":\"A00000\",\"data\":{\"authcookie\":\"cookie" + uid + "\",\"userinfo\":{\"uid\":\"" + uid
                        + "\",\"nickname\":\"User " + uid + "\"}}}"
                : "{\"code\":\"A00000\",\"data\":{}}");
    }).handle("/passport_headpic_upload", exchange -> {
        Matcher agent = Pattern.compile("(?s)name=\"agenttype\".*?\r?\n\r?\n([^\r\n]*)").matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        passport.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + (agent.find() ? " agenttype=" + agent.group(1) : ""));
        answer(exchange, "{\"code\":\"A00000\",\"data\":{\"picurl\":\"http://127.0.0.1/a.jpg\"}}");
    });

    /** As on a phone, the app's calls answer on the main thread: a sign-in has the home's pages reload, and from OkHttp's thread they touched their views. */
    private final ThemeConfig theme = AppConfigHolder.getInstance().getThemeConfig();
    private final int nightMode = AppCompatDelegate.getDefaultNightMode();
    private final Context passportContext = PassportSession.appContext;

    @Before
    public void answersOnTheMainThread() {
        server.answersOnTheMainThread();
        // The full phone page sets the app's night mode from the passport's context, the first test's Application:
        // after a light one, the pages opened next would read light. The app starts following the phone, as a fresh start does.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        PassportSession.appContext = RuntimeEnvironment.getApplication(); // not a dark test's before, whose night mode the page would take
    }

    @Test
    public void thePhoneButtonOpensThePhoneSignInAndASignInOpensTheHome() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).create().start().resume().get();
        activity.findViewById(R.id.btn_login_phone).performClick();
        Intent account = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.velreren.android.video.ui.account.lite.LiteAccountActivity", account.getComponent().getClassName());
        assertEquals(1, account.getIntExtra("actionid", 0));

        NotificationCenter.getInstance().dispatch(2319);
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignInWayThatTheDeviceLacksOnlySaysSo() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).create().start().resume().get();
        activity.findViewById(R.id.btn_login_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请安装微信app后重试", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aQqSignInWithoutItsAppSaysQqsSignInFailedOverThePageThatOpenedItDimmed() {
        LiteAccountActivity sheet = openSheet(R.id.btn_login_qq);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ登录失败", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // the sheets' window, left without its sheet here, lets the page that opened it show through, dimmed
        boolean translucent = sheet.obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false);
        int opacity = sheet.getWindow().getDecorView().getBackground().getOpacity();
        assertTrue(translucent + " " + opacity, translucent && opacity == PixelFormat.TRANSPARENT
                && (sheet.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theAreaCodePageListsRegionsWithTheirCodesUnderItsTitleAndATapReturnsTheCodeToTheSheet() throws Exception {
        LiteAccountActivity sheet = openSheet(R.id.btn_login_phone);
        TextView area = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView()
                .findViewById(R.id.phone_my_account_region_choice);
        InWindow.tap(area);
        Intent asked = shadowOf(sheet).getNextStartedActivityForResult().intent;
        AreaCodeListActivity page = Robolectric.buildActivity(AreaCodeListActivity.class, asked).setup().get();
        RecyclerView list = page.findViewById(R.id.rv);
        ArrayList<View> hongKong = new ArrayList<>();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewsWithText(hongKong, "中国香港", View.FIND_VIEWS_WITH_TEXT);
            return !hongKong.isEmpty();
        });
        PTB bar = page.findViewById(R.id.phoneTitleLayout);
        ArrayList<View> title = new ArrayList<>();
        bar.findViewsWithText(title, "选择国家/地区", View.FIND_VIEWS_WITH_TEXT);
        View row = (View) hongKong.get(0).getParent();
        Rect top = at(bar), back = at(bar.getLeftBackImgView()), rows = at(list), name = at(hongKong.get(0));
        Rect code = at(row.findViewById(R.id.phone_register_area_code));
        String seen = top + " " + back + " " + rows + " " + name + " " + code;
        assertTrue(seen, at(title.get(0)).top >= top.top && top.bottom <= rows.top && back.right <= top.width() / 2
                && rows.width() == list.getRootView().getWidth() && name.right <= code.left && name.top < code.bottom);
        assertEquals("+852", ((TextView) row.findViewById(R.id.phone_register_area_code)).getText().toString());
        // The section titles and rows read on the list's ground, and the index, with no letters here, shows no box.
        int ground = ((ColorDrawable) list.getBackground()).getColor();
        int titles = ((RegionDecoration) list.getItemDecorationAt(0)).textColor;
        View index = page.findViewById(R.id.indexBar);
        assertTrue(Integer.toHexString(titles) + " on " + Integer.toHexString(ground) + ", index " + index.getHeight() + " px high",
                ColorUtils.calculateContrast(titles, ground) >= 4.5 && ((ColorDrawable) index.getBackground()).getColor() == ground
                && ColorUtils.calculateContrast(((TextView) hongKong.get(0)).getCurrentTextColor(), ground) >= 4.5 && index.getHeight() == 0);
        InWindow.tap(row);
        assertTrue(page.isFinishing());
        shadowOf(sheet).receiveResult(asked, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("+852", area.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-night-xxhdpi") // a phone's window, in dark mode
    public void inDarkModeTheAreaCodePagesRowsSectionTitlesPinnedTitleAndIndexLettersReadOnTheirGround() throws Exception {
        StringBuilder areas = new StringBuilder();
        for (char letter = 'A'; letter <= 'H'; letter++) {
            String region = "{\"name\":\"" + letter + "\",\"acode\":\"1\",\"init\":\"" + letter + "\"}";
            areas.append(letter == 'A' ? "" : ",").append("{\"value\":[").append(region).append(',').append(region).append("]}");
        }
        // the page's cached list, whose letters the index shows
        AccountSettings.saveRegionListJson("{\"code\":\"A00000\",\"data\":{\"local\":{\"name\":\"中国大陆\",\"acode\":\"86\",\"init\":\"Z\"},"
                + "\"hotareas\":[{\"name\":\"中国香港\",\"acode\":\"852\",\"init\":\"X\"}],\"areas\":[" + areas + "]}}");
        AccountSettings.saveRegionListTime(System.currentTimeMillis());
        try {
            LiteAccountActivity sheet = openSheet(R.id.btn_login_phone);
            InWindow.tap(sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView()
                    .findViewById(R.id.phone_my_account_region_choice));
            Intent asked = shadowOf(sheet).getNextStartedActivityForResult().intent;
            // the lite page that the sheet asks for, then the full page (style 0) of the full phone pages
            for (Intent intent : new Intent[] {asked, new Intent(asked).putExtra(AreaCodeListActivity.KEY_STYLE, 0)}) {
                AreaCodeListActivity page = Robolectric.buildActivity(AreaCodeListActivity.class, intent).setup().get();
                RecyclerView list = page.findViewById(R.id.rv);
                View index = page.findViewById(R.id.indexBar);
                // a touch on the index scrolls the list to a letter's block, whose title is pinned over the rows
                index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, index.getWidth() / 2f, index.getHeight() / 2f, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                List<Integer> bands = new ArrayList<>(), texts = new ArrayList<>(), rows = new ArrayList<>();
                Canvas canvas = new Canvas() {
                    @Override
                    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                        bands.add(paint.getColor());
                    }

                    @Override
                    public void drawText(String text, float x, float y, Paint paint) {
                        texts.add(paint.getColor());
                    }
                };
                list.draw(canvas);
                List<Integer> titles = new ArrayList<>(texts);
                texts.clear();
                index.draw(canvas);
                for (int i = 0; i < list.getChildCount(); i++) {
                    rows.add(((TextView) list.getChildAt(i).findViewById(R.id.phone_register_region)).getCurrentTextColor());
                    rows.add(((TextView) list.getChildAt(i).findViewById(R.id.phone_register_area_code)).getCurrentTextColor());
                }
                int ground = ((ColorDrawable) list.getBackground()).getColor();
                int indexGround = ((ColorDrawable) index.getBackground()).getColor();
                boolean read = !bands.isEmpty() && !titles.isEmpty() && !texts.isEmpty() && !rows.isEmpty();
                for (int title : titles) {
                    read &= ColorUtils.calculateContrast(title, ground) >= 4.5;
                    for (int band : bands) {
                        read &= Color.alpha(band) == 255 && ColorUtils.calculateContrast(title, band) >= 4.5;
                    }
                }
                for (int row : rows) {
                    read &= ColorUtils.calculateContrast(row, ground) >= 4.5;
                }
                for (int letter : texts) {
                    read &= ColorUtils.calculateContrast(letter, indexGround) >= 4.5;
                }
                Function<List<Integer>, Object> hex = colours -> colours.stream().map(Integer::toHexString).distinct().collect(Collectors.toList());
                assertTrue(String.format("style %s: titles %s, bands %s on %x, rows %s, letters %s on %x", intent.getIntExtra("KEY_STYLE", 0),
                        hex.apply(titles), hex.apply(bands), ground, hex.apply(rows), hex.apply(texts), indexGround), read);
                page.finish();
            }
        } finally {
            AccountSettings.saveRegionListJson("");
            AccountSettings.saveRegionListTime(0L);
        }
    }

    @After
    public void signOut() {
        PassportSession.appContext = passportContext;
        if (PassportSession.isLogin()) {
            LoginManager.getInstance().logoutDefault(false, 1);
        }
        LoginPreference.saveLastLoginWay(""); // kept past a test; the sheet's first page follows it
        LoginPreference.setLastAreaCode(""); // the area page's choice, kept too; the SMS page's number rule follows it
        LoginPreference.setLastAreaName("");
        AppConfigHolder.getInstance().setThemeConfig(theme); // the sign-in pages leave theirs, the dark one after a dark test
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    private LiteAccountActivity openSheet(int button) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        InWindow.tap(activity.findViewById(button));
        return Robolectric.buildActivity(LiteAccountActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Asks for a code on the sheet's SMS page and signs in with it. */
    private void signInByCode(LiteAccountActivity sheet) throws InterruptedException {
        View page = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView();
        ((TextView) page.findViewById(R.id.et_phone)).setText("13800000000");
        ((CompoundButton) page.findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
        InWindow.tap(page.findViewById(R.id.tv_submit));
        await(() -> passport.contains("/apis/phone/secure_send_cellphone_authcode.action"));
        ((TextView) page.findViewById(R.id.et_areacode)).setText("123456");
        InWindow.tap(page.findViewById(R.id.tv_sms_login));
    }

    /** Where the view lies in its window. */
    private static Rect at(View view) {
        int[] xy = new int[2];
        InWindow.check(view).getLocationInWindow(xy);
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theSmsPageReadsPhoneGetCodeCodeAgreementSignInDownwardsAndSignsIn() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        UserTrackerManager.getInstance().setFactory(UserTrackerClient::new);
        otherAccounts = "{\"code\":\"P00001\"}";
        LiteAccountActivity sheet = openSheet(R.id.btn_login_phone);
        View page = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView();
        Rect area = at(page.findViewById(R.id.phone_my_account_region_choice));
        Rect phone = at(page.findViewById(R.id.et_phone));
        Rect getCode = at(page.findViewById(R.id.tv_submit));
        Rect code = at(page.findViewById(R.id.et_areacode));
        Rect agreement = at(page.findViewById(R.id.psdk_tv_protocol));
        Rect signIn = at(page.findViewById(R.id.tv_sms_login));
        String seen = area + " " + phone + " " + getCode + " " + code + " " + agreement + " " + signIn;
        assertTrue(seen, area.right <= phone.left && phone.right <= getCode.left && getCode.right <= page.getWidth()
                && Rect.intersects(new Rect(0, phone.top, 9999, phone.bottom), getCode)); // one row
        assertTrue(seen, phone.bottom <= code.top && code.bottom <= agreement.top && agreement.bottom <= signIn.top);
        signInByCode(sheet);
        await(PassportSession::isLogin);
        assertEquals("1001", PassportSession.getCurrentUser().getLoginResponse().getUserId());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void thePasswordSheetReadsPhonePasswordAgreementSignInDownwardsRefusesAWrongPasswordAndSignsIn() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        UserTrackerManager.getInstance().setFactory(UserTrackerClient::new);
        otherAccounts = "{\"code\":\"P00001\"}";
        LiteAccountActivity sheet = openSheet(R.id.btn_login_email);
        View page = sheet.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI").getView();
        ((TextView) page.findViewById(R.id.et_phone)).setText("13900000000");
        ((TextView) page.findViewById(R.id.et_pwd)).setText("wrong12");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the clear icons, shown, are laid out
        Rect area = at(page.findViewById(R.id.phone_my_account_region_choice));
        Rect phone = at(page.findViewById(R.id.et_phone));
        Rect phoneClear = at(page.findViewById(R.id.img_delete_t));
        Rect pwd = at(page.findViewById(R.id.et_pwd));
        Rect pwdClear = at(page.findViewById(R.id.img_delete_b));
        Rect eye = at(page.findViewById(R.id.cb_show_passwd));
        Rect box = at(page.findViewById(R.id.psdk_cb_protocol_info));
        Rect agreement = at(page.findViewById(R.id.psdk_tv_protocol));
        Rect signIn = at(page.findViewById(R.id.tv_login));
        Rect forget = at(page.findViewById(R.id.tv_forget_pwd));
        String seen = area + " " + phone + " " + phoneClear + " " + pwd + " " + pwdClear + " " + eye + " " + box + " "
                + agreement + " " + signIn + " " + forget;
        assertTrue(seen, area.right <= phone.left && phone.right <= phoneClear.left && phoneClear.top < phone.bottom
                && pwd.right <= pwdClear.left && pwdClear.right <= eye.left && pwdClear.top < pwd.bottom && eye.top < pwd.bottom
                && box.right <= agreement.left && box.top < agreement.bottom); // three rows
        assertTrue(seen, phone.bottom <= pwd.top && pwd.bottom <= Math.min(box.top, agreement.top)
                && Math.max(box.bottom, agreement.bottom) <= signIn.top && signIn.bottom <= forget.top);
        assertTrue(((ImageView) page.findViewById(R.id.img_delete_t)).getDrawable() != null
                && ((ImageView) page.findViewById(R.id.img_delete_b)).getDrawable() != null);

        ((CompoundButton) page.findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
        refusesAWrongPasswordAndSignsInWithTheRightOne(sheet, page);
    }

    /** 登录 with the typed wrong password is refused with the server's words; with secret1 it signs user 1001 in. */
    private static void refusesAWrongPasswordAndSignsInWithTheRightOne(LiteAccountActivity sheet, View page) throws Exception {
        InWindow.tap(page.findViewById(R.id.tv_login));
        String refusal = sheet.getString(R.string.psdk_phone_my_account_failure_pwdwrong3_text);
        ArrayList<View> words = new ArrayList<>();
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.getWindow().getDecorView().findViewsWithText(words, refusal, View.FIND_VIEWS_WITH_TEXT);
            }
            return !words.isEmpty();
        });
        assertFalse(PassportSession.isLogin());
        ShadowDialog.getLatestDialog().dismiss();

        ((TextView) page.findViewById(R.id.et_pwd)).setText("secret1");
        InWindow.tap(page.findViewById(R.id.tv_login));
        await(sheet::isFinishing);
        assertEquals("1001", PassportSession.getCurrentUser().getLoginResponse().getUserId());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-night-xxhdpi") // a phone's window, the phone in dark mode
    public void inDarkModeForgetPasswordsPhoneCheckReadsItsTitleHintInputAndButtonOnItsDarkPage() {
        boolean finger = FingerLoginApi.isFingerEnabled();
        try {
            PhoneAccountActivity account = phoneCheck();
            View page = account.getCurrentUIPage().getView();
            TextView title = InWindow.check(account.findViewById(R.id.phone_title_text));
            TextView area = InWindow.check(page.findViewById(R.id.phone_my_account_region_choice));
            TextView phone = InWindow.check(page.findViewById(R.id.et_phone));
            TextView next = InWindow.check(page.findViewById(R.id.tv_submit));
            assertEquals("修改密码 +86 手机号 下一步", title.getText() + " " + area.getText() + " " + phone.getHint() + " " + next.getText());
            int dark = StringUtils2.parseColor(new CompactConfig().pageBgColor);
            double hint = ColorUtils.calculateContrast(phone.getCurrentHintTextColor(), ground(phone));
            double disabled = ColorUtils.calculateContrast(next.getCurrentTextColor(), ground(next));
            int line = ColorUtils.compositeColors(((ColorDrawable) page.findViewById(R.id.line_phone).getBackground()).getColor(), dark);
            phone.setText("13900000000");
            String seen = Integer.toHexString(ground(title)) + " " + Integer.toHexString(ground(phone)) + " hint " + hint + ", disabled "
                    + disabled + ", +86 " + area.getWidth() + " px, line " + Integer.toHexString(line);
            assertTrue(seen, ground(title) == dark && ground(phone) == dark && ground(next) == dark && hint >= 4.5 && disabled >= 3
                    && ColorUtils.calculateContrast(title.getCurrentTextColor(), dark) >= 4.5 && next.isEnabled()
                    && ColorUtils.calculateContrast(phone.getCurrentTextColor(), dark) >= 4.5
                    && ColorUtils.calculateContrast(next.getCurrentTextColor(), dark) >= 4.5
                    && ColorUtils.calculateContrast(area.getCurrentTextColor(), dark) >= 4.5
                    && area.getWidth() >= 48 * area.getResources().getDisplayMetrics().density // a finger's width: it opens the area codes
                    && ColorUtils.calculateContrast(line, dark) < 1.5);
        } finally {
            FingerLoginApi.setFingerEnabled(finger); // the full page turns it on, and a next sheet would offer it
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-night-xxhdpi") // a phone's window, the phone in dark mode
    public void inDarkModeForgetPasswordsNextSendsTheCodeAndTheCodeAndNewPasswordPagesReadOnTheirDarkPages() throws Exception {
        boolean finger = FingerLoginApi.isFingerEnabled();
        try {
            PhoneAccountActivity account = phoneCheck();
            View page = account.getCurrentUIPage().getView();
            ((TextView) page.findViewById(R.id.et_phone)).setText("13900000000");
            InWindow.tap(page.findViewById(R.id.tv_submit)); // 下一步
            await(() -> account.getCurrentUIPage() instanceof PhoneVerifyCodeUI);
            assertTrue(passport.toString(), passport.contains("/apis/phone/secure_send_cellphone_authcode.action"));
            PhoneVerifyCodeUI code = (PhoneVerifyCodeUI) account.getCurrentUIPage();
            List<TextView> words = new ArrayList<>(code.verifyCodeView.codeInputs);
            words.addAll(List.of(code.verifyCodeView.phoneText, code.verifyCodeView.verifyCodeButton, code.problemsText));
            String codePage = readsOnTheDarkPage(words);
            for (char digit : "123456".toCharArray()) { // typed as a keyboard does, into the box that waits for it
                code.verifyCodeView.getCurrentInput().append(String.valueOf(digit));
            }
            await(() -> account.getCurrentUIPage() instanceof ModifyPwdApplyUI);
            View apply = account.getCurrentUIPage().getView();
            TextView pwd = apply.findViewById(R.id.et_passwd), again = apply.findViewById(R.id.et_passwd2);
            assertEquals("请输入密码 请再次输入密码", pwd.getHint() + " " + again.getHint());
            String applyPage = readsOnTheDarkPage(List.of(pwd, again, apply.findViewById(R.id.tv_pwd_hint), apply.findViewById(R.id.tv_submit)));
            pwd.setText("abc12345");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the strength row, shown, is laid out
            TextView weak = apply.findViewById(R.id.tv_strength_tips);
            float margin = 16 * weak.getResources().getDisplayMetrics().density; // the page's margin, at the right
            applyPage += readsOnTheDarkPage(List.of(weak)) + weak.getText() + (at(weak).right <= at(again).right - margin ? "" : " at " + at(weak));
            assertEquals("code page: +86 139****0000, new password page: 弱", "code page: " + codePage
                    + code.verifyCodeView.phoneText.getText() + ", new password page: " + applyPage);
            assertTrue(at(pwd).bottom <= at(again).top);
        } finally {
            FingerLoginApi.setFingerEnabled(finger);
        }
    }

    /** The password sheet's 忘记密码, then 手机号验证 on the full phone page that it opens. */
    private PhoneAccountActivity phoneCheck() {
        LiteAccountActivity sheet = openSheet(R.id.btn_login_email);
        InWindow.tap(sheet.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI").getView().findViewById(R.id.tv_forget_pwd));
        PhoneAccountActivity account = Robolectric.buildActivity(PhoneAccountActivity.class, shadowOf(sheet).getNextStartedActivity()).setup().get();
        InWindow.tap(account.getCurrentUIPage().getView().findViewById(R.id.tv_submit)); // 手机号验证
        shadowOf(Looper.getMainLooper()).idle();
        return account;
    }

    /** The views of those given that don't lie in the window on the dark theme's page, or whose words or hint don't read there (a control that can't be taken yet, as 获取验证码 while its countdown runs, only shows, dimmer). */
    private static String readsOnTheDarkPage(List<TextView> views) {
        int dark = StringUtils2.parseColor(new CompactConfig().pageBgColor);
        StringBuilder unread = new StringBuilder();
        for (TextView view : views) {
            if (ground(InWindow.check(view)) != dark || ColorUtils.calculateContrast(view.getCurrentTextColor(), dark) < (view.isEnabled() ? 4.5 : 2)
                    || view.getHint() != null && ColorUtils.calculateContrast(view.getCurrentHintTextColor(), dark) < 4.5) {
                unread.append(view.getResources().getResourceEntryName(view.getId())).append(' ');
            }
        }
        return unread.toString();
    }

    /** The colour that the view's words lie on: the nearest background of one colour, itself or under it. */
    private static int ground(View view) {
        while (!(view.getBackground() instanceof ColorDrawable)) {
            view = (View) view.getParent();
        }
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void eachSignInInputSaysWhatItTakesWhileEmpty() {
        activity.PassportSession.getInstance().setServiceToken(""); // a new user's: no number kept from an earlier sign-in
        View sms = openSheet(R.id.btn_login_phone).getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView();
        View pwd = openSheet(R.id.btn_login_email).getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI").getView();
        List<String> hints = new ArrayList<>();
        for (TextView input : new TextView[] {sms.findViewById(R.id.et_phone), sms.findViewById(R.id.et_areacode),
                pwd.findViewById(R.id.et_phone), pwd.findViewById(R.id.et_pwd)}) {
            hints.add(InWindow.check(input).getText().length() + " " + input.getHint());
        }
        assertEquals("[0 手机号, 0 验证码, 0 手机号, 0 密码]", hints.toString());
    }

    @Test
    public void anAccountThatTheMultiAccountOfferListsLiesInTheWindowAndATapSwitchesToIt() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        UserTrackerManager.getInstance().setFactory(UserTrackerClient::new);
        otherAccounts = "{\"code\":\"A00000\",\"msg\":\"This phone has other accounts\",\"data\":{\"area_code\":\"86\","
                + "\"phone\":\"138****0000\",\"list\":[{\"name\":\"User 1001\",\"token\":\"t1\"},{\"name\":\"User 1002\",\"token\":\"t2\"}]}}";
        LiteAccountActivity sheet = openSheet(R.id.btn_login_phone);
        signInByCode(sheet);
        await(() -> sheet.getSupportFragmentManager().findFragmentByTag("multiAccount") != null);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = sheet.getSupportFragmentManager().findFragmentByTag("multiAccount").getView().findViewById(R.id.pl_multi_account);
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < list.getChildCount(); i += 2) { // a line, then an account's row
            rows.add(((TextView) ((ViewGroup) InWindow.check(list.getChildAt(i))).getChildAt(0)).getText().toString());
        }
        assertEquals("[User 1001, User 1002]", rows.toString());

        uid = "1002";
        InWindow.tap(list.getChildAt(3));
        await(sheet::isFinishing);
        assertTrue(passport.toString(), passport.contains("/apis/multi/switch_account.action"));
        assertEquals("1002", PassportSession.getCurrentUser().getLoginResponse().getUserId());
    }

    @Test
    public void aSwitchToAnOfferedAccountThatTheServerRefusesShowsTheServersWords() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        UserTrackerManager.getInstance().setFactory(UserTrackerClient::new);
        otherAccounts = "{\"code\":\"A00000\",\"data\":{\"area_code\":\"86\",\"phone\":\"138****0000\","
                + "\"list\":[{\"name\":\"User 1001\",\"token\":\"t1\"},{\"name\":\"User 1002\",\"token\":\"t2\"}]}}";
        LiteAccountActivity sheet = openSheet(R.id.btn_login_phone);
        signInByCode(sheet);
        await(() -> sheet.getSupportFragmentManager().findFragmentByTag("multiAccount") != null);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = sheet.getSupportFragmentManager().findFragmentByTag("multiAccount").getView().findViewById(R.id.pl_multi_account);

        userInfoAnswer = "{\"code\":\"P00108\",\"msg\":\"This account is frozen\"}";
        InWindow.tap(list.getChildAt(3));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog1 && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("This account is frozen", InWindow.check(((AlertDialog1) ShadowDialog.getLatestDialog()).mMessageTv).getText().toString());
    }

    @Test
    public void signInsByCodeAndByPasswordCloseTheSheetAndTheSwitchPageListsAnAddedUser() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        // The passport's start, which runs once a process, gives the user trackers their factory; an earlier test in
        // this JVM may have left the one of the empty passport module (PassportEmptyModule), which hears nothing.
        UserTrackerManager.getInstance().setFactory(UserTrackerClient::new);
        otherAccounts = "{\"code\":\"A00000\",\"data\":{\"list\":[]}}";
        LiteAccountActivity sheet = openSheet(R.id.btn_login_phone);
        signInByCode(sheet);
        await(() -> sheet.getSupportFragmentManager().findFragmentByTag("multiAccount") != null);
        // The offer of this phone's other accounts: cancelling it ends the sign-in.
        TextView cancel = sheet.getSupportFragmentManager().findFragmentByTag("multiAccount").getView().findViewById(R.id.tv_cancel);
        assertEquals("取消", cancel.getText().toString());
        InWindow.tap(cancel);
        assertTrue(sheet.isFinishing());
        assertEquals("1001", PassportSession.getCurrentUser().getLoginResponse().getUserId());

        // Another user added on the switch page is listed there with the first.
        ActivityController<PsdkNewAccountActivity> switching = Robolectric.buildActivity(PsdkNewAccountActivity.class).setup();
        PsdkNewAccountActivity switchPage = switching.get();
        ArrayList<View> add = new ArrayList<>();
        switchPage.getWindow().getDecorView().findViewsWithText(add, "添加账号", View.FIND_VIEWS_WITH_TEXT);
        InWindow.tap(((View) add.get(0).getParent()));
        uid = "1002";
        LiteAccountActivity sheet2 = Robolectric.buildActivity(LiteAccountActivity.class, shadowOf(switchPage).getNextStartedActivity()).setup().get();
        signInByCode(sheet2);
        await(sheet2::isFinishing);
        assertEquals("1002", PassportSession.getCurrentUser().getLoginResponse().getUserId());
        ViewGroup list = switchPage.findViewById(R.id.psdk_switch_recycle);
        List<String> names = new ArrayList<>();
        await(() -> {
            names.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.psdk_show_nickname);
                if (name != null && name.isShown()) {
                    names.add(name.getText().toString());
                }
            }
            return names.size() == 2;
        });
        assertEquals("[User 1002, User 1001]", names.toString());
        TextView tip = switchPage.findViewById(R.id.psdk_del_notify_tips);
        assertFalse(tip.isShown()); // until 管理
        InWindow.tap(switchPage.getTopRightTv());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择要删除的账号", InWindow.check(tip).getText().toString());
        switching.destroy();

        uid = "1003";
        otherAccounts = "{\"code\":\"P00001\"}";
        LiteAccountActivity sheet3 = openSheet(R.id.btn_login_email);
        View page = sheet3.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI").getView();
        ((TextView) page.findViewById(R.id.et_phone)).setText("13900000000");
        ((TextView) page.findViewById(R.id.et_pwd)).setText("secret1");
        ((CompoundButton) page.findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
        InWindow.tap(page.findViewById(R.id.tv_login));
        await(sheet3::isFinishing);
        assertTrue(passport.toString(), passport.contains("/apis/reglogin/login.action"));
        assertEquals("1003", PassportSession.getCurrentUser().getLoginResponse().getUserId());
    }

    /** Signs a new user in and opens the steps' first page with a name typed and an avatar up. */
    private NameIconEditFragment nameStep() throws Exception {
        AvatarEditHolder.exitOnBack = false; // as a process starts; an earlier test's avatar leaves it set
        Fresco.initialize(RuntimeEnvironment.getApplication());
        UserTrackerManager.getInstance().setFactory(UserTrackerClient::new);
        otherAccounts = "{\"code\":\"P00001\"}";
        signInByCode(openSheet(R.id.btn_login_phone));
        await(PassportSession::isLogin);
        MultiEditInfoActivity steps = Robolectric.buildActivity(MultiEditInfoActivity.class).setup().get();
        NameIconEditFragment nameIcon = (NameIconEditFragment) steps.getSupportFragmentManager().findFragmentByTag("MultiEditInfoNameIconUI");
        nameIcon.nameIconHelper.nameInput.setText("NewUser");
        assertFalse(nameIcon.saveButton.isEnabled()); // until an avatar is up
        File picked = new File(steps.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        nameIcon.nameIconHelper.tempPath = picked.getPath(); // where the crop leaves the album's pick
        nameIcon.onActivityResult(2, Activity.RESULT_OK, null);
        await(nameIcon.saveButton::isEnabled);
        assertTrue(passport.toString(), passport.contains("POST /passport_headpic_upload agenttype=" + PlatformInfo.productId)); // the product, not the cookie
        return nameIcon;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aNewUsersAvatarGoesUpAsAPostAndTheNameGenderAndBirthdayStepsSave() throws Exception {
        NameIconEditFragment nameIcon = nameStep();
        MultiEditInfoActivity steps = (MultiEditInfoActivity) nameIcon.getActivity();
        InWindow.tap(nameIcon.saveButton);
        View gender = nextStep(steps, "MultiEditInfoGenderUI");
        InWindow.check(gender.findViewById(R.id.girl_choice));
        InWindow.tap(gender.findViewById(R.id.rl_boy));
        View birthday = nextStep(steps, "MultiEditInfoBirthdayUI");
        Rect picker = at(birthday.findViewById(R.id.datePicker));
        assertTrue(picker.toString(), picker.right <= birthday.getRootView().getWidth());
        View year = birthday.findViewById(Resources.getSystem().getIdentifier("year", "id", "android"));
        at(year);
        long now = SystemClock.uptimeMillis(); // a tap on the year above the picked one
        year.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, year.getWidth() / 2f, year.getHeight() / 6f, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, year.getWidth() / 2f, year.getHeight() / 6f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        year.computeScroll(); // the frame that turns the wheel, as a device draws it (Robolectric draws none)
        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.YEAR, -1);
        picked.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        InWindow.tap(birthday.findViewById(R.id.tv_save));
        nextStep(steps, null);
        String saved = String.join(" | ", passport.stream().filter(p -> p.contains("source=1")).toArray(String[]::new)); // the three steps' saves
        assertTrue(saved, saved.contains("nickname=NewUser") && saved.contains("gender=1")
                && saved.matches(".*birthday=" + picked.getTimeInMillis() / 1000 + "\\b.*"));
    }

    @Test
    public void theNameStepsSkipDialogShowsNoBlankBoxAndItsArrowGoesBack() {
        MultiEditInfoActivity steps = Robolectric.buildActivity(MultiEditInfoActivity.class).setup().get();
        PTB bar = steps.findViewById(R.id.phoneTitleLayout);
        InWindow.tap(bar.getLeftTextTv()); // 跳过
        shadowOf(Looper.getMainLooper()).idle();
        Dialog skip = ShadowDialog.getLatestDialog();
        assertFalse(skip.findViewById(R.id.option_checkbox).isShown());
        InWindow.tap(skip.findViewById(R.id.confirm_btn)); // Keep editing
        assertFalse(skip.isShowing() || steps.isFinishing());
        InWindow.tap(bar.getLeftBackImgView());
        assertTrue(steps.isFinishing());
    }

    @Test
    public void aNameThatTheServerRefusesShowsTheServersWords() throws Exception {
        infoAnswer = "{\"code\":\"P00181\",\"msg\":\"This name is not allowed\"}";
        NameIconEditFragment nameIcon = nameStep();
        InWindow.tap(nameIcon.saveButton);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog1 && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog1 alert = (AlertDialog1) ShadowDialog.getLatestDialog();
        assertEquals("This name is not allowed", InWindow.check(alert.mMessageTv).getText().toString());
        InWindow.tap(alert.mPositiveBtn);

        infoAnswer = "{\"code\":\"P00100\",\"msg\":\"Wrong parameters\"}";
        InWindow.tap(nameIcon.saveButton);
        await(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog2);
        LoadingDialog2 bar = (LoadingDialog2) ShadowDialog.getLatestDialog();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the bar's mark plays out
            return "Wrong parameters".equals(bar.messageView.getText().toString());
        });
        assertEquals("Wrong parameters", InWindow.check(bar.messageView).getText().toString());
    }

    @Test
    public void aSelfIntroThatTheServerDoesNotSaveKeepsItsPage() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        UserTrackerManager.getInstance().setFactory(UserTrackerClient::new);
        otherAccounts = "{\"code\":\"P00001\"}";
        signInByCode(openSheet(R.id.btn_login_phone));
        await(PassportSession::isLogin);
        boolean finger = FingerLoginApi.isFingerEnabled();
        try {
            PhoneAccountActivity account = Robolectric.buildActivity(PhoneAccountActivity.class, new Intent().putExtra("actionid", 62)).setup().get();
            EditNickSignPage intro = (EditNickSignPage) account.getCurrentUIPage(); // 62 with no type: the self-intro
            intro.inputField.setText("Hello there");
            InWindow.tap(account.getTopRightButton());
            await(() -> passport.contains("/apis/profile/update_nickname_intro.action"));
            for (int i = 0; i < 20; i++) { // a second request, had one gone out, answers
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertSame(intro, account.getCurrentUIPage());
            assertEquals("Hello there", intro.inputField.getText().toString());
        } finally {
            FingerLoginApi.setFingerEnabled(finger); // the full page turns it on, and a next sheet would offer it
        }
    }

    /** Lets a step's save answer and its loading bar's check mark play out (800 ms after it, the next step comes). */
    private static View nextStep(MultiEditInfoActivity steps, String tag) throws InterruptedException {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return tag == null ? steps.isFinishing() : steps.getSupportFragmentManager().findFragmentByTag(tag) != null;
        });
        return tag == null ? null : steps.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theFullAreaCodePageShowsItsTitleBarOverTheListAndItsIndexAtTheRightATapReturnsTheCodeAndItsBackClosesIt() {
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), AreaCodeListActivity.class).putExtra("KEY_AREA_TYPE", 4); // as 手机号验证 asks
        AreaCodeListActivity page = areaPage(asked);
        PTB bar = page.findViewById(R.id.phoneTitleLayout);
        RecyclerView list = page.findViewById(R.id.rv);
        Rect mask = at(page.findViewById(R.id.status_bar_mask)), top = at(bar), back = at(bar.getLeftBackImgView());
        Rect rows = at(list), index = at(page.findViewById(R.id.indexBar));
        assertTrue(mask + " " + top + " " + back + " " + rows + " " + index, mask.bottom == top.top && top.bottom <= rows.top
                && back.right <= top.width() / 2 && index.right == rows.right && rows.right == list.getRootView().getWidth()
                && index.top >= rows.top && index.bottom <= rows.bottom && index.height() > 11 * 33); // 11 letters of 11sp
        ArrayList<View> hongKong = new ArrayList<>();
        list.findViewsWithText(hongKong, "中国香港", View.FIND_VIEWS_WITH_TEXT);
        InWindow.tap((View) hongKong.get(0).getParent());
        assertTrue(page.isFinishing());
        assertEquals("852", ((Region) shadowOf(page).getResultIntent().getParcelableExtra("region")).areaCode);
        AreaCodeListActivity again = areaPage(asked);
        InWindow.tap(((PTB) again.findViewById(R.id.phoneTitleLayout)).getLeftBackImgView());
        assertTrue(again.isFinishing());
    }

    @Test
    @Config(qualifiers = "w780dp-h360dp-land-xxhdpi") // a phone's window, turned
    public void theLandscapeAreaCodePageShowsItsTitleBarOverTheListAndItsIndexAtTheRight() {
        AreaCodeListActivity page = areaPage(new Intent(RuntimeEnvironment.getApplication(), AreaCodeListActivity.class)
                .putExtra("KEY_STYLE", 2).putExtra("KEY_AREA_TYPE", 1)); // as a landscape sheet asks
        View list = page.findViewById(R.id.rv);
        Rect top = at(page.findViewById(R.id.phoneTitleLayout)), rows = at(list), index = at(page.findViewById(R.id.indexBar));
        assertTrue(top + " " + rows + " " + index, top.bottom <= rows.top && index.right == rows.right
                && rows.right == list.getRootView().getWidth() && index.top >= rows.top);
    }

    @Test
    @Config(qualifiers = "w780dp-h360dp-xxhdpi") // the phone turned
    public void aLandscapeCallersPasswordSheetShowsItsControlsInTheWindowRefusesAWrongPasswordAndSignsIn() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        UserTrackerManager.getInstance().setFactory(UserTrackerClient::new);
        otherAccounts = "{\"code\":\"P00001\"}";
        // as the passport module opens the sheet for a landscape caller (key_landscape)
        LiteAccountActivity.show(RuntimeEnvironment.getApplication(), true, "", 1, "", "", "", true, false);
        LiteAccountActivity sheet = Robolectric.buildActivity(LiteAccountActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ArrayList<View> pwdLink = new ArrayList<>();
        sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView()
                .findViewsWithText(pwdLink, "密码登录", View.FIND_VIEWS_WITH_TEXT);
        InWindow.tap((View) pwdLink.get(0).getParent());
        shadowOf(Looper.getMainLooper()).idle();
        View page = sheet.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI").getView();
        TextView phone = page.findViewById(R.id.et_phone), pwd = page.findViewById(R.id.et_pwd);
        assertEquals("手机号 密码", phone.getHint() + " " + pwd.getHint());
        phone.setText("13900000000");
        pwd.setText("wrong12");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the clear icons, shown, are laid out
        TextView region = page.findViewById(R.id.phone_my_account_region_choice);
        Rect area = at(region), phoneAt = at(phone);
        assertTrue(area + " " + phoneAt, "+86".contentEquals(region.getText()) && area.right <= phoneAt.left
                && area.top < phoneAt.bottom && phoneAt.top < area.bottom); // beside the phone input
        for (int mark : new int[] {R.id.img_delete_t, R.id.img_delete_b, R.id.cb_show_passwd}) {
            at(page.findViewById(mark));
        }
        assertTrue(((ImageView) page.findViewById(R.id.img_delete_t)).getDrawable() != null
                && ((ImageView) page.findViewById(R.id.img_delete_b)).getDrawable() != null);
        InWindow.check(page.findViewById(R.id.tv_forget_pwd));
        ViewGroup ways = page.findViewById(R.id.psdk_lite_other_login_rv);
        assertTrue("the other ways", InWindow.check(ways).getChildCount() > 1); // 短信登录 and the icons
        for (int i = 0; i < ways.getChildCount(); i++) {
            InWindow.check(ways.getChildAt(i));
        }
        CompoundButton box = InWindow.check(page.findViewById(R.id.psdk_cb_protocol_info));
        box.setChecked(false); // as a new user finds it
        InWindow.tap(page.findViewById(R.id.psdk_icon_select_check_box_pll));
        assertTrue("the agreement box ticks", box.isChecked());
        TextView signIn = InWindow.check(page.findViewById(R.id.tv_login));
        assertEquals("登录", signIn.getText().toString());
        refusesAWrongPasswordAndSignsInWithTheRightOne(sheet, page);
    }

    /** Opens the area code page with a list of today in its cache: 中国香港 among the hot regions and others under 11 letters. */
    private static AreaCodeListActivity areaPage(Intent asked) {
        StringBuilder areas = new StringBuilder();
        for (char letter : "ABCDEFGHJKL".toCharArray()) {
            areas.append(areas.length() == 0 ? "" : ",").append("{\"value\":[{\"name\":\"").append(letter)
                    .append("\",\"acode\":\"").append((int) letter).append("\",\"init\":\"").append(letter).append("\"}]}");
        }
        AccountSettings.saveRegionListJson("{\"code\":\"A00000\",\"data\":{\"local\":{\"name\":\"中国大陆\",\"acode\":\"86\","
                + "\"init\":\"Z\"},\"hotareas\":[{\"name\":\"中国香港\",\"acode\":\"852\",\"init\":\"X\"}],\"areas\":[" + areas + "]}}");
        AccountSettings.saveRegionListTime(System.currentTimeMillis());
        try {
            AreaCodeListActivity page = Robolectric.buildActivity(AreaCodeListActivity.class, asked).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return page;
        } finally {
            AccountSettings.saveRegionListTime(0L); // the cache is read as the page opens; other tests' pages ask the server
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aRefusedNewPasswordSaysSoOnALightCardOverTheDimmedPageAndItsOkClosesIt() throws Exception {
        boolean finger = FingerLoginApi.isFingerEnabled();
        try {
            PhoneAccountActivity account = phoneCheck();
            ((TextView) account.getCurrentUIPage().getView().findViewById(R.id.et_phone)).setText("13900000000");
            InWindow.tap(account.getCurrentUIPage().getView().findViewById(R.id.tv_submit)); // 下一步
            await(() -> account.getCurrentUIPage() instanceof PhoneVerifyCodeUI);
            PhoneVerifyCodeUI code = (PhoneVerifyCodeUI) account.getCurrentUIPage();
            for (char digit : "123456".toCharArray()) {
                code.verifyCodeView.getCurrentInput().append(String.valueOf(digit));
            }
            await(() -> account.getCurrentUIPage() instanceof ModifyPwdApplyUI);
            View apply = account.getCurrentUIPage().getView();
            ((TextView) apply.findViewById(R.id.et_passwd)).setText("secret123");
            ((TextView) apply.findViewById(R.id.et_passwd2)).setText("secret123");
            InWindow.tap(apply.findViewById(R.id.tv_submit));
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog1 refusal = (AlertDialog1) ShadowDialog.getLatestDialog();
            assertEquals("", LoginDarkModeTest.unreadOnTheCard(refusal));
            int card = LoginDarkModeTest.cardColour(refusal);
            assertTrue(Integer.toHexString(card), Color.alpha(card) == 255 && ColorUtils.calculateLuminance(card) > 0.9); // a light card
            assertEquals("密码包含不支持的字符 确定", refusal.mMessageTv.getText() + " " + refusal.mPositiveBtn.getText());

            InWindow.tap(refusal.mPositiveBtn);
            assertFalse(refusal.isShowing());
            assertTrue(account.getCurrentUIPage() instanceof ModifyPwdApplyUI);
        } finally {
            FingerLoginApi.setFingerEnabled(finger);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aSignedInUserSentToBindAPhoneSeesTheSafetyCheckThenItsStateAndItsButtonInTheWindow() throws Exception {
        boolean finger = FingerLoginApi.isFingerEnabled();
        try {
            Fresco.initialize(RuntimeEnvironment.getApplication());
            UserTrackerManager.getInstance().setFactory(UserTrackerClient::new);
            otherAccounts = "{\"code\":\"P00001\"}";
            LiteAccountActivity sheet = openSheet(R.id.btn_login_phone);
            signInByCode(sheet);
            await(PassportSession::isLogin);
            UiHelper.toAccountActivity(sheet, 3); // as the sheet does after a sign-in that must bind a phone
            PhoneAccountActivity account = Robolectric.buildActivity(PhoneAccountActivity.class, shadowOf(sheet).getNextStartedActivity()).setup().get();
            View page = account.getCurrentUIPage().getView();
            ArrayList<View> checking = new ArrayList<>();
            page.findViewsWithText(checking, "正在进行安全检测", View.FIND_VIEWS_WITH_TEXT);
            assertTrue(at(page.findViewById(R.id.iv_inspecting_outer)).bottom <= at(checking.get(0)).top);
            await(() -> passport.contains("/apis/sso/check_env.action"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the check's own wait
            TextView state = InWindow.check(page.findViewById(R.id.tv_inspect)), button = InWindow.check(page.findViewById(R.id.tv_inspect_btn1));
            assertEquals("尚未绑定手机号 绑定手机号", state.getText() + " " + button.getText());
            assertTrue(at(page.findViewById(R.id.iv_inspect)).bottom <= at(state).top && at(state).bottom <= at(button).top
                    && button.getHeight() >= 48 * button.getResources().getDisplayMetrics().density && !checking.get(0).isShown());
            assertEquals("", Ground.unread(page));
            InWindow.tap(button);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(account.getCurrentUIPage() instanceof PhoneSafetyInspectionUI);
            // The bind page checks the phone's status (no one-key number here) and asks for the number.
            View bind = account.getCurrentUIPage().getView();
            TextView phone = InWindow.check(bind.findViewById(R.id.et_phone));
            assertTrue(phone.getHint() != null && phone.getHint().length() > 0);
            assertEquals("+86", InWindow.<TextView>check(bind.findViewById(R.id.phone_my_account_region_choice)).getText().toString());
            TextView submit = InWindow.check(bind.findViewById(R.id.tv_submit));
            assertEquals("绑定手机号 false", submit.getText() + " " + submit.isEnabled());
            assertEquals("", Ground.unread(account.getWindow().getDecorView()));
            phone.setText("13800000001");
            assertTrue(submit.isEnabled());
            assertEquals("", Ground.unread(account.getWindow().getDecorView()));
            InWindow.tap(submit);
            await(() -> passport.contains("/apis/phone/bind_phone.action"));
        } finally {
            FingerLoginApi.setFingerEnabled(finger); // the full page turns it on, and a next sheet would offer it
        }
    }

    /** The youth appeal's last step (action 50, page type 2): a tail of the id number of the length the server asked for, all digits, goes to the server. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aYouthAppealsTailOfDigitsGoesToTheServer() throws Exception {
        boolean finger = FingerLoginApi.isFingerEnabled();
        try {
            Fresco.initialize(RuntimeEnvironment.getApplication());
            UserTrackerManager.getInstance().setFactory(UserTrackerClient::new);
            otherAccounts = "{\"code\":\"P00001\"}";
            LiteAccountActivity sheet = openSheet(R.id.btn_login_phone);
            signInByCode(sheet);
            await(PassportSession::isLogin);
            Bundle appeal = new Bundle();
            appeal.putInt("youth_page_type", 2);
            appeal.putString("youth_json_data", "{\"process_id\":\"p1\",\"real_name\":\"User 1001\",\"id_no_suffix_len\":6}");
            UiHelper.toAccountActivity(sheet, 50, appeal);
            PhoneAccountActivity account = Robolectric.buildActivity(PhoneAccountActivity.class, shadowOf(sheet).getNextStartedActivity()).setup().get();
            View page = account.getCurrentUIPage().getView();
            InWindow.<TextView>check(page.findViewById(R.id.psdk_et_tail_identity_card)).setText("123456");
            InWindow.tap(page.findViewById(R.id.psdk_tv_tail_submit));
            await(() -> passport.contains("/apis/youth/appeal_verify.action"));
            assertTrue(passport.toString() + " " + ShadowToast.getTextOfLatestToast(), passport.contains("/apis/youth/appeal_verify.action"));
        } finally {
            FingerLoginApi.setFingerEnabled(finger); // the full page turns it on, and a next sheet would offer it
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void withAuthLoginOnASecureDeviceAndSavedAccountsTheSheetListsThemInRowsAndSignsInTheOnePicked() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        PassportBridge host = authLoginOnASecureDevice();
        List<LoginInfoBean> before = SwitchLoginHelper.LoginRecords.getUserList(), saved = new ArrayList<>();
        saved.add(new LoginInfoBean("", "User 1001", "138****0000", "3", "1001", "token1001", 2L, 0L, false, false));
        saved.add(new LoginInfoBean("", "User 1002", "139****0000", "", "1002", "token1002", 1L, 0L, false, false));
        SwitchLoginHelper.LoginRecords.saveUserList(saved);
        boolean agreed = LoginFlow.get().isSelectProtocol();
        try {
            View page = openSheet(R.id.btn_login_phone).getSupportFragmentManager().findFragmentByTag("LiteNoValidateLoginUI").getView();
            RecyclerView list = page.findViewById(R.id.switch_account_recycle);
            View first = list.getChildAt(0), second = list.getChildAt(1);
            Rect icon = at(first.findViewById(R.id.psdk_user_icon)), name = at(first.findViewById(R.id.psdk_show_nickname));
            Rect vip = at(first.findViewById(R.id.psdk_show_vip_level)), phone = at(first.findViewById(R.id.psdk_show_phonenum));
            Rect picked = at(first.findViewById(R.id.psdk_show_cur_login));
            assertTrue(icon + " " + name + " " + vip + " " + phone + " " + picked, icon.right <= name.left && name.right <= vip.left
                    && name.top < icon.bottom && phone.top < icon.bottom && phone.left == name.left && vip.right <= picked.left
                    && first.getHeight() >= 48 * first.getResources().getDisplayMetrics().density && !second.findViewById(R.id.psdk_show_vip_level).isShown());
            View box = page.findViewById(R.id.psdk_icon_select_check_box_pll);
            CompoundButton check = page.findViewById(R.id.psdk_cb_protocol_info);
            TextView login = page.findViewById(R.id.tv_submit);
            assertTrue(at(box) + " " + at(check), at(box).contains(at(check)) && box.getHeight() >= 48 * box.getResources().getDisplayMetrics().density);
            assertEquals("登录", InWindow.check(login).getText().toString());
            assertEquals("", Ground.unread(page.getRootView())); // on the sheet's panel
            InWindow.tap(second);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(second.findViewById(R.id.psdk_show_cur_login).isShown() && !first.findViewById(R.id.psdk_show_cur_login).isShown());
            check.setChecked(false); // not agreed yet
            InWindow.tap(box);
            assertTrue(check.isChecked() && LoginFlow.get().isSelectProtocol());
            InWindow.tap(login);
            await(() -> passport.stream().anyMatch(sent -> sent.contains("token=token1002")));
            assertTrue(passport.toString(), passport.stream().anyMatch(sent -> sent.contains("token=token1002")));
        } finally {
            ServiceLocator.getInstance().setPassportBridge(host);
            LoginFlow.get().setSelectProtocol(agreed);
            SwitchLoginHelper.LoginRecords.saveUserList(before);
        }
    }

    /** An interface's object that answers each call through the given function. */
    @SuppressWarnings("unchecked")
    /** The server's auth-login switch on (the local one is on), as a host that turns it on answers, on a secure phone; the host before it. */
    private static PassportBridge authLoginOnASecureDevice() {
        ServiceLocator services = ServiceLocator.getInstance();
        PassportBridge host = services.getPassportBridge();
        PassportBridge.LoginSwitches switches = host.getLoginSwitches();
        PassportBridge.LoginSwitches authOn = proxy(PassportBridge.LoginSwitches.class, (m, a) -> m.getName().equals("isAuthLoginEnabled") ? (Object) true : m.invoke(switches, a));
        services.setPassportBridge(proxy(PassportBridge.class, (m, a) -> m.getName().equals("getLoginSwitches") ? authOn : m.invoke(host, a)));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        return host;
    }

    private static <T> T proxy(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> answer.call(method, args));
    }

    private interface Answer {
        Object call(Method method, Object[] args) throws Exception;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aPasswordSignInThatTheServerSendsToVerifyShowsTheQrCodeItsWordsAndTheSmsWayAndTheSmsWayOpensTheSmsSheet() throws Exception {
        boolean finger = FingerLoginApi.isFingerEnabled();
        try {
            Fresco.initialize(RuntimeEnvironment.getApplication());
            otherAccounts = "{\"code\":\"P00001\"}";
            server.answer("/apis/reglogin/login.action", "{\"code\":\"P00159\",\"msg\":\"\"}") // the account is to be verified
                    .answer("/apis/qrcode/gen_login_token.action", "{\"code\":\"A00000\",\"data\":{\"token\":\"qr1\"}}");
            LiteAccountActivity sheet = openSheet(R.id.btn_login_email);
            View pwd = sheet.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI").getView();
            ((TextView) pwd.findViewById(R.id.et_phone)).setText("13900000000");
            ((TextView) pwd.findViewById(R.id.et_pwd)).setText("secret1");
            ((CompoundButton) pwd.findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
            InWindow.tap(pwd.findViewById(R.id.tv_login));
            await(() -> shadowOf(sheet).peekNextStartedActivity() != null);
            PhoneAccountActivity account = Robolectric.buildActivity(PhoneAccountActivity.class, shadowOf(sheet).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View page = account.getCurrentUIPage().getView();
            TextView tip = page.findViewById(R.id.tv_qrverify_text), scan = page.findViewById(R.id.tv_use_app_scan);
            TextView sms = page.findViewById(R.id.tv_qrverify_smslogin);
            Rect code = at(page.findViewById(R.id.iv_qrlogin)), smsAt = at(sms);
            String seen = at(tip) + " " + at(scan) + " " + code + " " + smsAt;
            assertTrue(seen, at(tip).bottom <= at(scan).top && at(scan).bottom <= code.top && code.bottom <= smsAt.top
                    && code.width() >= 160 * page.getResources().getDisplayMetrics().density
                    && smsAt.height() >= 48 * page.getResources().getDisplayMetrics().density);
            assertEquals("请使用已登录的手机扫描二维码 请使用App扫码 使用短信验证", tip.getText() + " " + scan.getText() + " " + sms.getText());
            assertFalse(page.findViewById(R.id.pl_qr_scan_success).isShown() || page.findViewById(R.id.tv_back_to_scan).isShown()
                    || page.findViewById(R.id.other_way_view).isShown()); // after a scan, and on the sign-in page only
            assertEquals("", Ground.unread(page));
            InWindow.tap(sms);
            Intent lite = shadowOf(account).getNextStartedActivity();
            assertEquals(LiteAccountActivity.class.getName() + " 55", lite.getComponent().getClassName() + " " + lite.getIntExtra("actionid", 0));
        } finally {
            FingerLoginApi.setFingerEnabled(finger); // the full page turns it on, and a next sheet would offer it
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theSheetsQrWayShowsTheCodeOverTheAgreementAndTheOtherWaysAFingersSizeAndItsSmsWayGoesBack() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        otherAccounts = "{\"code\":\"P00001\"}";
        server.answer("/apis/qrcode/gen_login_token.action", "{\"code\":\"A00000\",\"data\":{\"token\":\"qr1\"}}");
        LiteAccountActivity sheet = openSheet(R.id.btn_login_phone);
        View sms = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView();
        ((CompoundButton) sms.findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
        InWindow.tap(sms.findViewWithTag("PSDK_QR"));
        shadowOf(Looper.getMainLooper()).idle();
        View page = sheet.getSupportFragmentManager().findFragmentByTag("LoginByQRCodeUI").getView();
        TextView bySms = page.findViewById(R.id.psdk_change_left_tv), byPwd = page.findViewById(R.id.psdk_change_middle_tv);
        Rect code = at(page.findViewById(R.id.iv_qrlogin)), agreement = at(page.findViewById(R.id.psdk_tv_protocol));
        Rect smsAt = at(bySms), pwdAt = at(byPwd);
        float dp = page.getResources().getDisplayMetrics().density;
        String seen = code + " " + agreement + " " + smsAt + " " + pwdAt;
        assertTrue(seen, code.bottom <= agreement.top && agreement.bottom <= smsAt.top && smsAt.right <= pwdAt.left
                && smsAt.top == pwdAt.top && code.width() >= 160 * dp && Math.min(smsAt.height(), pwdAt.height()) >= 48 * dp
                && Math.abs(code.centerX() - page.getWidth() / 2) <= dp);
        assertEquals("验证码登录 密码登录", bySms.getText() + " " + byPwd.getText());
        assertFalse(page.findViewById(R.id.pl_qr_scan_success).isShown() || page.findViewById(R.id.tv_help).isShown()); // after a scan; help, not bound here
        assertEquals("", Ground.unread(page.getRootView())); // on the sheet's panel
        InWindow.tap(bySms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, sheet.getSupportFragmentManager().findFragmentByTag("LoginByQRCodeUI"));
        InWindow.check(sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView().findViewById(R.id.et_phone));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void withAuthLoginOnASecureDeviceAUserWhoLastTookWeChatSeesItsAvatarNameAgreementAndButtonInOrder() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        PassportBridge host = authLoginOnASecureDevice();
        LoginPreference.saveLastLoginWay("29"); // WeChat, as its sign-in leaves it
        PrefsHelper.putString("AUTO_SAVE_RE_LOGIN_LAST_UID", "1001", "com.iqiyi.passportsdk.SharedPreferences");
        PrefsHelper.putString("AUTO_SAVA_LAST_SAVE_VIP_INFO", "{\"reName\":\"微信用户\"}", AccountSettings.getSpNameForUser("1001"));
        try {
            View page = openSheet(R.id.btn_login_phone).getSupportFragmentManager().findFragmentByTag("LiteReSnsLoginUI").getView();
            TextView name = page.findViewById(R.id.tv_relogin_name), submit = page.findViewById(R.id.tv_submit);
            Rect avatar = at(page.findViewById(R.id.psdk_lite_avatar_iv)), nameAt = at(name), agreement = at(page.findViewById(R.id.psdk_tv_protocol));
            Rect submitAt = at(submit), ways = at(page.findViewById(R.id.lite_other_login_way_view));
            float dp = page.getResources().getDisplayMetrics().density;
            String seen = avatar + " " + nameAt + " " + agreement + " " + submitAt + " " + ways;
            assertTrue(seen, avatar.bottom <= nameAt.top && nameAt.bottom <= agreement.top && agreement.bottom <= submitAt.top
                    && submitAt.bottom <= ways.top && submitAt.height() >= 48 * dp && submitAt.width() >= page.getWidth() / 2
                    && Math.abs(avatar.centerX() - page.getWidth() / 2) <= dp);
            assertEquals("微信用户 微信登录", name.getText() + " " + submit.getText());
            assertEquals("", Ground.unread(page.getRootView())); // on the sheet's panel
        } finally {
            ServiceLocator.getInstance().setPassportBridge(host);
        }
    }
}

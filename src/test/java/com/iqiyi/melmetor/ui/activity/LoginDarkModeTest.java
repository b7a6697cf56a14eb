package com.iqiyi.melmetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import app.login.sms.SmsLoginFragment;
import app.util7.LoginPreference;
import app2.PassportSession;
import com.iqiyi.melmetor.R;
import com.iqiyi.pui.lite.LiteOtherLoginView;
import config.AppConfigHolder;
import config.ThemeConfig;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.widget.dialog.AlertDialog3;
import org.velreren.basecore.widget.dialog.GeneralAlertDialog;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** With the phone in dark mode, the sign-in sheets' words, inputs, hints, links, buttons and ways read on their dark panels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-night-xxhdpi") // a phone's window, in dark mode
public class LoginDarkModeTest {

    @Rule
    public final AppServer server = new AppServer().handle("/apis/", exchange -> answer(exchange, "{\"code\":\"P00001\"}"));

    private final ThemeConfig theme = AppConfigHolder.getInstance().getThemeConfig();
    private final int nightMode = AppCompatDelegate.getDefaultNightMode();
    private final Context passportContext = PassportSession.appContext;

    private long lastSent;

    @Before
    public void answersOnTheMainThread() throws Exception {
        lastSent = sent().getLong(null);
        sent().setLong(null, 0L); // a code asked within a minute keeps 获取验证码 off
        server.answersOnTheMainThread();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM); // a full phone page opened before may have fixed it
        PassportSession.appContext = RuntimeEnvironment.getApplication(); // its sizes are this window's, as on a phone
    }

    @After
    public void putBackTheTheme() throws Exception {
        sent().setLong(null, lastSent);
        PassportSession.appContext = passportContext;
        AppConfigHolder.getInstance().setThemeConfig(theme);
        AppCompatDelegate.setDefaultNightMode(nightMode);
        LoginPreference.saveLastLoginWay("");
    }

    private static Field sent() throws NoSuchFieldException {
        Field sent = SmsLoginFragment.class.getDeclaredField("lastSendTime");
        sent.setAccessible(true);
        return sent;
    }

    @Test
    public void theSmsAndPasswordSheetsReadOnTheirPanel() {
        LiteAccountActivity sheet = openSheet(R.id.btn_login_phone);
        int panel = ((GradientDrawable) sheet.findViewById(R.id.psdk_frame_view).getBackground()).getColor().getDefaultColor();
        assertTrue(Integer.toHexString(panel), ColorUtils.calculateLuminance(panel) < 0.1); // the dark theme's panel
        View sms = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView();
        List<String> faint = new ArrayList<>();
        read(faint, panel, sheet.findViewById(R.id.tv_title), sms.findViewById(R.id.phone_my_account_region_choice),
                sms.findViewById(R.id.et_phone), sms.findViewById(R.id.et_areacode), sms.findViewById(R.id.psdk_tv_protocol));
        TextView getCode = sms.findViewById(R.id.tv_submit), signIn = sms.findViewById(R.id.tv_sms_login);
        ((TextView) sms.findViewById(R.id.et_phone)).setText(""); // no number: 获取验证码 can't be taken, and looks it
        int waiting = getCode.getCurrentTextColor();
        ((TextView) sms.findViewById(R.id.et_phone)).setText("13800000000"); // 获取验证码 takes it
        ((TextView) sms.findViewById(R.id.et_areacode)).setText("123456"); // and 登录 too
        assertTrue(Integer.toHexString(waiting), getCode.isEnabled() && Color.alpha(waiting) < Color.alpha(getCode.getCurrentTextColor()));
        ArrayList<View> pwdLink = new ArrayList<>();
        sms.findViewsWithText(pwdLink, "密码登录", View.FIND_VIEWS_WITH_TEXT);
        read(faint, panel, getCode, signIn, pwdLink.get(0));

        InWindow.tap((View) pwdLink.get(0).getParent());
        shadowOf(Looper.getMainLooper()).idle();
        View pwd = sheet.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI").getView();
        read(faint, panel, pwd.findViewById(R.id.phone_my_account_region_choice), pwd.findViewById(R.id.et_phone),
                pwd.findViewById(R.id.et_pwd), pwd.findViewById(R.id.psdk_tv_protocol), pwd.findViewById(R.id.tv_login),
                pwd.findViewById(R.id.tv_forget_pwd));
        assertTrue(faint.toString(), faint.isEmpty());
    }

    @Test
    public void theSmsOverLimitAlertsButtonsReadOnItsDarkCard() throws Exception {
        server.answer("/apis/user/check_account.action", "{\"code\":\"P00159\"}") // a new number: the code is asked at once
                .answer("/apis/phone/secure_send_cellphone_authcode.action", "{\"code\":\"P00174\",\"msg\":\"\"}");
        LiteAccountActivity sheet = openSheet(R.id.btn_login_phone);
        View sms = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView();
        ((TextView) sms.findViewById(R.id.et_phone)).setText("13800000000");
        ((CompoundButton) sms.findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
        InWindow.tap(sms.findViewById(R.id.tv_submit));
        AppServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog3);
        AlertDialog3 limit = (AlertDialog3) ShadowDialog.getLatestDialog();
        assertEquals("今日验证码次数已用完 用其他手机发送 取消", limit.getPositiveBtn().getText() + " " + limit.getNeutralBtn().getText() + " " + limit.getNegativeBtn().getText());
        assertTrue(Integer.toHexString(cardColour(limit)), ColorUtils.calculateLuminance(cardColour(limit)) < 0.1); // the dark card
        assertEquals("", Ground.unread(limit.getWindow().getDecorView()));
    }

    @Test
    @Config(qualifiers = "w780dp-h360dp-land-night-xxhdpi") // the phone turned, in dark mode
    public void theLandscapeSmsAndPasswordSheetsReadOnTheirPanel() {
        // as the passport module opens the sheet for a landscape caller (key_landscape)
        LiteAccountActivity.show(RuntimeEnvironment.getApplication(), true, "", 1, "", "", "", true, false);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LiteAccountActivity sheet = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().get();
        assertTrue(sheet.isCenterView());
        int panel = ((GradientDrawable) sheet.findViewById(R.id.psdk_frame_view).getBackground()).getColor().getDefaultColor();
        View sms = sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI").getView();
        ArrayList<View> pwdLink = new ArrayList<>();
        sms.findViewsWithText(pwdLink, "密码登录", View.FIND_VIEWS_WITH_TEXT);
        List<String> faint = new ArrayList<>();
        read(faint, panel, sheet.findViewById(R.id.tv_title), sms.findViewById(R.id.et_phone), pwdLink.get(0));

        InWindow.tap((View) pwdLink.get(0).getParent());
        shadowOf(Looper.getMainLooper()).idle();
        View pwd = sheet.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI").getView();
        read(faint, panel, pwd.findViewById(R.id.phone_my_account_region_choice), pwd.findViewById(R.id.et_phone),
                pwd.findViewById(R.id.et_pwd), pwd.findViewById(R.id.psdk_tv_protocol), pwd.findViewById(R.id.tv_forget_pwd));
        assertTrue(faint.toString(), faint.isEmpty());
    }

    @Test
    public void theOtherWaysSheetShowsEveryWayOnItsPanel() {
        LiteAccountActivity.show(RuntimeEnvironment.getApplication(), 66); // as the up-SMS page's back opens it
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LiteAccountActivity sheet = Robolectric.buildActivity(LiteAccountActivity.class, intent).setup().get();
        View frame = sheet.findViewById(R.id.psdk_frame_view);
        assertTrue(frame.getBackground() + " is no panel", frame.getBackground() instanceof GradientDrawable);
        int panel = ((GradientDrawable) frame.getBackground()).getColor().getDefaultColor();
        assertTrue(Integer.toHexString(panel), ColorUtils.calculateLuminance(panel) < 0.1);
        LiteOtherLoginView ways = (LiteOtherLoginView) sheet.getSupportFragmentManager().findFragmentByTag("OtherLoginWayUI").getView();
        assertEquals(frame.getRootView().getWidth(), InWindow.check(ways).getWidth());
        ViewGroup row = ways.findViewById(R.id.psdk_lite_other_login_rv);
        assertEquals("ways in the row", ways.loginItems.size(), row.getChildCount()); // 短信登录 and the icons
        for (int i = 0; i < row.getChildCount(); i++) {
            InWindow.check(row.getChildAt(i));
        }
        InWindow.check(sheet.findViewById(R.id.iv_close));
        List<String> faint = new ArrayList<>();
        read(faint, panel, sheet.findViewById(R.id.tv_title), row.findViewById(R.id.other_lite_pwd_sms_login_tv));
        assertTrue(faint.toString(), faint.isEmpty());

        InWindow.tap(row.findViewById(R.id.other_lite_pwd_sms_login_layout));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI"));
    }

    private LiteAccountActivity openSheet(int button) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        InWindow.tap(activity.findViewById(button));
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(LiteAccountActivity.class, sheet).setup().get();
    }

    /** Notes each view whose words, hint or links read at less than 4.5 on the panel. */
    private static void read(List<String> faint, int panel, View... views) {
        for (View view : views) {
            TextView words = InWindow.check((TextView) view);
            List<Integer> colours = new ArrayList<>(List.of(words.getCurrentTextColor()));
            if (words.getHint() != null) {
                colours.add(words.getCurrentHintTextColor());
            }
            if (words.getText() instanceof Spanned) {
                for (ForegroundColorSpan link : ((Spanned) words.getText()).getSpans(0, words.length(), ForegroundColorSpan.class)) {
                    colours.add(link.getForegroundColor());
                }
            }
            for (int colour : colours) {
                double contrast = ColorUtils.calculateContrast(colour, panel);
                if (contrast < 4.5) {
                    faint.add(words.getText() + " " + Integer.toHexString(colour) + " " + String.format("%.2f", contrast));
                }
            }
        }
    }

    @Test
    public void theAgreementThatASignInAsksForIsADarkCardWhoseWordsReadAndWhoseAgreeTicksTheBox() {
        LiteAccountActivity sheet = openSheet(R.id.btn_login_email);
        View pwd = sheet.getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI").getView();
        ((TextView) pwd.findViewById(R.id.et_phone)).setText("13900000000");
        ((TextView) pwd.findViewById(R.id.et_pwd)).setText("secret1");
        CompoundButton box = pwd.findViewById(R.id.psdk_cb_protocol_info);
        assertFalse(box.isChecked());
        InWindow.tap(pwd.findViewById(R.id.tv_login)); // the agreement not ticked: the sheet asks for it
        shadowOf(Looper.getMainLooper()).idle();
        GeneralAlertDialog asked = (GeneralAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("", unreadOnTheCard(asked));
        int card = cardColour(asked);
        assertTrue(Integer.toHexString(card), Color.alpha(card) == 255 && ColorUtils.calculateLuminance(card) < 0.1); // the dark card
        assertEquals("取消 同意并登录", asked.mNegativeBtn.getText() + " " + asked.mPositiveBtn.getText());

        InWindow.tap(asked.mPositiveBtn);
        assertTrue(!asked.isShowing() && box.isChecked());
    }

    /**
     * What a user can't read of an alert: its card (@id/layout) centred in the dimmed window, the title bold over the
     * message, each word inside the card at 4.5 or more on its colour, and the buttons in the card's bottom row.
     */
    static String unreadOnTheCard(GeneralAlertDialog dialog) {
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        View card = InWindow.check(dialog.findViewById(R.id.layout));
        Rect box = Ground.at(card);
        View root = card.getRootView();
        StringBuilder unread = new StringBuilder();
        if (Math.abs(box.centerX() - root.getWidth() / 2) > 1 || Math.abs(box.centerY() - root.getHeight() / 2) > 1
                || window.gravity != Gravity.CENTER || (window.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == 0) {
            unread.append("card ").append(box).append(" off centre in ").append(root.getWidth()).append('x').append(root.getHeight()).append(' ');
        }
        int ground = cardColour(dialog);
        int wordsBottom = box.top;
        for (TextView words : new TextView[] {dialog.mTitleTv, dialog.mMessageTv, dialog.mPositiveBtn, dialog.mNegativeBtn}) {
            if (!words.isShown()) {
                continue;
            }
            Rect at = Ground.at(words);
            double contrast = ColorUtils.calculateContrast(words.getCurrentTextColor(), ColorUtils.compositeColors(ground, Color.BLACK));
            boolean button = words instanceof Button;
            if (contrast < 4.5 || !box.contains(at) || button && (at.top < wordsBottom || box.bottom - at.bottom > 1)
                    || words == dialog.mTitleTv && !words.getTypeface().isBold()) {
                unread.append(words.getText()).append(' ').append(String.format("%.2f", contrast)).append(' ').append(at).append(' ');
            }
            wordsBottom = button ? wordsBottom : at.bottom;
        }
        return unread.toString();
    }

    /** The colour of the alert's card, or none (transparent). */
    static int cardColour(GeneralAlertDialog dialog) {
        return Ground.colour(dialog.findViewById(R.id.layout)); // the light card's shape, or the library's dark card
    }
}

package com.velreren.financesdk.forpay.pwd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import accountsdk.AccountSdkManager;
import app.config2.UserSession;
import app.config6.RuntimeUtils;
import app.http4.HttpRequestExecutor;
import app.payverify.CardPayFragment;
import app.payverify.PayPasswordSetFragment;
import app.paypwd.BankCardVerifyFragment;
import app.paypwd.SetPayPwdFragment;
import app.paypwd.VerifyIdFragment;
import app.paypwd.VerifyTelFragment;
import app2.PassportSession;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.activity.FBankCardPwdSmsActivity;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;
import dialog.PayDialog;
import dispatcher.RequestDispatcher;
import entry.PayActivityNames;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.v2.internal.ModuleCenter;
import paycallback.PayCallback;
import paymentui.BaseActivity2;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;
import ui.theme2.ThemeResolver;
import util.ActivityUtil;
import util.PayFlowUtil;

/**
 * Resetting the pay password (action 1002) with the phone in dark mode: every word of the identity, phone and
 * set-password pages reads on its ground at least as well as in light mode (or at 4.5); the hints, the set page's tip and
 * each 下一步 at 4.5 or more, and each 下一步 so in light mode too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h780dp-night-xxhdpi") // a phone's window, in dark mode
public class PayPwdDarkModeTest {

    private static final String CARDS = "[{\"cardId\":\"c1\",\"bankName\":\"招商银行\",\"cardType\":\"1\",\"cardTypeName\":\"借记卡\",\"cardNumLast\":\"1234\"},"
            + "{\"cardId\":\"c2\",\"bankName\":\"工商银行\",\"cardType\":\"2\",\"cardTypeName\":\"信用卡\",\"cardNumLast\":\"5678\"}]";
    private volatile String passwordState = "{\"code\":\"SUC00000\",\"needVerify\":false,\"isSetPwd\":false}";
    @Rule
    public final AppServer server = new AppServer()
            .handle("/pay/security/paypassword/info", exchange -> AppServer.answer(exchange, passwordState))
            .answer("/pay/security/identity/verify", "{\"code\":\"SUC00000\"}")
            .answer("/pay/security/sms/send", "{\"code\":\"SUC00000\",\"token\":\"sms-token\"}")
            .answer("/pay/security/sms/verify", "{\"code\":\"SUC00000\",\"token\":\"pwd-token\"}")
            .answer("/pay/security/bindcard/info", "{\"code\":\"SUC00000\",\"needSecurityCode\":true,\"needValidity\":true,\"cards\":" + CARDS + "}");
    private final boolean testBuild = RuntimeUtils.testBuild;
    private final boolean nightMode = ThemeResolver.nightMode;
    private UserInfo user;
    private UserInfo.UserStatus status;
    private UserInfo.LoginResponse response;
    private Object[] accountSdk; // its context and config before the test
    private final Object passport = ModuleCenter.getInstance().getModule("passport"); // the v2 bus's, before the test

    @Before
    public void signInWithAPhone() throws Exception {
        RequestDispatcher.getInstance().submit(new HttpRequestExecutor(new OkHttpClient()));
        UserSession.authCookie = "cookie";
        user = PassportSession.getCurrentUser();
        status = user.getUserStatus();
        user.setUserStatus(UserInfo.UserStatus.LOGIN); // the app signs in through the passport, which keeps its user
        response = user.getLoginResponse(); // a test before may have signed out, leaving none
        user.setLoginResponse(new UserInfo.LoginResponse());
        user.getLoginResponse().phone = "138****0000";
        accountSdk = new Object[] {held("context").get(AccountSdkManager.getInstance()), held("config").get(AccountSdkManager.getInstance())};
        new LiveApplication2(RuntimeEnvironment.getApplication()).initAccountSdk(); // the pay pages read the phone through the app's host config
        AppServer.await(() -> "138****0000".equals(ActivityUtil.getPhoneNumber()));
    }

    @After
    public void signOut() throws Exception {
        PayFlowUtil.cancelCountdown();
        user.setUserStatus(status);
        user.setLoginResponse(response);
        AppServer.signOut();
        held("context").set(AccountSdkManager.getInstance(), accountSdk[0]);
        held("config").set(AccountSdkManager.getInstance(), accountSdk[1]);
        RuntimeUtils.testBuild = testBuild;
        ThemeResolver.setNightMode(nightMode); // the pages set it for the whole process
        PayActivityNames.payCallback = null;
        if (passport == null) {
            ModuleCenter.getInstance().unregisterModule("passport");
        }
    }

    private static Field held(String name) throws NoSuchFieldException {
        Field field = AccountSdkManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void everyWordOfTheThreePagesReadsOnItsDarkGroundAsInLightModeAndTheHintsAndNextButtonsAt45() throws Exception {
        Map<String, Double> light = new LinkedHashMap<>();
        Map<String, Double> dark = new LinkedHashMap<>();
        Map<String, String> lightSeen = new LinkedHashMap<>();
        Map<String, String> seen = new LinkedHashMap<>();
        RuntimeEnvironment.setQualifiers("+notnight");
        walk(light, lightSeen);
        RuntimeEnvironment.setQualifiers("+night");
        walk(dark, seen);
        List<String> faint = new ArrayList<>();
        dark.forEach((word, contrast) -> {
            boolean hintOrNext = word.contains("hint") || word.equals("tip") || word.contains("next");
            if (contrast < (hintOrNext ? 4.5 : Math.min(light.get(word), 4.5))) {
                faint.add(seen.get(word) + " (light " + String.format("%.2f", light.get(word)) + ")");
            }
            if (word.contains("next") && light.get(word) < 4.5) {
                faint.add("light " + lightSeen.get(word));
            }
        });
        assertTrue(faint.toString(), faint.isEmpty());
    }

    @Test
    public void theCardCheckPagesGetCodeReadsAt45InLightAndDarkModeAndSends() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        server.handle("/pay/security/bindcard/sms", exchange -> {
            sent.add(AppServer.form(exchange));
            AppServer.answer(exchange, "{\"code\":\"SUC00000\",\"token\":\"sms-token\"}");
        });
        Map<String, Double> contrast = new LinkedHashMap<>();
        Map<String, String> seen = new LinkedHashMap<>();
        for (String mode : new String[] {"+notnight", "+night"}) {
            RuntimeEnvironment.setQualifiers(mode);
            BankCardVerifyFragment page = cardCheckPage();
            read(contrast, seen, mode, page.getMsgCodeView());
            InWindow.tap(page.getMsgCodeView());
            AppServer.await(() -> sent.size() == (mode.equals("+night") ? 2 : 1));
            PayFlowUtil.cancelCountdown();
            page.getActivity().finish();
        }
        assertEquals(2, sent.size());
        assertTrue(seen.toString(), contrast.values().stream().allMatch(read -> read >= 4.5));
    }

    @Test
    public void theDarkCardListsLoadFailureReadsAndReloadsUnderAFingerAndItsCreditCardsNameReads() throws Exception {
        AtomicInteger loads = new AtomicInteger();
        server.handle("/pay-web-frontend/card/list", exchange -> AppServer.answer(exchange,
                loads.getAndIncrement() == 0 ? "{\"code\":\"A00001\"}" : "{\"code\":\"A00000\",\"data\":{\"cards\":" + CARDS + "}}"));
        payHostHere(); // the card list's
        BankCardVerifyFragment page = cardCheckPage();
        InWindow.tap(page.findViewById(R.id.p_w_bank_card_layout));
        Intent opened = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        WPopBankCardListActivity list = Robolectric.buildActivity(WPopBankCardListActivity.class, opened).setup().get();
        TextView failure = list.findViewById(R.id.phoneEmptyText);
        AppServer.await(failure::isShown);
        Map<String, Double> contrast = new LinkedHashMap<>();
        Map<String, String> seen = new LinkedHashMap<>();
        read(contrast, seen, "failure", failure);

        int[] at = new int[2];
        failure.getLocationInWindow(at);
        float x = at[0] + failure.getWidth() / 2f, y = at[1] + failure.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        failure.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        failure.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        RecyclerView rows = list.findViewById(R.id.p_w_card_list_container);
        AppServer.await(() -> rows.getChildCount() > 1);
        TextView credit = rows.getChildAt(1).findViewById(R.id.p_w_name_tv);
        assertEquals("工商银行信用卡  (5678)", credit.getText().toString());
        read(contrast, seen, "credit card", credit);
        assertTrue(seen.toString(), contrast.values().stream().allMatch(read -> read >= 4.5));
        list.finish();
        page.getActivity().finish();
    }

    /** The pay requests' hosts, on this machine. */
    private void payHostHere() {
        RequestDispatcher.getInstance().submit(new HttpRequestExecutor(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request()
                .newBuilder().url(HttpUrl.get(server.url() + chain.request().url().encodedPath())).build())).build()));
    }

    /** The pay password's card check (a set password to reset, checked by a bound card) as its page shows it. */
    private BankCardVerifyFragment cardCheckPage() throws Exception {
        passwordState = "{\"code\":\"SUC00000\",\"needVerify\":true,\"isSetPwd\":true}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WPayPwdControllerActivity.class).putExtra("actionId", 1002);
        WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class, intent).setup().get();
        BankCardVerifyFragment page = (BankCardVerifyFragment) WPayPwdControllerActivityTest.waitForPage(activity, BankCardVerifyFragment.class);
        AppServer.await(() -> page.cardInfo != null);
        return page;
    }

    /** Goes from the identity page through the phone page to the set-password page, reading each word on its ground. */
    private void walk(Map<String, Double> contrast, Map<String, String> seen) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WPayPwdControllerActivity.class).putExtra("actionId", 1002);
        WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class, intent).setup().get();

        VerifyIdFragment identity = (VerifyIdFragment) WPayPwdControllerActivityTest.waitForPage(activity, VerifyIdFragment.class);
        EditText name = identity.findViewById(R.id.p_w_name_edt);
        EditText id = identity.findViewById(R.id.p_w_id_edt);
        read(contrast, seen, "name hint", name, name.getHint(), name.getCurrentHintTextColor());
        read(contrast, seen, "id hint", id, id.getHint(), id.getCurrentHintTextColor());
        name.setText("Li Lei");
        id.setText("110101199003070011");
        read(contrast, seen, "name", name);
        read(contrast, seen, "id", id);
        read(contrast, seen, "identity next", identity.nextBtn);
        InWindow.tap(identity.nextBtn);

        VerifyTelFragment phone = (VerifyTelFragment) WPayPwdControllerActivityTest.waitForPage(activity, VerifyTelFragment.class);
        read(contrast, seen, "account", phone.findViewById(R.id.p_w_account));
        read(contrast, seen, "number", phone.accountNameText);
        read(contrast, seen, "code hint", phone.msgCodeEdit, phone.msgCodeEdit.getHint(), phone.msgCodeEdit.getCurrentHintTextColor());
        read(contrast, seen, "get code", phone.getCodeBtn);
        read(contrast, seen, "phone next off", phone.nextBtn);
        InWindow.tap(phone.getCodeBtn);
        AppServer.await(() -> phone.getCodeBtn.getText().toString().endsWith(activity.getString(R.string.p_w_re_get)));
        read(contrast, seen, "countdown", phone.getCodeBtn);
        phone.msgCodeEdit.setText("123456");
        read(contrast, seen, "code", phone.msgCodeEdit);
        read(contrast, seen, "phone next", phone.nextBtn);
        InWindow.tap(phone.nextBtn);

        SetPayPwdFragment password = (SetPayPwdFragment) WPayPwdControllerActivityTest.waitForPage(activity, SetPayPwdFragment.class);
        read(contrast, seen, "title", password.findViewById(R.id.phoneTitle));
        read(contrast, seen, "six digits", password.sixPwdText);
        read(contrast, seen, "tip", password.findViewById(R.id.p_w_notice_info_tv));
        PayFlowUtil.cancelCountdown();
        activity.finish();
    }

    private static void read(Map<String, Double> contrast, Map<String, String> seen, String name, TextView words) {
        read(contrast, seen, name, words, words.getText(), words.getCurrentTextColor());
    }

    private static void read(Map<String, Double> contrast, Map<String, String> seen, String name, TextView view, CharSequence words, int colour) {
        int ground = ground(InWindow.check(view));
        assertTrue(name + " has no words", words.length() > 0);
        contrast.put(name, ColorUtils.calculateContrast(colour, ground));
        seen.put(name, words + " " + Integer.toHexString(colour) + " on " + Integer.toHexString(ground) + " " + String.format("%.2f", contrast.get(name)));
    }

    private static int ground(View view) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            Drawable drawn = at.getBackground() == null ? null : at.getBackground().getCurrent();
            if (drawn instanceof ColorDrawable) {
                return ((ColorDrawable) drawn).getColor();
            }
            if (drawn instanceof GradientDrawable) {
                return ((GradientDrawable) drawn).getColor().getColorForState(at.getDrawableState(), 0);
            }
            if (drawn instanceof BitmapDrawable) {
                Bitmap picture = ((BitmapDrawable) drawn).getBitmap();
                return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
            }
        }
        return 0;
    }

    /**
     * The stay dialogs of the add-card job's pay password steps, in light and dark mode: 跳过 on the set password sheet
     * (which the SMS step's paid answer opens, event 3) asks 确定放弃设置支付密码吗？, and 跳过 on the fingerprint offer
     * (which the confirm sheet's answer opens on a phone with a fingerprint, event 4) asks 确定不开启指纹支付吗？. Every
     * word reads on its panel (the code's orange and grey on white in light mode, as on the pay pages), and 继续设置
     * closes the dialog and keeps its page.
     */
    @Test
    public void theSetPasswordAndFingerprintStayDialogsWordsReadInLightAndDarkModeAndContinueKeepsThePage() throws Exception {
        payHostHere(); // and the passport as the app's setup registers it, so the cookie request that 继续设置 starts is refused at once
        new LiveApplication2(RuntimeEnvironment.getApplication()).initModules(RuntimeEnvironment.getApplication());
        QyContext.bindContext(RuntimeEnvironment.getApplication()); // as the pay module's start does
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        Map<String, String> unread = new LinkedHashMap<>();
        for (String mode : new String[] {"+notnight", "+night"}) {
            RuntimeEnvironment.setQualifiers(mode);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBankCardPwdSmsActivity.class)
                    .putExtras(PayActivityNames.create(1, 0, "{\"mobile\":\"13812345678\",\"uid\":\"u1\",\"orderCode\":\"O1\"}"));
            FBankCardPwdSmsActivity activity = Robolectric.buildActivity(FBankCardPwdSmsActivity.class, intent).setup().get();
            Bundle order = new Bundle();
            order.putString("order_code", "O1");
            activity.sendEvent(3, order);
            AppServer.await(() -> activity.getTopFragment() instanceof PayPasswordSetFragment && activity.getTopFragment().getView() != null);
            InWindow.tap(((PayPasswordSetFragment) activity.getTopFragment()).getTopRightText()); // 跳过
            unread.put(mode + " password", stayed(activity, PayPasswordSetFragment.class, mode));

            activity.sendEvent(4, null);
            AppServer.await(() -> activity.getTopFragment() instanceof CardPayFragment && activity.getTopFragment().getView() != null);
            InWindow.tap(activity.getTopFragment().getView().findViewById(R.id.jump_pass_tv)); // 跳过
            unread.put(mode + " fingerprint", stayed(activity, CardPayFragment.class, mode));
            AppServer.await(() -> !activity.dialog.isShowing()); // its refusal closes the loading here, not in a later test
            activity.finish();
        }
        assertEquals("{+notnight password=, +notnight fingerprint=, +night password=, +night fingerprint=}", unread.toString());
    }

    /** The words of the stay dialog that shows and don't read on it; its 继续设置 closes it and the page stays. */
    private static String stayed(FBankCardPwdSmsActivity activity, Class<?> page, String mode) {
        ShadowLooper.idleMainLooper();
        PayDialog stay = (PayDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.p_w_continue_set), InWindow.check(stay.positiveButton).getText().toString());
        String unread = unread(stay, mode.equals("+night"), stay.positiveButton, stay.negativeButton);
        InWindow.tap(stay.positiveButton);
        assertTrue(mode + " 继续设置 closes it", !stay.isShowing() && page.isInstance(activity.getTopFragment()));
        return unread;
    }

    /**
     * The words of a pay dialog that don't read on the ground under them (Ground.unread); in light mode the code's orange
     * and grey read as on the pay pages, where each button with a picture of its own shows white.
     */
    public static String unread(Dialog dialog, boolean night, View... buttons) {
        StringBuilder unread = new StringBuilder(Ground.unread(dialog.getWindow().getDecorView(),
                night ? new int[0] : new int[] {0xFFFF7E00, 0xFFFE7E00, 0xFF999999}));
        for (View button : buttons) {
            if (!night && button.getBackground() != null && Ground.colour(button) != Color.WHITE) {
                unread.append(((TextView) button).getText()).append(" on ").append(Integer.toHexString(Ground.colour(button))).append("; ");
            }
        }
        return unread.toString();
    }

    /**
     * The fingerprint offer after a pay password is set (event 4 on a phone with a fingerprint), with the passport module
     * that the app's setup registers: 开启 asks the passport for the cookie (atoken_phone), then sends fingerprint/open; its
     * success closes the loading and reports the result.
     */
    @Test
    public void theFingerprintOffersOpenAsksForTheCookieThenOpensClosesTheLoadingAndReportsTheResult() throws Exception {
        List<String> asked = fingerprintServer("{\"code\":\"SUC00000\",\"msg\":\"\",\"data\":\"true\"}");
        List<String> results = new CopyOnWriteArrayList<>();
        PayActivityNames.payCallback = new PayCallback() {
            @Override
            public void onResult(int code, String result) {
                results.add(code + " " + result);
            }
        };
        CardPayFragment offer = fingerprintOffer();
        InWindow.tap(offer.confirmView); // 开启
        AppServer.await(() -> !results.isEmpty());
        assertEquals("[/apis/user/atoken_phone.action, /security/fingerprint/open]", asked.toString());
        assertEquals("[1 ]", results.toString());
        assertFalse("the loading closes", ((BaseActivity2) offer.getActivity()).dialog.isShowing());
    }

    /** 跳过 → 继续设置 on the offer asks for the cookie, then opens; a refused open closes the loading and shows its error. */
    @Test
    public void aRefusedFingerprintOpenAfterSkipAndContinueShowsItsErrorAndClosesTheLoading() throws Exception {
        List<String> asked = fingerprintServer("{\"code\":\"FP00001\",\"msg\":\"指纹支付暂不可用\"}");
        CardPayFragment offer = fingerprintOffer();
        InWindow.tap(offer.jumpPassView); // 跳过
        ShadowLooper.idleMainLooper();
        InWindow.tap(offer.fingerDialog.positiveButton); // 继续设置
        AppServer.await(() -> asked.size() == 2 && offer.fingerDialog.isShowing());
        assertEquals("[/apis/user/atoken_phone.action, /security/fingerprint/open]", asked.toString());
        assertEquals("指纹支付暂不可用", InWindow.check(offer.fingerDialog.messageView).getText().toString());
        assertFalse("the loading closes", ((BaseActivity2) offer.getActivity()).dialog.isShowing());
    }

    /** The passport module as the app's setup registers it, and the server's answers to the cookie and to the open; the paths asked. */
    private List<String> fingerprintServer(String open) {
        List<String> asked = new CopyOnWriteArrayList<>();
        server.handle("/apis/user/atoken_phone.action", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            AppServer.answer(exchange, "{\"code\":\"A00000\",\"data\":{\"access_token\":\"t1\",\"phone\":\"138****0000\"}}");
        }).handle("/security/fingerprint/open", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            AppServer.answer(exchange, open);
        });
        payHostHere();
        new LiveApplication2(RuntimeEnvironment.getApplication()).initModules(RuntimeEnvironment.getApplication());
        return asked;
    }

    /** The fingerprint offer that the confirm sheet's answer opens (event 4) on a phone with a fingerprint. */
    private static CardPayFragment fingerprintOffer() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication()); // as the pay module's start does
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBankCardPwdSmsActivity.class)
                .putExtras(PayActivityNames.create(1, 0, "{\"mobile\":\"13812345678\",\"uid\":\"u1\",\"orderCode\":\"O1\"}"));
        FBankCardPwdSmsActivity activity = Robolectric.buildActivity(FBankCardPwdSmsActivity.class, intent).setup().get();
        activity.sendEvent(4, null);
        AppServer.await(() -> activity.getTopFragment() instanceof CardPayFragment && activity.getTopFragment().getView() != null);
        return (CardPayFragment) activity.getTopFragment();
    }
}

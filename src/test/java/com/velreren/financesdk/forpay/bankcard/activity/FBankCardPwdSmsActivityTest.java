package com.velreren.financesdk.forpay.bankcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;

import app.http4.HttpRequestExecutor;
import com.sun.net.httpserver.HttpServer;

import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.SmsLayout;

import com.velreren.financesdk.forpay.R;

import entry.PayActivityNames;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import network.HttpRequest;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;
import ui.theme2.ThemeResolver;

/** The bank card SMS page, opened as the card info page opens it (page type 1 with the request as JSON). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FBankCardPwdSmsActivityTest {

    private final boolean nightMode = ThemeResolver.nightMode;

    @After
    public void dayAgain() {
        ThemeResolver.setNightMode(nightMode); // the pages set it for the whole process
    }

    @Test
    public void showsWhereTheCodeWentMasked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBankCardPwdSmsActivity.class)
                .putExtras(PayActivityNames.create(1, 0, "{\"mobile\":\"13812345678\",\"uid\":\"u1\"}"));
        FBankCardPwdSmsActivity activity = Robolectric.buildActivity(FBankCardPwdSmsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TextView tip = activity.findViewById(R.id.sms_tip_tv);
        assertEquals(activity.getString(R.string.f_p_sms_tip_prefix) + "138****5678", tip.getText().toString());
    }

    @Test
    public void anotherPageTypeShowsNoPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBankCardPwdSmsActivity.class)
                .putExtras(PayActivityNames.create(2, 0, "{}"));
        FBankCardPwdSmsActivity activity = Robolectric.buildActivity(FBankCardPwdSmsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * The SMS step as the user-info page's 下一步 opens it, in light and dark mode: the sheet lies at the window's foot,
     * its close picture a finger's size whose tap goes back, its title centred, and the tip, the countdown, 重新发送
     * and the typed digits (in the colours the code paints them) read at 4.5 or more on what lies under them.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theSheetLiesAtTheWindowsFootWithAFingerSizedCloseACentredTitleAndWordsThatRead() {
        for (String mode : new String[] {"+notnight", "+night"}) {
            RuntimeEnvironment.setQualifiers(mode);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBankCardPwdSmsActivity.class)
                    .putExtras(PayActivityNames.create(1, 0, "{\"mobile\":\"13812345678\",\"uid\":\"u1\",\"cardId\":\"c9\"}"));
            FBankCardPwdSmsActivity activity = Robolectric.buildActivity(FBankCardPwdSmsActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            View window = activity.getWindow().getDecorView();
            SmsLayout sheet = activity.findViewById(R.id.smsLayout);
            assertEquals(mode + " the sheet's foot", window.getHeight(), Ground.at(InWindow.check(sheet)).bottom);
            ImageView close = InWindow.finger(activity.findViewById(R.id.top_left_img));
            assertTrue(mode + " close is " + close.getWidth() + " wide", close.getWidth() >= close.getHeight() && close.getDrawable() != null);
            View title = activity.findViewById(R.id.title_tv);
            assertEquals(mode + " the title's centre", Ground.at(sheet).centerX(), Ground.at(title).centerX(), 1);

            List<String> unread = new ArrayList<>();
            read(unread, activity.findViewById(R.id.sms_tip_tv));
            read(unread, sheet.getTimeTip());
            for (int key = 0; key < 3; key++) {
                InWindow.tap(sheet.getKeyboard().digitViews.get(key));
            }
            CodeInputLayout code = activity.findViewById(R.id.sms_code_layout);
            assertEquals("123", code.getCode());
            for (int box = 0; box < 3; box++) {
                read(unread, (TextView) InWindow.check(code.getChildAt(box)));
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(activity.getString(R.string.f_string_sms_resend), sheet.getTimeTip().getText().toString());
            read(unread, InWindow.finger(sheet.getTimeTip()));
            assertTrue(mode + " " + unread, unread.isEmpty());

            Rect at = Ground.at(close);
            long now = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.centerX(), at.centerY(), 0));
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at.centerX(), at.centerY(), 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(mode + " a finger on close goes back", activity.isFinishing());
        }
    }

    /**
     * The SMS step's answers as its presenter asks: 重新发送's answer closes the loading and the page waits for the code
     * again; a refused code's result (after the pay answer, a check three seconds on) closes it too and says why, and
     * the boxes take a new code. The pay server's host is mapped to a local server.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aResentCodeAndARefusedOneCloseTheLoadingAndThePageGoesOn() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication()); // as the pay module's start does
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay-web-frontend/card/", exchange -> {
            asked.put(exchange.getRequestURI().getPath(), AppServer.form(exchange));
            answer(exchange, exchange.getRequestURI().getPath().endsWith("/sms/send") ? "{\"code\":\"A00000\",\"token\":\"t2\"}"
                    : "{\"code\":\"CARD00009\",\"message\":\"验证码错误\"}");
        });
        server.start();
        int port = server.getAddress().getPort();
        HttpRequest.setExecutor(new HttpRequestExecutor(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build())
                        .build())).build()));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBankCardPwdSmsActivity.class)
                    .putExtras(PayActivityNames.create(1, 0, "{\"mobile\":\"13812345678\",\"uid\":\"u1\",\"orderCode\":\"O1\"}"));
            FBankCardPwdSmsActivity activity = Robolectric.buildActivity(FBankCardPwdSmsActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            SmsLayout sheet = activity.findViewById(R.id.smsLayout);
            InWindow.tap(sheet.getTimeTip()); // 重新发送
            assertTrue("the loading shows", activity.dialog.isShowing());
            await(() -> asked.containsKey("/pay-web-frontend/card/sms/send") && !activity.dialog.isShowing());
            assertFalse("the answer closes the loading", activity.dialog.isShowing());
            assertEquals(activity.getString(R.string.f_p_sms_tip_prefix) + "138****5678",
                    ((TextView) activity.findViewById(R.id.sms_tip_tv)).getText().toString());

            for (char digit : "654321".toCharArray()) {
                InWindow.tap(sheet.getKeyboard().findViewWithTag(String.valueOf(digit)));
            }
            await(() -> asked.containsKey("/pay-web-frontend/card/sms/pay"));
            assertTrue(asked.get("/pay-web-frontend/card/sms/pay"), asked.get("/pay-web-frontend/card/sms/pay").contains("sms_code=654321"));
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            assertFalse("the refusal closes the loading", activity.dialog.isShowing());
            for (int digit = 0; digit < 6; digit++) {
                InWindow.tap(sheet.getKeyboard().deleteKey);
            }
            InWindow.tap(sheet.getKeyboard().findViewWithTag("7"));
            assertEquals("7", ((CodeInputLayout) activity.findViewById(R.id.sms_code_layout)).getCode());
        } finally {
            server.stop(0);
        }
    }

    /**
     * A pay answer that is not yet paid starts the result check three seconds on; when the network fails that check,
     * the loading closes and the page says the network failed, so the user can try again.
     */
    @Test
    public void aResultCheckThatTheNetworkFailsClosesTheLoadingAndSaysSo() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication()); // as the pay module's start does
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay-web-frontend/card/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("/pay/result")) {
                exchange.close(); // no answer: the connection drops
            } else {
                answer(exchange, "{\"code\":\"CARD00001\",\"message\":\"\"}");
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        HttpRequest.setExecutor(new HttpRequestExecutor(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build())
                        .build())).build()));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBankCardPwdSmsActivity.class)
                    .putExtras(PayActivityNames.create(1, 0, "{\"mobile\":\"13812345678\",\"uid\":\"u1\",\"orderCode\":\"O1\"}"));
            FBankCardPwdSmsActivity activity = Robolectric.buildActivity(FBankCardPwdSmsActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            SmsLayout sheet = activity.findViewById(R.id.smsLayout);
            for (char digit : "654321".toCharArray()) {
                InWindow.tap(sheet.getKeyboard().findViewWithTag(String.valueOf(digit)));
            }
            assertTrue("the loading shows", activity.dialog.isShowing());
            for (int second = 0; second < 50 && ShadowToast.getTextOfLatestToast() == null; second++) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(100);
            }
            assertEquals("网络不给力，请重试", ShadowToast.getTextOfLatestToast());
            assertFalse("the failure closes the loading", activity.dialog.isShowing());
        } finally {
            server.stop(0);
        }
    }

    /** Adds the words with their colour, ground and contrast where the colour that paints them reads under 4.5 on the first opaque ground under them. */
    private static void read(List<String> unread, TextView words) {
        int colour = words.getCurrentTextColor();
        if (words.getText() instanceof Spanned) {
            for (ForegroundColorSpan span : ((Spanned) words.getText()).getSpans(0, words.length(), ForegroundColorSpan.class)) {
                colour = span.getForegroundColor();
            }
        }
        int ground = 0;
        for (View under = words; under != null && Color.alpha(ground) < 255; under = under.getParent() instanceof View ? (View) under.getParent() : null) {
            ground = ColorUtils.compositeColors(ground, Ground.colour(under));
        }
        if (Color.alpha(ground) < 255) {
            unread.add(words.getText() + " has no ground");
            return;
        }
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(colour, ground), ground);
        if (words.length() == 0 || contrast < 4.5) {
            unread.add(words.getText() + " " + Integer.toHexString(colour) + " on " + Integer.toHexString(ground) + " " + String.format("%.2f", contrast));
        }
    }
}

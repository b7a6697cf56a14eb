package app.payverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.http4.HttpRequestExecutor;
import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.SmsLayout;
import com.sun.net.httpserver.HttpServer;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.activity.WBankCardPayActivity;
import com.velreren.financesdk.forpay.pwd.activity.PayPwdDarkModeTest;
import dialog.LoadingDialog2;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import network.HttpRequest;
import okhttp3.OkHttpClient;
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
import testing.InWindow;
import ui.theme2.ThemeResolver;

/** The risk SMS page, as card pay opens it when the server holds the payment for a risk check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayRiskSmsFragmentTest {

    private HttpServer server;

    /**
     * A refused code closes the loading and says why, and the boxes take a new code; 重新发送's answer closes the loading
     * and the page waits for the code again. The servers' hosts are mapped to a local server.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aRefusedCodeAndAResentOneCloseTheLoadingAndThePageGoesOn() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        try {
            WBankCardPayActivity activity = riskPage("{\"code\":\"ERR00009\",\"msg\":\"验证码错误\"}", asked);
            SmsLayout sheet = ((PayRiskSmsFragment) top(activity)).smsLayout;

            for (char digit : "654321".toCharArray()) {
                InWindow.tap(sheet.getKeyboard().findViewWithTag(String.valueOf(digit)));
            }
            assertTrue("the loading shows", activity.dialog.isShowing());
            await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            assertTrue(asked.get("/pay-web-frontend/card/risk/verifySms").contains("sms_key=k1"));
            assertFalse("the refusal closes the loading", activity.dialog.isShowing());
            for (int digit = 0; digit < 6; digit++) {
                InWindow.tap(sheet.getKeyboard().deleteKey);
            }
            InWindow.tap(sheet.getKeyboard().findViewWithTag("7"));
            assertEquals("7", ((CodeInputLayout) sheet.findViewById(R.id.sms_code_layout)).getCode());

            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            InWindow.tap(sheet.getTimeTip()); // 重新发送
            await(() -> asked.containsKey("/security/sms/send") && sheet.isCounting());
            assertEquals("60" + activity.getString(R.string.f_string_sms_time_tip), sheet.getTimeTip().getText().toString());
        } finally {
            server.stop(0);
        }
    }

    /**
     * 我知道了 on the dialog of a code that the risk check refuses (ERR00004), in light and dark mode: the message and
     * 我知道了 read on the dialog (the code's orange on white in light mode, as on the pay pages), and 我知道了 closes it
     * with the risk page kept.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aRefusedCodesDialogReadsInLightAndDarkModeAndIKnowClosesIt() throws Exception {
        boolean nightMode = ThemeResolver.nightMode;
        Map<String, String> unread = new LinkedHashMap<>();
        try {
            for (String mode : new String[] {"+notnight", "+night"}) {
                RuntimeEnvironment.setQualifiers(mode);
                WBankCardPayActivity activity = riskPage("{\"code\":\"ERR00004\",\"msg\":\"验证码已失效\"}", new ConcurrentHashMap<>());
                try {
                    PayRiskSmsFragment page = (PayRiskSmsFragment) top(activity);
                    for (char digit : "654321".toCharArray()) {
                        InWindow.tap(page.smsLayout.getKeyboard().findViewWithTag(String.valueOf(digit)));
                    }
                    await(() -> page.payDialog != null && page.payDialog.isShowing());
                    LoadingDialog2 refusal = page.payDialog;
                    assertEquals("验证码已失效 " + activity.getString(R.string.f_w_i_know), refusal.messageView.getText() + " " + refusal.positiveButton.getText());
                    unread.put(mode, PayPwdDarkModeTest.unread(refusal, mode.equals("+night"), refusal.positiveButton));
                    InWindow.tap(refusal.positiveButton);
                    assertTrue(mode, !refusal.isShowing() && top(activity) == page);
                    activity.finish();
                } finally {
                    server.stop(0);
                }
            }
        } finally {
            ThemeResolver.setNightMode(nightMode); // the pages set it for the whole process
        }
        assertEquals("{+notnight=, +night=}", unread.toString());
    }

    /**
     * Card pay for a card with a second check, the pay answer holding the payment for the risk check (RISK00001): the
     * risk page, whose code the check answers with verifySms. The servers' hosts are mapped to a local server.
     */
    private WBankCardPayActivity riskPage(String verifySms, Map<String, String> asked) throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication()); // as the pay module's start does
        Map<String, String> replies = Map.of("/pay-web-frontend/card/pay/sms", "{\"code\":\"A00000\"}",
                "/pay-web-frontend/card/pay/confirm", "{\"code\":\"RISK00001\",\"data\":{\"sms_key\":\"k1\",\"partner\":\"p1\",\"mobile\":\"13812345678\"}}",
                "/pay-web-frontend/card/risk/verifySms", verifySms,
                "/security/sms/send", "{\"code\":\"SUC00000\",\"smsKey\":\"k2\"}");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.put(exchange.getRequestURI().getPath(), AppServer.form(exchange));
            answer(exchange, replies.getOrDefault(exchange.getRequestURI().getPath(), "{\"code\":\"E00001\",\"msg\":\"no\"}"));
        });
        server.start();
        int port = server.getAddress().getPort();
        HttpRequest.setExecutor(new HttpRequestExecutor(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build())
                        .build())).build()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WBankCardPayActivity.class)
                .putExtra("actionId", 1001)
                .putExtra("data", "{\"order_code\":\"O2\",\"is_wallet_pwd_set\":\"1\",\"partner\":\"p1\"}")
                .putExtra("extraData", "{\"card_id\":\"c7\",\"bank_name\":\"Bank\",\"card_type\":\"debit\",\"card_num_last\":\"1234\","
                        + "\"second_check_identity\":true}");
        WBankCardPayActivity activity = Robolectric.buildActivity(WBankCardPayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) activity.findViewById(R.id.p_w_verification_code_et)).setText("246810");
        InWindow.tap(activity.findViewById(R.id.p_w_pay_tv));
        await(() -> top(activity) instanceof PayRiskSmsFragment && top(activity).getView() != null);
        return activity;
    }

    private static Fragment top(WBankCardPayActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }
}

package com.velreren.financesdk.forpay.bankcard.activity;

import static testing.AppServer.answer;
import static testing.AppServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import app.http4.HttpRequestExecutor;
import com.sun.net.httpserver.HttpServer;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.pwd.activity.PayPwdDarkModeTest;
import com.velreren.financesdk.forpay.pwd.activity.WPayPwdControllerActivityTest;
import dialog.LoadingDialog2;
import entry.PayActivityNames;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import network.HttpRequest;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import paycallback.PayCallback;
import testing.InWindow;
import ui.theme2.ThemeResolver;

/**
 * Card pay as a cashier opens it for a card that needs a second check: the page sends the SMS code
 * at once, the typed code pays the order with the card, and the server's answer ends the pay flow
 * as paid, or shows why it was not. The pay server's host is mapped to a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WBankCardPayActivityTest {

    private HttpServer server;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay-web-frontend/card/pay/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.put(path, URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            answer(exchange, replies.getOrDefault(path, "{\"code\":\"E00001\",\"msg\":\"no\"}"));
        });
        server.start();
        int port = server.getAddress().getPort();
        HttpRequest.setExecutor(new HttpRequestExecutor(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build())
                        .build())).build()));
        PayActivityNames.payCallback = new PayCallback() {
            @Override
            public void onResult(int resultCode, String result) {
                results.add(resultCode + " " + result);
            }
        };
    }

    @After
    public void stopServer() {
        PayActivityNames.payCallback = null;
        server.stop(0);
    }

    private WBankCardPayActivity payWithCheckedCard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WBankCardPayActivity.class)
                .putExtra("actionId", 1001)
                .putExtra("data", "{\"order_code\":\"O2\",\"is_wallet_pwd_set\":\"1\",\"partner\":\"p1\"}")
                .putExtra("extraData", "{\"card_id\":\"c7\",\"bank_name\":\"Bank\",\"card_type\":\"debit\",\"card_num_last\":\"1234\","
                        + "\"second_check_identity\":true}");
        return pay(intent);
    }

    private WBankCardPayActivity pay(Intent intent) throws Exception {
        WBankCardPayActivity activity = Robolectric.buildActivity(WBankCardPayActivity.class, intent).setup().get();
        // The page lays its card inputs out half a second after its views stand.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(() -> requests.containsKey("/pay-web-frontend/card/pay/sms"));
        return activity;
    }

    private static void typeCodeAndPay(WBankCardPayActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.p_w_verification_code_et)).setText(code);
        TextView pay = activity.findViewById(R.id.p_w_pay_tv);
        assertTrue(pay.isEnabled());
        pay.performClick();
    }

    @Test
    public void theSmsCodePaysTheOrderWithTheCard() throws Exception {
        replies.put("/pay-web-frontend/card/pay/sms", "{\"code\":\"A00000\"}");
        replies.put("/pay-web-frontend/card/pay/confirm", "{\"code\":\"A00000\",\"data\":{\"order_code\":\"O2\",\"status\":\"paid\"}}");
        WBankCardPayActivity activity = payWithCheckedCard();
        assertTrue(requests.get("/pay-web-frontend/card/pay/sms"), requests.get("/pay-web-frontend/card/pay/sms").contains("card_id=c7"));
        TextView name = activity.findViewById(R.id.p_w_pay_by_bank_card_name);
        assertEquals("Bankdebit(1234)", name.getText().toString());

        typeCodeAndPay(activity, "246810");
        await(() -> !results.isEmpty());
        assertFalse("the flow ends as paid", results.isEmpty());

        String sent = requests.get("/pay-web-frontend/card/pay/confirm");
        assertTrue(sent, sent.contains("order_code=O2") && sent.contains("card_id=c7") && sent.contains("sms_code=246810"));
        assertTrue(results.get(0), results.get(0).startsWith("1 ") && results.get(0).contains("\"status\":\"paid\""));
    }

    @Test
    public void aRefusedPaymentShowsWhyAndDoesNotEndTheFlow() throws Exception {
        replies.put("/pay-web-frontend/card/pay/sms", "{\"code\":\"A00000\"}");
        replies.put("/pay-web-frontend/card/pay/confirm", "{\"code\":\"CARD00009\",\"msg\":\"wrong code\"}");
        WBankCardPayActivity activity = payWithCheckedCard();

        typeCodeAndPay(activity, "111111");
        await(() -> activity.paymentFragment.payDialog != null && activity.paymentFragment.payDialog.isShowing());

        assertTrue(requests.containsKey("/pay-web-frontend/card/pay/confirm"));
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());
    }

    /** Card pay for the order's card cardId, with the card list's two cards (c7 debit, c8 credit) a finger away. */
    private WBankCardPayActivity payWithCardList(String cardId) throws Exception {
        replies.put("/pay-web-frontend/card/pay/sms", "{\"code\":\"A00000\"}");
        server.createContext("/pay-web-frontend/card/list", exchange -> answer(exchange, "{\"code\":\"A00000\",\"data\":{\"cards\":["
                + "{\"cardId\":\"c7\",\"bankName\":\"Bank\",\"cardType\":\"debit\",\"cardTypeName\":\"借记卡\",\"cardNumLast\":\"1234\",\"secondCheckIdentity\":true},"
                + "{\"cardId\":\"c8\",\"bankName\":\"Bank2\",\"cardType\":\"信用卡\",\"cardTypeName\":\"信用卡\",\"cardNumLast\":\"5678\",\"secondCheckIdentity\":true}]}}"));
        // the order's own card: the page may switch it
        return pay(new Intent(RuntimeEnvironment.getApplication(), WBankCardPayActivity.class).putExtra("actionId", 1001)
                .putExtra("data", "{\"order_code\":\"O2\",\"is_wallet_pwd_set\":\"1\",\"partner\":\"p1\",\"cards\":[{\"card_id\":\"" + cardId
                        + "\",\"bank_name\":\"Bank\",\"card_type\":\"debit\",\"card_num_last\":\"1234\",\"second_check_identity\":true}]}"));
    }

    @Test
    public void aCardPickedInTheCardListIsTheOnePaidWith() throws Exception {
        replies.put("/pay-web-frontend/card/pay/confirm", "{\"code\":\"A00000\",\"data\":{\"order_code\":\"O2\",\"status\":\"paid\"}}");
        WBankCardPayActivity activity = payWithCardList("c7");

        requests.remove("/pay-web-frontend/card/pay/sms");
        WPayPwdControllerActivityTest.pickCard(activity, activity.findViewById(R.id.p_w_pay_by_bank_card_p2), 1, "Bank2信用卡  (5678)");
        await(() -> requests.containsKey("/pay-web-frontend/card/pay/sms"));
        assertEquals("Bank2信用卡(5678)", ((TextView) activity.findViewById(R.id.p_w_pay_by_bank_card_name)).getText().toString());

        typeCodeAndPay(activity, "246810");
        await(() -> !results.isEmpty());
        String sent = requests.get("/pay-web-frontend/card/pay/confirm");
        assertTrue(sent, sent.contains("card_id=c8"));
    }

    @Test
    public void theCardListMarksTheCardThePageShows() throws Exception {
        WBankCardPayActivity activity = payWithCardList("c8");
        InWindow.tap(activity.findViewById(R.id.p_w_pay_by_bank_card_p2));
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        RecyclerView rows = Robolectric.buildActivity(WPopBankCardListActivity.class, opened).setup().get().findViewById(R.id.p_w_card_list_container);
        await(() -> rows.getChildCount() > 1);
        assertEquals("[false, true]", "[" + InWindow.check(rows.getChildAt(0).findViewById(R.id.p_w_selected_icon)).isSelected() + ", "
                + InWindow.check(rows.getChildAt(1).findViewById(R.id.p_w_selected_icon)).isSelected() + "]");
    }

    /**
     * Card pay's refusals in light and dark mode: CARD00001 shows 我知道了 alone, a locked password (ERR00011) 我知道了
     * and 重置. Every word reads on the dialog (the code's orange on white in light mode, as on the pay pages), and
     * 我知道了 closes it with the page kept.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aRefusedPaymentsDialogReadsInLightAndDarkModeAndIKnowClosesIt() throws Exception {
        boolean nightMode = ThemeResolver.nightMode;
        replies.put("/pay-web-frontend/card/pay/sms", "{\"code\":\"A00000\"}");
        Map<String, String> unread = new LinkedHashMap<>();
        try {
            for (String mode : new String[] {"+notnight", "+night"}) {
                RuntimeEnvironment.setQualifiers(mode);
                for (String code : new String[] {"CARD00001", "ERR00011"}) {
                    replies.put("/pay-web-frontend/card/pay/confirm", "{\"code\":\"" + code + "\",\"msg\":\"refused\"}");
                    requests.clear();
                    WBankCardPayActivity activity = payWithCheckedCard();
                    typeCodeAndPay(activity, "111111");
                    await(() -> activity.paymentFragment.payDialog != null && activity.paymentFragment.payDialog.isShowing());
                    LoadingDialog2 refusal = activity.paymentFragment.payDialog;
                    unread.put(mode + " " + code, PayPwdDarkModeTest.unread(refusal, mode.equals("+night"), refusal.positiveButton, refusal.negativeButton));
                    TextView iKnow = code.equals("ERR00011") ? refusal.negativeButton : refusal.positiveButton;
                    assertEquals(activity.getString(R.string.f_w_i_know), iKnow.getText().toString());
                    InWindow.tap(iKnow);
                    assertTrue(mode + " " + code, !refusal.isShowing() && !activity.isFinishing());
                    activity.finish();
                }
            }
        } finally {
            ThemeResolver.setNightMode(nightMode); // the pages set it for the whole process
        }
        assertEquals("{+notnight CARD00001=, +notnight ERR00011=, +night CARD00001=, +night ERR00011=}", unread.toString());
    }
}

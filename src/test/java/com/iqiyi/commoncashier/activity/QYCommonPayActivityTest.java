package com.iqiyi.commoncashier.activity;

import static org.junit.Assert.assertEquals;
import static testing.AppServer.answer;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.await;
import static testing.AppServer.form;

import account.model.PayType;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.http4.HttpRequestExecutor;
import app.util4.ToastHelper;
import cashier2.CashierFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.payment.paytype.view.PayTypesView;
import config.Params;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import network.HttpRequest;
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
import pay.result2.MessageConstants;
import payment.PaymentLauncher;
import testing.AppServer;

/**
 * The recharge cashier on a phone: the order that the app's recharge hands to the cashier opens the phone's page
 * (CashierFragment), which lists the pay methods that the pay server gives for it; paying with each goes through
 * its own pay app's step (WeChat, whose app isn't here; the Alipay stand-in, which answers unpaid), and the
 * order's result check then tells the page that it is not paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QYCommonPayActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    @Before
    public void signIn() {
        server.answer("/cashier/info", "{\"code\":\"SUC00000\",\"data\":{\"cashier_type\":\"common\",\"subject\":\"600 coins\","
                + "\"fee\":600,\"no_expire_time\":\"1\",\"wallet_info\":{\"is_fp_open\":\"0\"},\"pay_type_list\":["
                + "{\"pay_type\":\"ALIPAYEASY\",\"displayed_name\":\"Alipay\",\"bySort\":2,\"is_checked\":\"0\"},"
                + "{\"pay_type\":\"WECHATAPPV3\",\"displayed_name\":\"WeChat\",\"bySort\":1,\"is_checked\":\"1\"}]}}");
        HttpRequest.setExecutor(new HttpRequestExecutor(new OkHttpClient()));
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ToastHelper.setAppContext(RuntimeEnvironment.getApplication()); // as LiveApplication2 does
        AppServer.signIn("1");
    }

    @After
    public void signOut() {
        AppServer.signOut();
    }

    private static CashierFragment openTheCashier() throws Exception {
        Params order = new Params.Builder().setCode("p").setStatus("o1").setToken("t").setPosition(1000).setIcon("pkg").setBody("common").build();
        Intent intent = PaymentLauncher.buildIntent(RuntimeEnvironment.getApplication(), order);
        QYCommonPayActivity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, intent).setup().get();
        CashierFragment page = (CashierFragment) cashier.getSupportFragmentManager().getFragments().get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> page.cashierInfo != null);
        return page;
    }

    @Test
    public void aPhoneListsTheServersPayMethods() throws Exception {
        CashierFragment page = openTheCashier();
        List<String> shown = new ArrayList<>();
        for (PayType type : page.cashierInfo.payTypes) {
            ArrayList<View> rows = new ArrayList<>();
            page.payTypesView.findViewsWithText(rows, type.name, View.FIND_VIEWS_WITH_TEXT);
            shown.add(type.name + (rows.isEmpty() ? " (not shown)" : ""));
        }
        assertEquals("[WeChat, Alipay]", shown.toString());
        assertEquals("WECHATAPPV3", page.payTypesView.getSelectedPayType().code);
    }

    @Test
    public void payingWithEachMethodEndsUnpaidThroughItsPayApp() throws Exception {
        List<String> checked = new CopyOnWriteArrayList<>();
        server.handle("/cashier/order/submit", exchange -> {
            String payType = form(exchange).contains("pay_type=ALIPAYEASY") ? "ALIPAYEASY" : "WECHATAPPV3";
            answer(exchange, "{\"code\":\"SUC00000\",\"data\":{\"orderCode\":\"" + payType + "\",\"tradeType\":\"" + payType
                    + "\",\"appId\":\"wx\",\"payUrl\":\"order\"}}");
        });
        server.handle("/cashier/order/check", exchange -> {
            checked.add(form(exchange).replaceAll(".*order_code=(\\w*).*", "$1"));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"payStatus\":\"0\"}}");
        });
        CashierFragment page = openTheCashier();
        for (PayTypesView.PayTypeItem row : page.payTypesView.payTypeItems) {
            ToastHelper.lastMessage = null;
            row.itemView.performClick();
            page.submitButton.performClick();
            await(() -> ToastHelper.lastMessage != null);
            assertEquals(MessageConstants.message, ToastHelper.lastMessage);
        }
        assertEquals("[WECHATAPPV3, ALIPAYEASY]", checked.toString());
    }
}

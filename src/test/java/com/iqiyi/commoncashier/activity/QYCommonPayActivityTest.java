package com.iqiyi.commoncashier.activity;

import static org.junit.Assert.assertEquals;
import static testing.AppServer.answer;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.await;
import static testing.AppServer.form;

import accountsdk.AccountSdkConfig;
import accountsdk.AccountSdkManager;
import account.model.PayType;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.http4.HttpRequestExecutor;
import app.util4.ToastHelper;
import cashier2.CashierFragment;
import cashier2.CommonPadFragment;
import com.iqiyi.commoncashier.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.payment.paytype.view.PayTypesView;
import config.Params;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import pay.result2.MessageConstants;
import payment.PaymentLauncher;
import testing.AppServer;
import testing.InWindow;

/**
 * The recharge cashier on a phone: the order that the app's recharge hands to the cashier opens the phone's page
 * (CashierFragment), which lists the pay methods that the pay server gives for it; paying with each goes through
 * its own pay app's step (WeChat, whose app isn't here; the Alipay stand-in, which answers unpaid), and the
 * order's result check then tells the page that it is not paid. On a pad the order opens the pad's page (CommonPadFragment):
 * its QR code, price and pay types, then its result once the pay server says that the order is paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QYCommonPayActivityTest {

    @Rule
    public final AppServer server = new AppServer();

    private String cashierInfo = "{\"code\":\"SUC00000\",\"data\":{\"cashier_type\":\"common\",\"subject\":\"600 coins\","
            + "\"fee\":600,\"no_expire_time\":\"1\",\"wallet_info\":{\"is_fp_open\":\"0\"},\"pay_type_list\":["
            + "{\"pay_type\":\"ALIPAYEASY\",\"displayed_name\":\"Alipay\",\"bySort\":2,\"is_checked\":\"0\"},"
            + "{\"pay_type\":\"WECHATAPPV3\",\"displayed_name\":\"WeChat\",\"bySort\":1,\"is_checked\":\"1\"}]}}";

    @Before
    public void signIn() {
        server.handle("/cashier/info", exchange -> answer(exchange, cashierInfo));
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

    /** An answer without wallet_info opens the cashier all the same, with its price. */
    @Test
    public void anAnswerWithoutWalletInfoOpensTheCashier() throws Exception {
        cashierInfo = cashierInfo.replace("\"wallet_info\":{\"is_fp_open\":\"0\"},", "");
        CashierFragment page = openTheCashier();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6.00", InWindow.check((TextView) page.getView().findViewById(R.id.priceTitle)).getText().toString());
    }

    /** An order that comes already timed out keeps its pay button off. */
    @Test
    public void anOrderAlreadyTimedOutCannotBePaid() throws Exception {
        cashierInfo = cashierInfo.replace("\"no_expire_time\":\"1\"", "\"expire_time\":0");
        CashierFragment page = openTheCashier();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, page.submitButton.isClickable());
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
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6.00", InWindow.check((TextView) page.getView().findViewById(R.id.priceTitle)).getText().toString());
        for (PayTypesView.PayTypeItem row : page.payTypesView.payTypeItems) {
            ToastHelper.lastMessage = null;
            InWindow.tap(row.itemView);
            InWindow.tap(page.submitButton);
            await(() -> ToastHelper.lastMessage != null);
            assertEquals(MessageConstants.message, ToastHelper.lastMessage);
        }
        assertEquals("[WECHATAPPV3, ALIPAYEASY]", checked.toString());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp")
    public void aPadShowsTheQrCodePriceAndTypesAndItsResultOnceTheOrderIsPaid() throws Exception {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        server.handle("/cashier/gen_qr_code", exchange -> { exchange.sendResponseHeaders(200, png.length); exchange.getResponseBody().write(png); exchange.close(); });
        cashierInfo = "{\"code\":\"SUC00000\",\"data\":{\"subject\":\"600 coins\",\"fee\":600,\"no_expire_time\":\"1\",\"wallet_info\":{},"
                + "\"pay_type_list\":[{\"pay_type\":\"WECHATV3\"},{\"pay_type\":\"ALIPAYSIGNV2\"}]}}";
        server.answer("/cashier/order/query", "{\"code\":\"A00000\",\"data\":{\"notice_title\":\"SUC00000\",\"notice_text\":\"1\"}}");
        Field held = AccountSdkManager.class.getDeclaredField("context"); // the app's account setup, which tells a pad by its screen
        held.setAccessible(true);
        Object before = held.get(AccountSdkManager.getInstance());
        AccountSdkManager.getInstance().init(RuntimeEnvironment.getApplication(), new AccountSdkConfig.Builder().build()); // as the app's start does
        Params order = new Params.Builder().setCode("p").setStatus("o1").setToken("t").setPosition(1000).setIcon("pkg").setBody("common").build();
        ActivityController<QYCommonPayActivity> cashier = Robolectric.buildActivity(QYCommonPayActivity.class, PaymentLauncher.buildIntent(RuntimeEnvironment.getApplication(), order));
        try {
            CommonPadFragment pad = (CommonPadFragment) cashier.setup().get().getSupportFragmentManager().getFragments().get(0);
            await(() -> pad.orderData != null && pad.qrcodeImage.getWidth() > 0);

            for (View shown : new View[] {pad.qrcodeImage, pad.payPrice, pad.payTypeWx, pad.payTypeAli}) {
                assertEquals(true, shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
            }
            assertEquals("6.00元 微信 支付宝", pad.payPrice.getText() + " " + pad.payTypeWx.getText() + " " + pad.payTypeAli.getText());
            assertEquals(false, pad.payPannelResult.isShown());
            await(() -> pad.payPannelResult.isShown());
            assertEquals(false, pad.payPannelContent.isShown());
            assertEquals("支付成功", ((TextView) pad.payPannelResult.findViewById(R.id.result_text)).getText().toString());
        } finally {
            cashier.destroy(); // its QR code and result timers stop
            held.set(AccountSdkManager.getInstance(), before); // the tests after this one run on a phone
        }
    }
}

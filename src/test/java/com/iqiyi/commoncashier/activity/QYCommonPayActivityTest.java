package com.iqiyi.commoncashier.activity;

import static org.junit.Assert.assertEquals;
import static testing.AppServer.answer;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.await;

import account.model.PayType;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.config2.UserSession;
import app.http4.HttpRequestExecutor;
import cashier2.CashierFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.melmetor.model.MelmetorLoginUser;
import config.Params;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
import payment.PaymentLauncher;
import testing.AppServer;

/**
 * The recharge cashier on a phone: the order that the app's recharge hands to the cashier opens the phone's page
 * (CashierFragment), which lists the pay methods that the pay server gives for it.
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
        UserSession.authCookie = "cookie";
        UserSession.loginUser = new MelmetorLoginUser();
        UserSession.loginUser.getUser_info().setUser_id("1");
    }

    @After
    public void signOut() {
        UserSession.authCookie = null;
        UserSession.loginUser = null;
    }

    @Test
    public void aPhoneListsTheServersPayMethods() throws Exception {
        Params order = new Params.Builder().setCode("p").setStatus("o1").setToken("t").setPosition(1000).setIcon("pkg").setBody("common").build();
        Intent intent = PaymentLauncher.buildIntent(RuntimeEnvironment.getApplication(), order);
        QYCommonPayActivity cashier = Robolectric.buildActivity(QYCommonPayActivity.class, intent).setup().get();
        CashierFragment page = (CashierFragment) cashier.getSupportFragmentManager().getFragments().get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> page.cashierInfo != null);
        List<String> shown = new ArrayList<>();
        for (PayType type : page.cashierInfo.payTypes) {
            ArrayList<View> rows = new ArrayList<>();
            page.payTypesView.findViewsWithText(rows, type.name, View.FIND_VIEWS_WITH_TEXT);
            shown.add(type.name + (rows.isEmpty() ? " (not shown)" : ""));
        }
        assertEquals("[WeChat, Alipay]", shown.toString());
        assertEquals("WECHATAPPV3", page.payTypesView.getSelectedPayType().code);
    }
}

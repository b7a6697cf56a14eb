package com.velreren.financesdk.forpay.bankcard.activity;

import static testing.AppServer.answer;
import static testing.AppServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.http4.HttpRequestExecutor;
import app.payverify.VerifyUserInfoFragment;
import com.iqiyi.finance.bankcardscan.ui.CaptureActivity;
import com.sun.net.httpserver.HttpServer;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.pwd.activity.PayPwdDarkModeTest;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import network.HttpRequest;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import scan.BankCardScanResultFragment;
import testing.Ground;
import testing.InWindow;
import ui.theme2.ThemeResolver;
import wallet.init.WalletSdkInitializer;

/**
 * The add-card job as the card picker starts it: the page loads what it shows, a typed number is
 * looked up, the user-info page asks what the card needs, and its details go to the server, whose
 * answer opens the SMS page; or its scan button opens the card scanner, whose number fills the page. The pay server's host is
 * mapped to a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WBankCardControllerActivityTest {

    private HttpServer server;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, String> requests = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pay-web-frontend/card/bind/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.put(path, URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            answer(exchange, replies.getOrDefault(path, "{\"code\":\"E00001\",\"msg\":\"no\"}"));
        });
        server.start();
        int port = server.getAddress().getPort();
        HttpRequest.setExecutor(new HttpRequestExecutor(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build())
                        .build())).build()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private WBankCardControllerActivity openAddCard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WBankCardControllerActivity.class)
                .putExtra("actionId", 1001)
                .putExtra("data", "{\"order_code\":\"O1\",\"fromPage\":\"from_pay\",\"card_type\":\"1\"}");
        WBankCardControllerActivity activity = Robolectric.buildActivity(WBankCardControllerActivity.class, intent).setup().get();
        await(() -> requests.containsKey("/pay-web-frontend/card/bind/info"));
        return activity;
    }

    private static Fragment top(WBankCardControllerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aTypedCardGoesThroughItsDetailsToTheSmsStep() throws Exception {
        replies.put("/pay-web-frontend/card/bind/info", "{\"code\":\"A00000\",\"data\":{\"user_name\":\"Ann\",\"card_bound\":true}}");
        replies.put("/pay-web-frontend/card/bind/cardinfo", "{\"code\":\"A00000\",\"uid\":\"u1\",\"user_name\":\"Ann\",\"bank_name\":\"Bank\","
                + "\"card_type\":\"1\",\"card_type_string\":\"debit\",\"card_num_last\":\"3445\",\"order_code\":\"O1\"}");
        replies.put("/pay-web-frontend/card/bind/submit", "{\"code\":\"A00000\",\"cache_key\":\"k1\",\"token\":\"t1\",\"card_id\":\"c9\",\"trans_seq\":\"s1\"}");
        WBankCardControllerActivity activity = openAddCard();
        await(() -> activity.controllerFragment.bindInfo != null);
        assertTrue(requests.get("/pay-web-frontend/card/bind/info").contains("order_code=O1"));

        EditText number = activity.findViewById(R.id.p_w_bind_bank_card_num);
        number.setText("6222 0202 0011 2233 445");
        View next = activity.findViewById(R.id.p_w_bind_bank_card_next);
        assertTrue(next.isEnabled());
        next.performClick();
        await(() -> top(activity) instanceof VerifyUserInfoFragment);
        assertTrue("the user-info page opens", top(activity) instanceof VerifyUserInfoFragment);
        assertTrue(requests.get("/pay-web-frontend/card/bind/cardinfo"),
                requests.get("/pay-web-frontend/card/bind/cardinfo").contains("card_num=6222020200112233445"));

        VerifyUserInfoFragment details = (VerifyUserInfoFragment) top(activity);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText bankRow = details.getView().findViewById(R.id.p_w_verify_user_info_p1).findViewById(R.id.p_w_right_p);
        assertEquals("Bankdebit(3445)", bankRow.getText().toString());
        TextView submit = details.getView().findViewById(R.id.p_w_verify_user_info_next);
        // The page fills the window: its title on one line, 下一步 across it.
        assertEquals(details.getView().getRootView().getWidth(), details.getView().getWidth());
        TextView title = InWindow.check(details.getView().findViewById(R.id.phoneTitle));
        assertEquals(title.getText().toString(), 1, title.getLineCount());
        assertEquals(1, InWindow.check(submit).getLineCount());
        assertTrue(!submit.isEnabled());
        details.telEdit.setText("13812345678");
        assertTrue(submit.isEnabled());
        InWindow.tap(submit);
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);

        String sent = requests.get("/pay-web-frontend/card/bind/submit");
        assertTrue(sent, sent.contains("card_num=6222020200112233445") && sent.contains("card_mobile=13812345678") && sent.contains("user_name=Ann"));
        Intent sms = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FBankCardPwdSmsActivity.class.getName(), sms.getComponent().getClassName());
        String json = sms.getStringExtra("json_data");
        assertTrue(json, json.contains("\"cacheKey\":\"k1\"") && json.contains("\"cardId\":\"c9\"") && json.contains("\"mobile\":\"13812345678\""));
    }

    @Test
    public void aScannedCardFillsTheNumber() throws Exception {
        WalletSdkInitializer.init(RuntimeEnvironment.getApplication()); // as the cashier's card pay starts the pay module
        replies.put("/pay-web-frontend/card/bind/info", "{\"code\":\"A00000\",\"data\":{\"user_name\":\"Ann\",\"scan_config\":\"1\"}}");
        WBankCardControllerActivity activity = openAddCard();
        await(() -> activity.controllerFragment.bindInfo != null);
        assertEquals("卡号 请输入银行卡号", ((TextView) activity.findViewById(R.id.p_w_bind_bank_card_name)).getText() + " "
                + ((EditText) activity.findViewById(R.id.p_w_bind_bank_card_num)).getHint());
        // With a number typed the control clears it; on the empty field it shows the scan again.
        ImageView scanOrClear = activity.findViewById(R.id.p_w_close_or_scan_img);
        ((EditText) activity.findViewById(R.id.p_w_bind_bank_card_num)).setText("6222");
        InWindow.tap(scanOrClear);
        assertEquals(0, ((EditText) activity.findViewById(R.id.p_w_bind_bank_card_num)).length());
        assertEquals(R.drawable.p_w_bankcardscan_icon, Shadows.shadowOf(scanOrClear.getDrawable()).getCreatedFromResId());
        InWindow.tap(scanOrClear);
        Intent scan = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue("the scanner stays open", !Robolectric.buildActivity(CaptureActivity.class, scan).setup().get().isFinishing());

        Shadows.shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("extra.number", "6222020200112233445"));
        await(() -> top(activity) instanceof BankCardScanResultFragment
                && ((EditText) top(activity).getView().findViewById(R.id.p_w_bind_bank_card_num)).length() > 0);
        EditText number = top(activity).getView().findViewById(R.id.p_w_bind_bank_card_num);
        assertEquals("6222020200112233445", number.getText().toString().replace(" ", ""));
    }

    /**
     * 手机号说明, as a finger on the empty phone row's info picture opens it, in light and dark mode: the title, lines
     * and 确定 that applyDialogTheme colours read on its panel (确定's orange on white in light mode, as on the pay
     * pages), and 确定 closes it.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void thePhoneNoticesWordsReadOnItsPanelInLightAndDarkModeAndItsOkClosesIt() throws Exception {
        boolean nightMode = ThemeResolver.nightMode;
        replies.put("/pay-web-frontend/card/bind/info", "{\"code\":\"A00000\",\"data\":{\"user_name\":\"Ann\"}}");
        replies.put("/pay-web-frontend/card/bind/cardinfo", "{\"code\":\"A00000\",\"uid\":\"u1\",\"user_name\":\"Ann\",\"bank_name\":\"Bank\","
                + "\"card_type\":\"1\",\"card_type_string\":\"debit\",\"card_num_last\":\"3445\",\"order_code\":\"O1\"}");
        try {
            for (String mode : new String[] {"+notnight", "+night"}) {
                RuntimeEnvironment.setQualifiers(mode);
                WBankCardControllerActivity activity = openAddCard();
                await(() -> activity.controllerFragment.bindInfo != null);
                ((EditText) activity.findViewById(R.id.p_w_bind_bank_card_num)).setText("6222 0202 0011 2233 445");
                activity.findViewById(R.id.p_w_bind_bank_card_next).performClick();
                await(() -> top(activity) instanceof VerifyUserInfoFragment && top(activity).getView() != null);
                InWindow.tap(top(activity).getView().findViewById(R.id.p_w_verify_user_info_p8).findViewById(R.id.p_right_iv));
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                Dialog notice = ShadowDialog.getLatestDialog();
                assertEquals(activity.getString(R.string.p_telephone_num_instructions),
                        ((TextView) notice.findViewById(R.id.p_dialog_title)).getText().toString());
                assertEquals(mode, "", PayPwdDarkModeTest.unread(notice, mode.equals("+night"), notice.findViewById(R.id.p_i_known)));
                InWindow.tap(notice.findViewById(R.id.p_i_known));
                assertFalse(mode + " 确定 closes it", notice.isShowing());
                activity.finish();
            }
        } finally {
            ThemeResolver.setNightMode(nightMode); // the pages set it for the whole process
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theNameRowsNoticeReadsOnItsOwnPanelInLightAndDarkModeAndItsButtonClosesIt() throws Exception {
        replies.put("/pay-web-frontend/card/bind/info", "{\"code\":\"A00000\",\"data\":{\"card_bound\":true}}");
        replies.put("/pay-web-frontend/card/bind/cardinfo", "{\"code\":\"A00000\",\"uid\":\"u1\",\"bank_name\":\"Bank\","
                + "\"card_type\":\"1\",\"card_type_string\":\"debit\",\"card_num_last\":\"3445\",\"order_code\":\"O1\"}");
        boolean night = ThemeResolver.nightMode;
        List<String> unread = new ArrayList<>();
        try {
            for (String mode : new String[] {"+notnight", "+night"}) {
                RuntimeEnvironment.setQualifiers(mode);
                WBankCardControllerActivity activity = openAddCard();
                await(() -> activity.controllerFragment.bindInfo != null);
                ((EditText) activity.findViewById(R.id.p_w_bind_bank_card_num)).setText("6222 0202 0011 2233 445");
                activity.findViewById(R.id.p_w_bind_bank_card_next).performClick();
                await(() -> top(activity) instanceof VerifyUserInfoFragment);
                ShadowLooper.idleMainLooper();
                InWindow.tap(top(activity).getView().findViewById(R.id.p_w_verify_user_info_p4).findViewById(R.id.p_right_iv));
                Dialog notice = ShadowDialog.getLatestDialog();
                ShadowLooper.idleMainLooper();
                assertEquals("持卡人说明", ((TextView) notice.findViewById(R.id.p_dialog_title)).getText().toString());
                unread.add(mode + " " + Ground.unread(notice.getWindow().getDecorView()));
                InWindow.tap(notice.findViewById(R.id.p_i_known));
                assertFalse(notice.isShowing());
                activity.finish();
            }
        } finally {
            ThemeResolver.setNightMode(night); // the pages set it for the whole process
        }
        assertEquals("[+notnight , +night ]", unread.toString());
    }
}

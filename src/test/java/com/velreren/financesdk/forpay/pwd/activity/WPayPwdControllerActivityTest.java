package com.velreren.financesdk.forpay.pwd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import app.config2.UserSession;
import androidx.recyclerview.widget.RecyclerView;
import app.http4.HttpRequestExecutor;
import app.paypwd.BankCardVerifyFragment;
import app.paypwd.SetPayPwdFragment;
import app.paypwd.VerifyIdFragment;
import app.paypwd.VerifyTelFragment;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;
import dispatcher.RequestDispatcher;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;
import ui.theme2.ThemeResolver;

/**
 * Resetting the pay password (action 1002) as the wallet's "forgot password" starts it (PwdActivityLauncher): the page asks the
 * password state, opens the identity page, checks the name and ID number and goes on to the
 * bound-phone page; against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WPayPwdControllerActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> identityChecks = new CopyOnWriteArrayList<>();
    private volatile String passwordState = "{\"code\":\"SUC00000\",\"needVerify\":false,\"isSetPwd\":false}";

    @Before
    public void startServer() throws Exception {
        server.handle("/pay/security/paypassword/info",
                exchange -> answer(exchange, passwordState));
        server.handle("/pay/security/identity/verify", exchange -> {
            identityChecks.add(form(exchange));
            answer(exchange, "{\"code\":\"SUC00000\"}");
        });
        RequestDispatcher.getInstance().submit(new HttpRequestExecutor(new OkHttpClient()));
        UserSession.authCookie = "cookie";
    }

    @After
    public void signOut() {
        AppServer.signOut(); // the wallet's cookie stays in the process's session otherwise
        RequestDispatcher.getInstance().submit(new HttpRequestExecutor(new OkHttpClient())); // as the other tests leave it, not on this test's server
    }

    static Fragment waitForPage(WPayPwdControllerActivity activity, Class<?> page) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            if (!fragments.isEmpty() && page.isInstance(fragments.get(fragments.size() - 1))) {
                return fragments.get(fragments.size() - 1);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + page.getSimpleName() + " in " + activity.getSupportFragmentManager().getFragments());
    }

    @Test
    public void resetGoesFromTheIdentityCheckToThePhoneCheck() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WPayPwdControllerActivity.class)
                .putExtra("actionId", 1002);
        WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class, intent).setup().get();

        VerifyIdFragment identityPage = (VerifyIdFragment) waitForPage(activity, VerifyIdFragment.class);
        assertEquals(activity.getString(R.string.p_w_verify_id), identityPage.firstStepText.getText().toString());
        assertEquals(activity.getString(R.string.p_w_set_new_pwd), identityPage.thirdStepText.getText().toString());
        assertTrue(!identityPage.nextBtn.isEnabled());
        assertSteps(identityPage.getView(), 0);
        assertButton(identityPage.nextBtn, PALE);

        ((EditText) identityPage.findViewById(R.id.p_w_name_edt)).setText("Li Lei ");
        assertButton(identityPage.nextBtn, PALE);
        ((EditText) identityPage.findViewById(R.id.p_w_id_edt)).setText("110101199003070011");
        assertTrue(identityPage.nextBtn.isEnabled());
        assertButton(identityPage.nextBtn, ORANGE);
        InWindow.tap(identityPage.nextBtn);

        VerifyTelFragment phonePage = (VerifyTelFragment) waitForPage(activity, VerifyTelFragment.class);
        assertSteps(phonePage.getView(), 2);
        assertEquals("Li Lei", phonePage.getUserName());
        assertEquals("110101199003070011", phonePage.getIdNum());
        assertEquals(1, identityChecks.size());
        assertTrue(identityChecks.get(0), identityChecks.get(0).contains("real_name=Li Lei"));
        assertTrue(identityChecks.get(0), identityChecks.get(0).contains("id_card=110101199003070011"));
        assertTrue(identityChecks.get(0), identityChecks.get(0).contains("verify_type=1"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-night-xxhdpi")
    public void inDarkModeTheStepBarMarksThePhoneAndNewPasswordPagesSteps() throws Exception {
        server.handle("/pay/security/sms/send", exchange -> answer(exchange, "{\"code\":\"SUC00000\",\"token\":\"sms\"}"));
        server.handle("/pay/security/sms/verify", exchange -> answer(exchange, "{\"code\":\"SUC00000\",\"token\":\"pwd\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WPayPwdControllerActivity.class)
                .putExtra("actionId", 1002);
        WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class, intent).setup().get();
        VerifyIdFragment identityPage = (VerifyIdFragment) waitForPage(activity, VerifyIdFragment.class);
        assertButton(identityPage.nextBtn, PALE);
        ((EditText) identityPage.findViewById(R.id.p_w_name_edt)).setText("Li Lei");
        ((EditText) identityPage.findViewById(R.id.p_w_id_edt)).setText("110101199003070011");
        assertButton(identityPage.nextBtn, ORANGE);
        InWindow.tap(identityPage.nextBtn);

        VerifyTelFragment phonePage = (VerifyTelFragment) waitForPage(activity, VerifyTelFragment.class);
        assertSteps(phonePage.getView(), 2);
        InWindow.tap(phonePage.getCodeBtn);
        ((EditText) phonePage.findViewById(R.id.p_w_input_msg_code_tv)).setText("123456");
        InWindow.tap(phonePage.nextBtn);
        assertSteps(waitForPage(activity, SetPayPwdFragment.class).getView(), 3);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aCardPickedInTheCardChecksListShowsWithTheRowsItsTypeNeeds() throws Exception {
        passwordState = "{\"code\":\"SUC00000\",\"needVerify\":true,\"isSetPwd\":true}";
        String cards = "[{\"cardId\":\"c1\",\"bankName\":\"招商银行\",\"cardType\":\"1\",\"cardTypeName\":\"借记卡\",\"cardNumLast\":\"1234\"},"
                + "{\"cardId\":\"c2\",\"bankName\":\"工商银行\",\"cardType\":\"2\",\"cardTypeName\":\"信用卡\",\"cardNumLast\":\"5678\"},"
                + "{\"cardId\":\"c3\",\"bankName\":\"建设银行\",\"cardType\":\"1\",\"cardTypeName\":\"借记卡\",\"cardNumLast\":\"9012\"}]";
        server.answer("/pay/security/bindcard/info", "{\"code\":\"SUC00000\",\"needSecurityCode\":true,\"needValidity\":true,\"cards\":" + cards + "}");
        server.answer("/pay-web-frontend/card/list", "{\"code\":\"A00000\",\"data\":{\"cards\":" + cards + "}}");
        // the card list's pay host, on this machine
        RequestDispatcher.getInstance().submit(new HttpRequestExecutor(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request()
                .newBuilder().url(HttpUrl.get(server.url() + chain.request().url().encodedPath())).build())).build()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WPayPwdControllerActivity.class)
                .putExtra("actionId", 1002);
        WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class, intent).setup().get();
        BankCardVerifyFragment page = (BankCardVerifyFragment) waitForPage(activity, BankCardVerifyFragment.class);
        await(() -> page.cardInfo != null);
        assertEquals("招商银行储蓄卡(1234) []", shownCard(page));

        pickCard(activity, page.findViewById(R.id.p_w_bank_card_layout), 0, "招商银行借记卡  (1234)");
        assertEquals("招商银行储蓄卡(1234) []", shownCard(page));
        pickCard(activity, page.findViewById(R.id.p_w_bank_card_layout), 1, "工商银行信用卡  (5678)");
        assertEquals("工商银行信用卡支付(5678) [安全码, 有效期]", shownCard(page));
    }

    /** Taps a page's card row and, in the card list that it opens, the card at row, which reads name; the list's answer goes back to the page. */
    public static void pickCard(Activity activity, View cardRow, int row, String name) throws Exception {
        InWindow.tap(cardRow);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        WPopBankCardListActivity list = Robolectric.buildActivity(WPopBankCardListActivity.class, opened).setup().get();
        RecyclerView rows = list.findViewById(R.id.p_w_card_list_container);
        await(() -> rows.getChildCount() > row);
        assertEquals(name, InWindow.check((TextView) rows.getChildAt(row).findViewById(R.id.p_w_name_tv)).getText().toString());
        InWindow.tap(rows.getChildAt(row));
        shadowOf(activity).receiveResult(opened, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The card that the check page shows, and the labels of its card rows (security code, validity) that show in the window. */
    private static String shownCard(BankCardVerifyFragment page) {
        List<String> rows = new ArrayList<>();
        for (int id : new int[]{R.id.p_w_verify_user_info_p4, R.id.p_w_verify_user_info_p5}) {
            View row = page.findViewById(id);
            if (row.isShown()) {
                rows.add(((TextView) InWindow.check(row).findViewById(R.id.p_w_left_p)).getText().toString());
            }
        }
        return InWindow.check(page.cardNameView).getText() + " " + rows;
    }

    private static final int ORANGE = 0xFFFF7E00;
    private static final int PALE = 0xFFFFD8B2;

    /** The window as a user sees it. */
    private static Bitmap drawn(View view) {
        View window = view.getRootView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int colourAt(Bitmap window, View view, int x) {
        int[] at = new int[2];
        InWindow.check(view).getLocationInWindow(at);
        return window.getPixel(at[0] + x, at[1] + view.getHeight() / 2);
    }

    /** The button drawn in the given colour, its word reading at 4.5 or more on it. */
    private static void assertButton(TextView button, int colour) {
        int drawn = colourAt(drawn(button), button, button.getWidth() / 8);
        assertEquals(Integer.toHexString(colour), Integer.toHexString(drawn));
        double contrast = ColorUtils.calculateContrast(button.getCurrentTextColor(), drawn);
        assertTrue(Integer.toHexString(button.getCurrentTextColor()) + " reads " + contrast, contrast >= 4.5);
    }

    /** Each step's lines and circle drawn on the bar, the first steps and their labels orange, the others not. */
    private static void assertSteps(View page, int selected) {
        Bitmap window = drawn(page);
        int ground = colourAt(window, page.findViewById(R.id.p_w_schedule), 1);
        int[] steps = {R.id.p_w_schedule_first, R.id.p_w_schedule_second, R.id.p_w_schedule_third};
        List<String> wrong = new ArrayList<>();
        for (int i = 0; i < steps.length; i++) {
            View step = page.findViewById(steps[i]);
            TextView label = InWindow.check((TextView) step.findViewById(R.id.p_w_notice_info));
            int[] colours = {colourAt(window, step.findViewById(R.id.p_w_line_left), 2),
                    colourAt(window, step.findViewById(R.id.qy_w_content_mid), step.findViewById(R.id.qy_w_content_mid).getWidth() / 2),
                    colourAt(window, step.findViewById(R.id.qy_w_line_right), 2), label.getCurrentTextColor()};
            for (int colour : colours) {
                if (i < selected ? colour != ORANGE : colour == ORANGE || colour == ground) {
                    wrong.add(label.getText() + " " + Integer.toHexString(colour));
                }
            }
        }
        assertTrue("on " + Integer.toHexString(ground) + ": " + wrong, wrong.isEmpty());
    }

    @Test
    public void aRefusedPasswordStateShowsTheServersMessageAndCloses() throws Exception {
        passwordState = "{\"code\":\"ERR00001\",\"msg\":\"wallet busy\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WPayPwdControllerActivity.class)
                .putExtra("actionId", 1002);
        WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertTrue(activity.isFinishing());
        assertEquals("wallet busy", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void offlineThePageSaysSoAndClosesWithoutAskingThePasswordState() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WPayPwdControllerActivity.class)
                .putExtra("actionId", 1002);
        WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.p_network_error), ShadowToast.getTextOfLatestToast());
        assertNull(activity.requestTask);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theCardChecksLoadingShowsItsSpinnerAndWordsOnItsOwnPanelInLightAndDarkModeTillTheCardsCome() throws Exception {
        passwordState = "{\"code\":\"SUC00000\",\"needVerify\":true,\"isSetPwd\":true}";
        BlockingQueue<Boolean> sendCards = new LinkedBlockingQueue<>();
        server.handle("/pay/security/bindcard/info", exchange -> {
            try {
                sendCards.poll(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new java.io.IOException(e);
            }
            answer(exchange, "{\"code\":\"SUC00000\",\"cards\":[{\"cardId\":\"c1\",\"bankName\":\"招商银行\",\"cardType\":\"1\",\"cardNumLast\":\"1234\"}]}");
        });
        boolean night = ThemeResolver.nightMode;
        List<String> unread = new ArrayList<>();
        try {
            for (String mode : new String[] {"+notnight", "+night"}) {
                RuntimeEnvironment.setQualifiers(mode);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), WPayPwdControllerActivity.class).putExtra("actionId", 1002);
                WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class, intent).setup().get();
                BankCardVerifyFragment page = (BankCardVerifyFragment) waitForPage(activity, BankCardVerifyFragment.class);
                ShadowLooper.idleMainLooper();
                Dialog loading = ShadowDialog.getLatestDialog();
                assertEquals("加载中", ((TextView) loading.findViewById(R.id.textView1)).getText().toString());
                InWindow.check(loading.findViewById(R.id.lab_footer_circle_loading));
                unread.add(mode + " " + Ground.unread(loading.getWindow().getDecorView()));
                sendCards.add(true);
                await(() -> page.cardInfo != null);
                assertFalse(loading.isShowing());
                activity.finish();
            }
        } finally {
            ThemeResolver.setNightMode(night); // the pages set it for the whole process
        }
        assertEquals("[+notnight , +night ]", unread.toString());
    }
}

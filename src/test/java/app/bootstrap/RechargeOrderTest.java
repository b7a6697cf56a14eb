package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.action.ActionRouter;
import app.account2.ServiceConfig;
import app.widget.DensityUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.commoncashier.activity.QYCommonPayActivity;
import com.iqiyi.ishow.consume.buy.view.HalfRechargeCustomView;
import com.iqiyi.ishow.consume.buy.view.HalfRechargeItemView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QDchargeApi;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import keyboard.HalfRechargeBackoffDialog;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** The recharge panel's order: the server makes it (QDchargeApi through ApiHolder) for the signed-in user's cookie, and the cashier opens with it; the panel's tiles show their texts apart, and its Other amount tile, picked by a tap, pays the typed amount. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RechargeOrderTest {

    private final List<String> queries = new CopyOnWriteArrayList<>();

    @Rule
    public final AppServer server = new AppServer()
            .handle("/recharge/cashierRecharge.action", exchange -> {
                queries.add(exchange.getRequestURI().getQuery());
                AppServer.answer(exchange, "{\"code\":\"A00000\",\"data\":{\"partner\":\"p1\",\"partnerOrderNo\":\"o42\"}}");
            });

    @Test
    public void thePanelsTileShowsItsAmountCoinsAndBonusApart() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppServer.signIn("u1");
        server.answer("/v2/pay/get_recharge_info.json", "{\"code\":\"A00000\",\"data\":{\"products\":["
                        + "{\"fee\":\"30\",\"pname\":\"3000奇豆\",\"reward\":\"+5%\",\"is_other\":\"0\"}]}}")
                .answer("/v2/pay/get_user_wallet_info.json", "{\"code\":\"A00000\",\"data\":{}}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HalfRechargeBackoffDialog panel = HalfRechargeBackoffDialog.newInstance();
        panel.showDialog(activity.getSupportFragmentManager(), null, false, null);
        await(() -> panel.rechargeListLayout != null && panel.rechargeListLayout.getChildCount() == 3);
        ShadowLooper.idleMainLooper();
        HalfRechargeItemView tile = (HalfRechargeItemView) ((ViewGroup) panel.rechargeListLayout.getChildAt(0)).getChildAt(0);
        List<Rect> drawn = new ArrayList<>();
        StringBuilder words = new StringBuilder();
        for (TextView text : new TextView[] {tile.moneyTextView, tile.qidouTextView, tile.tipsView}) {
            Rect at = new Rect();
            InWindow.check(text).getGlobalVisibleRect(at);
            for (Rect other : drawn) {
                assertFalse(text.getText() + " lies over another text", Rect.intersects(at, other));
            }
            drawn.add(at);
            words.append(text.getText()).append('|');
        }
        assertEquals("30元|3000奇豆|+5%|", words.toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theOtherAmountTileIsPickedByATapAndPaysTheTypedAmount() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        DensityUtils.init(RuntimeEnvironment.getApplication()); // as the app's start does: the screen that the panel sizes from is this test's
        AppServer.signIn("u1");
        server.answer("/v2/pay/get_recharge_info.json", "{\"code\":\"A00000\",\"data\":{\"products\":[{\"fee\":\"30\",\"pname\":\"3000奇豆\",\"is_other\":\"0\"},"
                        + "{\"fee\":\"60\",\"pname\":\"6000奇豆\",\"is_other\":\"0\"},{\"fee\":\"0\",\"pname\":\"其他金额\",\"is_other\":\"1\"}]}}")
                .answer("/v2/pay/get_user_wallet_info.json", "{\"code\":\"A00000\",\"data\":{}}")
                .handle("/v2/pay/check_user_certification.json", exchange -> {
                    queries.add(AppServer.form(exchange)); // the pay's first step; the cashier's order is the test below
                    AppServer.answer(exchange, "{\"code\":\"E00001\"}");
                });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HalfRechargeBackoffDialog panel = HalfRechargeBackoffDialog.newInstance();
        panel.showDialog(activity.getSupportFragmentManager(), null, false, null);
        await(() -> panel.rechargeListLayout != null && panel.rechargeListLayout.getChildCount() == 3);
        ShadowLooper.idleMainLooper();
        for (int column = 0; column < 3; column++) { // three whole tiles across the window
            View tile = ((ViewGroup) InWindow.check(((ViewGroup) panel.rechargeListLayout.getChildAt(column)).getChildAt(0))).getChildAt(0); // its 100dp content
            int[] at = new int[2];
            tile.getLocationInWindow(at);
            assertTrue(column + " ends at " + (at[0] + tile.getWidth()), at[0] + tile.getWidth() <= tile.getRootView().getWidth());
        }
        HalfRechargeItemView thirty = (HalfRechargeItemView) ((ViewGroup) panel.rechargeListLayout.getChildAt(0)).getChildAt(0);
        HalfRechargeCustomView other = (HalfRechargeCustomView) ((ViewGroup) panel.rechargeListLayout.getChildAt(2)).getChildAt(0);
        InWindow.tap(thirty);
        InWindow.tap(other.findViewById(R.id.cover));
        assertFalse("the 30 tile stays marked", thirty.isSelected());
        ShadowLooper.idleMainLooper();
        // 充值 stands on a button ground that a refused amount greys, its word reading on each state.
        InWindow.check(other.moneyEditText).setText("0");
        assertFalse(panel.payButton.isEnabled());
        int refused = Ground.colour(panel.payButton);
        assertEquals("", Ground.unread(panel.payButton));
        other.moneyEditText.setText("12");
        assertNotEquals(refused, Ground.colour(panel.payButton));
        assertEquals("", Ground.unread(panel.payButton));
        InWindow.tap(panel.payButton);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> !queries.isEmpty());
        assertEquals(queries.get(0), true, queries.get(0).startsWith("amount=1200&"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theFirstChargeCardShowsItsTabsListAndButtonOnItsGroundAndATabShowsItsList() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppServer.signIn("u1");
        String item = "{\"name\":\"座驾\",\"pic\":\"\",\"detail_pic\":\"\",\"btm_text\":\"3天\",\"bg_pic_new\":\"\"}";
        String page = ",\"sub_page_list\":[" + item + "," + item + "],\"random_desc\":{\"name\":\"随机礼物\",\"pic_page\":\"\",\"detail_pic\":\"\",\"btm_text\":\"随机\"}}";
        server.answer("/v2/pay/get_recharge_info.json", "{\"code\":\"A00000\",\"data\":{\"tab\":[1,10,100],\"page_list\":[{\"title\":\"首充1元\"" + page
                        + ",{\"title\":\"首充10元\"" + page + ",{\"title\":\"首充100元\"" + page + "]}}")
                .answer("/v2/pay/check_user_risk.json", "{\"code\":\"A00000\"}");
        server.answersOnTheMainThread();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(ActionRouter.route(activity, "{\"actionType\":\"60163\"}", null)); // a server's jump to the first-charge card
        ShadowLooper.idleMainLooper();
        View card = activity.getSupportFragmentManager().findFragmentByTag("FirstChargeActDialog").getView();
        TextView title = card.findViewById(R.id.tv_reward_title);
        await(() -> title.length() > 0);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        InWindow.tap(card.findViewById(R.id.tv_left));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("首充1元", title.getText().toString());
        View ground = card.findViewById(R.id.sdv_recharge_bg);
        int[] column = {R.id.tv_reward_title, R.id.tv_left, R.id.rec_reward0, R.id.tv_charge_get, R.id.checkbox_charge_rule};
        for (int i = 0; i < column.length; i++) { // top down, each whole on the card, a finger's size
            View part = InWindow.check(card.findViewById(column[i]));
            assertTrue(part + " lies off the card", Ground.at(ground).contains(Ground.at(part)));
            assertTrue(part + " is under a finger's size", part.getHeight() >= 48 * 3);
            assertTrue(part + " lies over the part above it", i == 0 || Ground.at(part).top >= Ground.at(card.findViewById(column[i - 1])).bottom);
        }
        List<TextView> words = new ArrayList<>();
        for (int id : new int[] {R.id.tv_reward_title, R.id.tv_rule_spec, R.id.check_text_desc, R.id.tv_name}) {
            words.add(InWindow.check(card.findViewById(id)));
        }
        for (TextView text : words) {
            assertTrue(text.getText() + " lies off the card", Ground.at(ground).contains(Ground.at(text)));
            assertTrue(text.getText() + " doesn't read", ColorUtils.calculateContrast(text.getCurrentTextColor(), Ground.colour(ground)) >= 4.5);
        }
        for (int id : new int[] {R.id.tv_left, R.id.tv_mid, R.id.tv_right, R.id.tv_charge_get}) {
            assertEquals("", Ground.unread(card.findViewById(id)));
        }

        // The rule's page (RechargeRuleDialog) shows on its own ground, its 关闭 a finger's size closes it
        InWindow.tap(card.findViewById(R.id.tv_rule_spec));
        ShadowLooper.idleMainLooper();
        FragmentManager cardsOwn = activity.getSupportFragmentManager().findFragmentByTag("FirstChargeActDialog").getChildFragmentManager();
        View rule = cardsOwn.getFragments().get(0).getView();
        assertEquals("", Ground.unread(rule));
        InWindow.tap(InWindow.finger(rule.findViewById(R.id.tv_close)));
        ShadowLooper.idleMainLooper();
        assertTrue("关闭 closes the rule", cardsOwn.getFragments().isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aFirstChargeRewardWithoutATagShowsNoCornerBadge() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppServer.signIn("u1");
        String page = ",\"sub_page_list\":[{\"name\":\"座驾\",\"pic\":\"\",\"detail_pic\":\"\",\"btm_text\":\"3天\",\"bg_pic_new\":\"\"}],"
                + "\"random_desc\":{\"name\":\"随机礼物\",\"pic_page\":\"\",\"detail_pic\":\"\",\"btm_text\":\"随机\"}}";
        server.answer("/v2/pay/get_recharge_info.json", "{\"code\":\"A00000\",\"data\":{\"tab\":[1,10,100],\"page_list\":[{\"title\":\"首充1元\"" + page
                        + ",{\"title\":\"首充10元\"" + page + ",{\"title\":\"首充100元\"" + page + "]}}")
                .answer("/v2/pay/check_user_risk.json", "{\"code\":\"A00000\"}");
        server.answersOnTheMainThread();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(ActionRouter.route(activity, "{\"actionType\":\"60163\"}", null));
        ShadowLooper.idleMainLooper();
        ViewGroup rewards = activity.getSupportFragmentManager().findFragmentByTag("FirstChargeActDialog").getView().findViewById(R.id.rec_reward1); // the middle tab shows first
        await(() -> rewards.getChildCount() > 0);
        View reward = rewards.getChildAt(0);
        assertEquals(View.GONE, reward.findViewById(R.id.sdv_lt_icon).getVisibility());
        assertEquals(View.GONE, reward.findViewById(R.id.sdv_rt_icon).getVisibility());
    }

    @After
    public void signOut() {
        AppServer.signOut();
    }

    @Test
    public void theServersOrderOpensTheCashier() throws Exception {
        AppServer.signIn("u1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceConfig.getInstance().getPageRouter().toRecharge(activity, null, 600, 110);
        Intent[] cashier = new Intent[1];
        await(() -> (cashier[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(queries.get(0), true, queries.get(0).startsWith("amount=600&ot=" + QDchargeApi.qidouSource + "&P00001=cookie&sign=")); // the user's passport cookie; the source is the flavour's, fixed when the app first reads it
        assertEquals(QYCommonPayActivity.class.getName(), cashier[0].getComponent().getClassName());
        assertEquals("o42", cashier[0].getData().getQueryParameter("partner_order_no"));
        assertEquals("p1", cashier[0].getData().getQueryParameter("partner"));
    }
}

package com.iqiyi.melmetor.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.await;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.action.ActionRouter;
import app.withdraw.WithdrawPromptDialog;
import app2.PassportSession;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.QXTitleBar;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.usercenter.withdraw.WithDrawDetailActivity;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.wxapi.WXEntryActivity;
import com.iqiyi.passportsdk.model.UserInfo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import income.IncomeFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** The withdraw route (60078) opens the withdraw page, titled 提现; its records list the server's withdrawals, a refused withdrawal tells why, and WeChat's sign-in answer binds the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WithDrawActivityTest {

    private final List<String> binds = new CopyOnWriteArrayList<>();
    /** The button actions in a withdrawal's detail. */
    private String detailButtons = "[{\"title\":\"邀请好友\",\"action\":{\"actionType\":\"60011\"}}]";
    /** The pages, closed after the test as a phone closes them: left open, they stayed observers of WeChat's code and the app's events. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Rule
    public final AppServer server = new AppServer()
            .answer("/v2/pay/get_user_with_draw_info.json", "{\"code\":\"A00000\",\"data\":{\"rmb_balance\":\"50\",\"withdraw_config\":[\"10\"],"
                    + "\"query\":{\"sub_title\":\"t\"},\"channel_info\":[{\"channel_uid\":\"w1\",\"nick_name\":\"n\"}]}}")
            .answer("/v2/pay/get_user_wallet_info.json", "{\"code\":\"A00000\",\"data\":{\"total_income\":\"12\"}}")
            .answer("/v2/pay/get_withdraw_history_list.json", "{\"code\":\"A00000\",\"data\":{\"page_info\":{\"page\":1,\"total_page\":1},"
                    + "\"items\":[{\"title\":\"To WeChat\",\"amount\":\"10\",\"withdraw_status\":\"1\"},{\"title\":\"To WeChat\",\"amount\":\"20\",\"withdraw_status\":\"1\"}]}}")
            .answer("/v2/pay/create_with_draw.json", "{\"code\":\"E00001\",\"msg\":\"Try tomorrow\"}")
            .handle("/v2/pay/bind_with_draw_channel.json", exchange -> {
                binds.add(AppServer.form(exchange));
                AppServer.answer(exchange, "{\"code\":\"A00000\",\"data\":{\"nick_name\":\"n2\"}}");
            })
            .handle("/v2/pay/get_with_draw_detail.json", exchange -> AppServer.answer(exchange, "{\"code\":\"A00000\",\"data\":{\"trade_no\":\"t1\",\"channel\":\"微信\","
                    + "\"channel_nick_name\":\"n\",\"amount\":\"10\",\"progress\":[{\"desc\":\"提现申请已提交\",\"add_time\":\"12-01 10:00\"}],"
                    + "\"button_actions\":" + detailButtons + "}}"))
            .answer("/", "{\"code\":\"E00001\"}");

    @Before
    public void signIn() {
        AppServer.signIn("u1");
        server.answersOnTheMainThread();
    }

    @After
    public void signOut() {
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
        AppServer.signOut();
        PassportSession.getCurrentUser().setUserStatus(UserInfo.UserStatus.LOGOUT);
    }

    private WithDrawActivity openTheWithdrawPage() throws Exception {
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(ActionRouter.route(card, "{\"actionType\":\"60078\"}", null));
        Intent withdraw = shadowOf(card).getNextStartedActivity();
        assertEquals(WithDrawActivity.class.getName(), withdraw.getComponent().getClassName());
        ActivityController<WithDrawActivity> controller = Robolectric.buildActivity(WithDrawActivity.class, withdraw).setup();
        opened.add(controller);
        WithDrawActivity page = controller.get();
        RecyclerView amounts = page.findViewById(R.id.withdraw_rv);
        await(() -> amounts.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return page;
    }

    @Test
    public void theRecordsShowTheServersWithdrawals() throws Exception {
        WithDrawActivity page = openTheWithdrawPage();
        InWindow.tap(page.findViewById(R.id.right_btn_container)); // "记录"
        ActivityController<WithDrawHistoryActivity> recordsPage = Robolectric.buildActivity(WithDrawHistoryActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        opened.add(recordsPage);
        WithDrawHistoryActivity records = recordsPage.get();
        ArrayList<View> tab = new ArrayList<>();
        records.findViewById(R.id.my_change_indicator).findViewsWithText(tab, "提现", View.FIND_VIEWS_WITH_TEXT);
        InWindow.tap(tab.get(0));
        IncomeFragment withdrawals = null;
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if ("3".equals(((IncomeFragment) f).type)) withdrawals = (IncomeFragment) f;
        }
        RecyclerView rows = withdrawals.innerRecyclerView;
        await(() -> rows.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = records.getWindow().getDecorView(); // a frame, which ends the pager's scroll to the tab (none is drawn here unasked)
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));

        TextView total = records.findViewById(R.id.total_tv);
        assertEquals("累计收益：12.00元", total.getText().toString());
        assertTrue(total.isShown() && total.getHeight() > 0 && tab.get(0).isShown() && tab.get(0).getWidth() > 0);
        // The loading status, which the page shows and nothing hides, lies under the rows: a frame draws its later child on top.
        View status = records.findViewById(R.id.withdraw_history_status_tip);
        ViewGroup frame = (ViewGroup) status.getParent();
        View content = records.findViewById(R.id.my_change_view_pager);
        while (content.getParent() != frame) content = (View) content.getParent();
        assertTrue(frame.indexOfChild(status) < frame.indexOfChild(content));
        for (int i = 0; i < 2; i++) {
            View row = InWindow.check(rows.getChildAt(i));
            assertTrue(row.getWidth() > 200);
            assertEquals((i + 1) * 10 + "元", ((TextView) row.findViewById(R.id.withdraw_num)).getText().toString());
        }
    }

    /** The earnings list, which this server refuses: it shows its empty state, not endless loading, and a pull-up then asks for no page. */
    @Test
    public void aRefusedEarningsListShowsItsEmptyStateAndAPullUpAsksForNoPage() throws Exception {
        WithDrawActivity page = openTheWithdrawPage();
        InWindow.tap(page.findViewById(R.id.right_btn_container)); // "记录"
        ActivityController<WithDrawHistoryActivity> recordsPage = Robolectric.buildActivity(WithDrawHistoryActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        opened.add(recordsPage);
        IncomeFragment earnings = null;
        for (Fragment f : recordsPage.get().getSupportFragmentManager().getFragments()) {
            if (!"3".equals(((IncomeFragment) f).type)) earnings = (IncomeFragment) f;
        }
        CommonPageStatusView status = earnings.statusView;
        await(() -> status.status == CommonPageStatusView.Status2.EMPTY);
        assertEquals(CommonPageStatusView.Status2.EMPTY, status.status);
        earnings.onPullUpToRefresh(earnings.recyclerView);
        assertEquals(1, earnings.page);
    }

    /** In dark mode, where the prompt's card is the alerts' dark one: the reason and 确定, or 去绑定, read on it, and each button closes it. */
    @Test
    @Config(qualifiers = "night")
    public void aRefusedWithdrawalShowsTheServersReasonAloneOnTheCard() throws Exception {
        WithDrawActivity page = openTheWithdrawPage();
        InWindow.tap(((RecyclerView) page.findViewById(R.id.withdraw_rv)).getChildAt(0).findViewById(R.id.withdraw_amount)); // 10元
        InWindow.tap(page.findViewById(R.id.withdraw_btn));
        await(() -> !page.getSupportFragmentManager().getFragments().isEmpty());
        WithdrawPromptDialog prompt = (WithdrawPromptDialog) page.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Try tomorrow", prompt.contentView.getText().toString());
        assertTrue(prompt.contentView.isShown() && prompt.confirmButton.isShown());
        assertFalse(prompt.gotoBindButton.isShown());
        assertEquals("", Ground.unread(prompt.getDialog().getWindow().getDecorView()));
        InWindow.tap(prompt.confirmButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isAdded());
        // The form that the page shows an unbound user with WeChat installed (WithDrawActivity.onClick); no WeChat here.
        WithdrawPromptDialog bind = WithdrawPromptDialog.newInstance("", "bind_wx", "");
        bind.show(page.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bind.confirmButton.isShown());
        assertEquals("", Ground.unread(bind.getDialog().getWindow().getDecorView()));
        InWindow.tap(bind.gotoBindButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bind.isAdded());
    }

    @Test
    public void weChatsSignInAnswerBindsTheAccountThroughTheAppsOwnEntryPage() throws Exception {
        WithDrawActivity page = openTheWithdrawPage();
        assertEquals("提现", InWindow.check(((QXTitleBar) page.findViewById(R.id.title_bar)).getTitle()).getText().toString());
        PassportSession.getCurrentUser().setUserStatus(UserInfo.UserStatus.LOGIN); // the app signs in through the passport, which keeps its user
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "wx-code-7";
        Bundle extras = new Bundle();
        answer.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token"); // as WeChat sends it
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName(); // WeChat returns to <package>.wxapi.WXEntryActivity
        args.content = "weixin://sendresp";
        args.bundle = extras;
        assertTrue(MMessageActV2.send(app, args));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, back).setup().get().isFinishing());
        await(() -> !binds.isEmpty() && page.<TextView>findViewById(R.id.wx_name).getText().toString().endsWith("n2"));
        assertTrue(binds.get(0), binds.get(0).contains("channel=wechat") && binds.get(0).contains("code=wx-code-7"));
        assertEquals("微信名 n2", InWindow.check(page.<TextView>findViewById(R.id.wx_name)).getText().toString());
    }

    /** A withdrawal's page (which the page opens for a paid withdrawal): each value beside its name, the steps and the invite button shown, and 复制 beside the trade number copies it. */
    @Test
    public void aWithdrawalsDetailNamesEachValueAndCopiesTheTradeNumber() throws Exception {
        WithDrawActivity page = openTheWithdrawPage();
        QXRoute.toWithDrawDetailActivity(page, "t1");
        ActivityController<WithDrawDetailActivity> controller = Robolectric.buildActivity(WithDrawDetailActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        opened.add(controller);
        WithDrawDetailActivity detail = controller.get();
        await(() -> "t1".contentEquals(detail.tradeNoView.getText()));
        shadowOf(Looper.getMainLooper()).idle();
        View window = detail.getWindow().getDecorView();
        assertFalse(detail.statusView.isShown());
        for (View v : new View[] {detail.amountView, detail.firstStepDesc, detail.secondStepIcon, detail.secondStepDesc, detail.inviteButton}) InWindow.check(v);
        String[][] rows = {{"提现方式", "微信"}, {"到账账户", "n"}, {"交易单号", "t1"}, {"交易单号", "复制"}};
        for (String[] row : rows) {
            ArrayList<View> names = new ArrayList<>();
            window.findViewsWithText(names, row[0], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(row[0], 1, names.size());
            ArrayList<View> values = new ArrayList<>();
            window.findViewsWithText(values, row[1], View.FIND_VIEWS_WITH_TEXT);
            Rect name = Ground.at(InWindow.check(names.get(0)));
            boolean beside = false;
            for (View v : values) beside |= v != names.get(0) && v.isShown() && Ground.at(v).centerY() > name.top && Ground.at(v).centerY() < name.bottom && Ground.at(v).left >= name.right;
            assertTrue(row[1] + " beside " + row[0], beside);
        }
        assertEquals("", Ground.unread(window));
        assertTrue(detail.copyButton.getHeight() >= 48 * detail.getResources().getDisplayMetrics().density);
        InWindow.tap(detail.copyButton);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("t1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A withdrawal's detail with no button action: the page fills its values, and a tap on the invite button does nothing instead of throwing. */
    @Test
    public void aDetailWithNoButtonActionTakesATapOnItsInviteButton() throws Exception {
        detailButtons = "[]";
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QXRoute.toWithDrawDetailActivity(card, "t1");
        ActivityController<WithDrawDetailActivity> controller = Robolectric.buildActivity(WithDrawDetailActivity.class, shadowOf(card).getNextStartedActivity()).setup();
        opened.add(controller);
        WithDrawDetailActivity detail = controller.get();
        await(() -> "t1".contentEquals(detail.tradeNoView.getText()));
        InWindow.tap(detail.inviteButton);
        assertFalse(detail.isFinishing());
    }
}

package com.iqiyi.melmetor.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.action.ActionRouter;
import app.withdraw.WithdrawPromptDialog;
import com.iqiyi.melmetor.R;
import income.IncomeFragment;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testing.AppServer;
import testing.InWindow;

/** The withdraw route (60078) opens the withdraw page; its records list the server's withdrawals, and a refused withdrawal tells why. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WithDrawActivityTest {

    @Rule
    public final AppServer server = new AppServer()
            .answer("/v2/pay/get_user_with_draw_info.json", "{\"code\":\"A00000\",\"data\":{\"rmb_balance\":\"50\",\"withdraw_config\":[\"10\"],"
                    + "\"query\":{\"sub_title\":\"t\"},\"channel_info\":[{\"channel_uid\":\"w1\",\"nick_name\":\"n\"}]}}")
            .answer("/v2/pay/get_user_wallet_info.json", "{\"code\":\"A00000\",\"data\":{\"total_income\":\"12\"}}")
            .answer("/v2/pay/get_withdraw_history_list.json", "{\"code\":\"A00000\",\"data\":{\"page_info\":{\"page\":1,\"total_page\":1},"
                    + "\"items\":[{\"title\":\"To WeChat\",\"amount\":\"10\",\"withdraw_status\":\"1\"},{\"title\":\"To WeChat\",\"amount\":\"20\",\"withdraw_status\":\"1\"}]}}")
            .answer("/v2/pay/create_with_draw.json", "{\"code\":\"E00001\",\"msg\":\"Try tomorrow\"}")
            .answer("/", "{\"code\":\"E00001\"}");

    @Before
    public void signIn() {
        AppServer.signIn("u1");
        server.answersOnTheMainThread();
    }

    @After
    public void signOut() {
        AppServer.signOut();
    }

    private WithDrawActivity openTheWithdrawPage() throws Exception {
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(ActionRouter.route(card, "{\"actionType\":\"60078\"}", null));
        Intent withdraw = shadowOf(card).getNextStartedActivity();
        assertEquals(WithDrawActivity.class.getName(), withdraw.getComponent().getClassName());
        WithDrawActivity page = Robolectric.buildActivity(WithDrawActivity.class, withdraw).setup().get();
        RecyclerView amounts = page.findViewById(R.id.withdraw_rv);
        await(() -> amounts.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return page;
    }

    @Test
    public void theRecordsShowTheServersWithdrawals() throws Exception {
        WithDrawActivity page = openTheWithdrawPage();
        InWindow.tap(page.findViewById(R.id.right_btn_container)); // "记录"
        WithDrawHistoryActivity records = Robolectric.buildActivity(WithDrawHistoryActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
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

    @Test
    public void aRefusedWithdrawalShowsTheServersReasonAlone() throws Exception {
        WithDrawActivity page = openTheWithdrawPage();
        InWindow.tap(((RecyclerView) page.findViewById(R.id.withdraw_rv)).getChildAt(0).findViewById(R.id.withdraw_amount)); // 10元
        InWindow.tap(page.findViewById(R.id.withdraw_btn));
        await(() -> !page.getSupportFragmentManager().getFragments().isEmpty());
        WithdrawPromptDialog prompt = (WithdrawPromptDialog) page.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Try tomorrow", prompt.contentView.getText().toString());
        assertTrue(prompt.contentView.isShown() && prompt.confirmButton.isShown());
        assertFalse(prompt.gotoBindButton.isShown());
    }
}

package app.payverify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import app.http4.HttpRequestExecutor;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;
import dispatcher.RequestDispatcher;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import model.BankCardItem;
import model.CardListData;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The pay pages' card picker: the pay server's card list (a stand-in server, so the test hands the page
 * the presenter's answer) is shown debit cards first; the add-card row sits where the page that opened it wants it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankCardListFragmentTest {

    private static BankCardItem card(String id, String type) {
        BankCardItem card = new BankCardItem();
        card.cardId = id;
        card.cardType = type;
        return card;
    }

    private List<String> pick(String fromPage) {
        return pick(fromPage, card("1", "信用卡"), card("2", "储蓄卡"), card("3", "储蓄卡"));
    }

    private List<String> pick(String fromPage, BankCardItem... cards) {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
        Fresco.initialize(app);
        // as the app's start does (LiveApplication2.initHttpClient); the pay server's address is a stand-in's, so its answer is handed in below
        RequestDispatcher.getInstance().submit(new HttpRequestExecutor(new OkHttpClient()));
        Intent intent = new Intent(app, WPopBankCardListActivity.class).putExtra("fromPage", fromPage).putExtra("partner", "p");
        WPopBankCardListActivity picker = Robolectric.buildActivity(WPopBankCardListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BankCardListFragment page = (BankCardListFragment) picker.getSupportFragmentManager().getFragments().get(0);
        CardListData answer = new CardListData();
        // a user with no cards yet gets an answer without a list
        answer.cards = cards.length == 0 ? null : new ArrayList<>(Arrays.asList(cards));
        page.showCardList(answer);
        List<String> rows = new ArrayList<>();
        for (BankCardItem row : answer.cards) rows.add(row.cardId == null ? "add" : row.cardId);
        assertEquals(rows.size(), page.cardRecyclerView.getAdapter().getItemCount());
        return rows;
    }

    @Test
    public void aRechargeListsDebitCardsThenTheAddRowThenCreditCards() {
        assertEquals("[2, 3, add, 1]", pick("from_recharge").toString());
    }

    @Test
    public void aPasswordResetOffersNoAddRow() {
        assertEquals("[2, 3, 1]", pick("from_bank_set_or_reset_pwd").toString());
    }

    @Test
    public void aUserWithNoCardsYetIsOfferedTheAddRow() {
        assertEquals("[add]", pick("from_recharge", new BankCardItem[0]).toString());
    }
}

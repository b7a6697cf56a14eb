package gift.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import androidx.fragment.app.FragmentActivity;
import app.notify.NotificationCenter;
import com.iqiyi.ishow.beans.GiftEntityAndResult;
import com.iqiyi.ishow.beans.present.PresentEntity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** A gift sent from a private chat goes to the app server; a sent gift is announced (2063), a first-time buyer short of money gets the first-recharge offer (2043). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftSenderTest {

    private static final int[] EVENTS = {2063, 2043, 2064};
    @Rule
    public final AppServer server = new AppServer();
    private String reply;
    private final List<String> requests = new ArrayList<>();
    private final List<Object[]> events = new ArrayList<>();
    private final NotificationCenter.Observer observer = (id, args) -> events.add(new Object[] {id, args.length > 0 ? args[0] : null});

    @Before
    public void startServer() throws Exception {
        server.handle("/v2/product/buy_and_send_gift.json", exchange -> {
            requests.add(form(exchange));
            answer(exchange, reply);
        });
        for (int id : EVENTS) {
            NotificationCenter.getInstance().addObserver(observer, id);
        }
    }

    @After
    public void stopServer() {
        for (int id : EVENTS) {
            NotificationCenter.getInstance().removeObserver(observer, id);
        }
    }

    private void send() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PresentEntity gift = new PresentEntity();
        gift.setPrice("10");
        GiftSender.sendGiftRequest(activity, activity.getSupportFragmentManager(), gift, null, "p1", 2,
                "chan", "u9", "o1", "", "", "hi", true);
        await(() -> !events.isEmpty());
    }

    @Test
    public void aSentGiftIsAnnouncedWithItsCountAndProduct() throws Exception {
        reply = "{\"code\":\"A00000\",\"data\":{\"order_id\":\"1\"}}";
        send();

        assertTrue(requests.get(0), requests.get(0).contains("user_id=u9") && requests.get(0).contains("product_id=p1")
                && requests.get(0).contains("num=2") && requests.get(0).contains("scene=msg") && requests.get(0).contains("extra_info=hi"));
        assertEquals(2063, events.get(0)[0]);
        GiftEntityAndResult sent = (GiftEntityAndResult) events.get(0)[1];
        assertEquals("p1", sent.productId);
        assertEquals(2, sent.num);
        assertTrue(sent.isPrivateMsg);
    }

    @Test
    public void aFirstTimeBuyerShortOfMoneyGetsTheFirstRechargeOffer() throws Exception {
        reply = "{\"code\":\"E00013\",\"msg\":\"no money\",\"data\":{\"is_first_recharge\":1}}";
        send();

        assertEquals(1, events.size());
        assertEquals(2043, events.get(0)[0]);
    }
}

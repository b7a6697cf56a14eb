package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static testing.AppServer.await;

import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;
import app.account2.ServiceConfig;
import com.iqiyi.commoncashier.activity.QYCommonPayActivity;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** The recharge panel's order: the server makes it (QDchargeApi through ApiHolder) for the signed-in user's cookie, and the cashier opens with it. */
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
        assertEquals(queries.get(0), true, queries.get(0).startsWith("amount=600&ot=xiuchang-qidou&P00001=cookie&sign=")); // the user's passport cookie
        assertEquals(QYCommonPayActivity.class.getName(), cashier[0].getComponent().getClassName());
        assertEquals("o42", cashier[0].getData().getQueryParameter("partner_order_no"));
        assertEquals("p1", cashier[0].getData().getQueryParameter("partner"));
    }
}

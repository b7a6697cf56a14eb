package pay.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import app.pay2.PayOrder;
import app.pay2.PayType;
import chain.PayPage;
import com.iqiyi.payment.activity.DecpAccountPopActivity;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import pay.model.PayResponse;
import paycallback.PayCallback;
import paymodel.BasePlugin;

/** The digital-currency payment: its pay page lists the order's wallets, and closing it ends the payment cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DigitalPayTaskTest {

    @Test
    public void payPageListsTheWalletsAndClosingItCancelsThePayment() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        PayContext payment = new PayContext(new PayPage() {
            public Activity getActivity() {
                return activity;
            }

            public PayCallback getCallback() {
                return new PayCallback() {
                    public void onSuccess(String code, String message) {
                        events.add("paid");
                    }

                    public void onFail(String code, String message) {
                        events.add("failed " + code);
                    }
                };
            }
        });
        JSONObject payObject = new JSONObject().put("currency", "CNY").put("amount", 1200)
                .put("payTypes", new JSONArray().put(new JSONObject().put("accountId", "w1").put("name", "Wallet One")));
        payment.response = new PayResponse();
        payment.response.code = "A00000";
        payment.response.payType = new PayType(new JSONObject().put("contentType", "object").put("payType", "430"));
        payment.response.order = new PayOrder(new JSONObject().put("orderCode", "202602").put("payObject", payObject));
        payment.addTask(new SdkPayHandler());
        payment.start(new BasePlugin());

        Intent opened = shadowOf(activity).getNextStartedActivity();
        DecpAccountPopActivity page = Robolectric.buildActivity(DecpAccountPopActivity.class, opened).setup().get();
        TextView wallet = page.findViewById(com.iqiyi.payment.R.id.txt_p1);
        assertEquals("Wallet One", wallet.getText().toString());
        assertEquals(List.of(), events);

        page.findViewById(com.iqiyi.payment.R.id.decpClose).performClick();
        assertEquals(List.of("failed -199"), events);
    }
}

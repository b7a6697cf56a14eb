package pay.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import app.pay2.PayOrder;
import app.pay2.PayType;
import chain.PayPage;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import pay.model.PayResponse;
import paycallback.PayCallback;
import paymodel.BasePlugin;

/** The pay gateway's url step: the order's pay page opens, and the payment ends when the page answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlPayTaskTest {

    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private PayContext payment(String contentType) throws Exception {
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
        payment.response = new PayResponse();
        payment.response.code = "A00000";
        payment.response.payType = new PayType(new JSONObject().put("contentType", contentType).put("payType", "66"));
        payment.response.order = new PayOrder(new JSONObject().put("orderCode", "202601").put("payUrl", "https://h5.example/pay?order=202601"));
        payment.addTask(new UrlInfoProvider());
        return payment;
    }

    @Test
    public void urlOrderOpensItsPageAndEndsPaidWhenThePageAnswers() throws Exception {
        PayContext payment = payment("url");
        payment.start(new BasePlugin());

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://h5.example/pay?order=202601", opened.getDataString());
        assertTrue(events.isEmpty());

        payment.onResult(null);
        assertEquals(List.of("paid"), events);
    }

    @Test
    public void orderWithoutAPageFailsWithoutOpeningOne() throws Exception {
        PayContext payment = payment("text");
        payment.start(new BasePlugin());

        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("failed OrderContentNull"), events);
    }
}

package app.cashier;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import app.pay.invoke.LoginCheck;
import app.pay.invoke.WxInstallCheck;
import chain.PayPage;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import paycallback.PayCallback;
import paymodel.PayRequest;

/** The cashier's checks before a WeChat payment: a signed-out user is told to sign in before WeChat is looked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CashierChecksTest {

    @Test
    public void signedOutUserIsAskedToSignInBeforeWeChatIsChecked() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        CashierPayment payment = new CashierPayment(new PayPage() {
            public Activity getActivity() {
                return activity;
            }

            public PayCallback getCallback() {
                return new PayCallback() {
                    public void onSuccess(String code, String message) {
                        events.add("paid");
                    }

                    public void onFail(String code, String message) {
                        events.add("failed " + code + " " + message);
                    }
                };
            }
        });
        payment.addTask(new LoginCheck());
        payment.addTask(new WxInstallCheck());
        payment.start(new PayRequest());

        assertEquals(List.of("failed NotLogin " + activity.getString(com.iqiyi.payment.R.string.p_login_toast)), events);
    }
}

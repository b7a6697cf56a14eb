package paymentui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A pay page closes when the pay flow broadcasts that it is over, and only then. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayMainActivityTest {

    @Test
    public void closesOnTheFinishBroadcastOnly() {
        PayMainActivity page = Robolectric.buildActivity(PayMainActivity.class).setup().get();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("receiver_action_finish_other"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("receiver_action_finish_pay"));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}

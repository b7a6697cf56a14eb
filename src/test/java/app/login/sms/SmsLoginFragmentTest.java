package app.login.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The SMS sign-in page of the sign-in sheet. The passport server behind it is a stand-in, so the page is
 * driven from the passport's answer on: a sent code starts the 60-second wait before another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsLoginFragmentTest {

    private SmsLoginFragment page;

    @Before
    public void open() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
        Fresco.initialize(app);
        LiteAccountActivity sheet = Robolectric.buildActivity(LiteAccountActivity.class).create().start().resume().get();
        SmsLoginFragment.start(sheet);
        shadowOf(Looper.getMainLooper()).idle();
        page = (SmsLoginFragment) sheet.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI");
    }

    @Test
    public void aSentCodeHoldsTheSendButtonForSixtySeconds() {
        page.phoneInput.setText("13800000000");
        page.sendCallback.onSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, page.loginButton.isEnabled());
        assertEquals("Send count authcode 59", page.loginButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("Send count authcode 29", page.loginButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(true, page.loginButton.isEnabled());
        assertEquals("Bind phone number get msg text", page.loginButton.getText().toString());
    }

    @Test
    public void aMainlandNumberNeedsElevenDigits() {
        page.phoneInput.setText("1380000000");
        assertEquals(false, page.loginButton.isEnabled());
        page.phoneInput.append("0");
        assertEquals(true, page.loginButton.isEnabled());
    }
}

package app.login.sms;

import static activity.LoginManagerTest.startPassport;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.TextView;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import testing.AppServer;

/**
 * The SMS sign-in page of the sign-in sheet: a sent code starts the 60-second wait before another, and the passport
 * server's answer to a code reaches the page (the passport's host is mapped to the local server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsLoginFragmentTest {

    @Rule
    public AppServer server = new AppServer().answer("/apis/reglogin/cellphone_authcode_login.action",
            "{\"code\":\"P00405\",\"msg\":\"Wrong code\"}");

    private SmsLoginFragment page;

    @Before
    public void open() throws Exception {
        Field sent = SmsLoginFragment.class.getDeclaredField("lastSendTime"); // no code sent yet: an earlier test's send (at this clock's same start) would hold the button
        sent.setAccessible(true);
        sent.setLong(null, 0L);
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
        assertEquals("59秒后重新获取", page.loginButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("29秒后重新获取", page.loginButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(true, page.loginButton.isEnabled());
        assertEquals("获取验证码", page.loginButton.getText().toString());
    }

    @Test
    public void aMainlandNumberNeedsElevenDigits() {
        page.phoneInput.setText("1380000000");
        assertEquals(false, page.loginButton.isEnabled());
        page.phoneInput.append("0");
        assertEquals(true, page.loginButton.isEnabled());
    }

    @Test
    public void aShortCodeIsRefusedInChinese() {
        page.phoneInput.setText("13800000000");
        TextView code = page.getView().findViewById(R.id.et_areacode);
        code.setText("123");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("请输入6位验证码", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongCodeShowsTheServersMessage() throws Exception {
        startPassport(Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1)));
        page.phoneInput.setText("13800000000");
        ((CompoundButton) page.getView().findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
        ((TextView) page.getView().findViewById(R.id.et_areacode)).setText("123456");
        page.tipText.performClick();
        AppServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong code", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }
}

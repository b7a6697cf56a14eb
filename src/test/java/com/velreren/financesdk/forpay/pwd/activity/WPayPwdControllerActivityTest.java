package com.velreren.financesdk.forpay.pwd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.form;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import app.config2.UserSession;
import app.http4.HttpRequestExecutor;
import app.paypwd.VerifyIdFragment;
import app.paypwd.VerifyTelFragment;
import com.velreren.financesdk.forpay.R;
import dispatcher.RequestDispatcher;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import testing.AppServer;

/**
 * Resetting the pay password (action 1002) as the wallet's "forgot password" starts it (PwdActivityLauncher): the page asks the
 * password state, opens the identity page, checks the name and ID number and goes on to the
 * bound-phone page; against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WPayPwdControllerActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> identityChecks = new CopyOnWriteArrayList<>();
    private volatile String passwordState = "{\"code\":\"SUC00000\",\"needVerify\":false,\"isSetPwd\":false}";

    @Before
    public void startServer() throws Exception {
        server.handle("/pay/security/paypassword/info",
                exchange -> answer(exchange, passwordState));
        server.handle("/pay/security/identity/verify", exchange -> {
            identityChecks.add(form(exchange));
            answer(exchange, "{\"code\":\"SUC00000\"}");
        });
        RequestDispatcher.getInstance().submit(new HttpRequestExecutor(new OkHttpClient()));
        UserSession.authCookie = "cookie";
    }

    @After
    public void signOut() {
        AppServer.signOut(); // the wallet's cookie stays in the process's session otherwise
    }

    static Fragment waitForPage(WPayPwdControllerActivity activity, Class<?> page) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            if (!fragments.isEmpty() && page.isInstance(fragments.get(fragments.size() - 1))) {
                return fragments.get(fragments.size() - 1);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + page.getSimpleName() + " in " + activity.getSupportFragmentManager().getFragments());
    }

    @Test
    public void resetGoesFromTheIdentityCheckToThePhoneCheck() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WPayPwdControllerActivity.class)
                .putExtra("actionId", 1002);
        WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class, intent).setup().get();

        VerifyIdFragment identityPage = (VerifyIdFragment) waitForPage(activity, VerifyIdFragment.class);
        assertEquals(activity.getString(R.string.p_w_verify_id), identityPage.firstStepText.getText().toString());
        assertEquals(activity.getString(R.string.p_w_set_new_pwd), identityPage.thirdStepText.getText().toString());
        assertTrue(!identityPage.nextBtn.isEnabled());

        ((EditText) identityPage.findViewById(R.id.p_w_name_edt)).setText("Li Lei ");
        ((EditText) identityPage.findViewById(R.id.p_w_id_edt)).setText("110101199003070011");
        assertTrue(identityPage.nextBtn.isEnabled());
        identityPage.nextBtn.performClick();

        VerifyTelFragment phonePage = (VerifyTelFragment) waitForPage(activity, VerifyTelFragment.class);
        assertEquals("Li Lei", phonePage.getUserName());
        assertEquals("110101199003070011", phonePage.getIdNum());
        assertEquals(1, identityChecks.size());
        assertTrue(identityChecks.get(0), identityChecks.get(0).contains("real_name=Li Lei"));
        assertTrue(identityChecks.get(0), identityChecks.get(0).contains("id_card=110101199003070011"));
        assertTrue(identityChecks.get(0), identityChecks.get(0).contains("verify_type=1"));
    }

    @Test
    public void aRefusedPasswordStateShowsTheServersMessageAndCloses() throws Exception {
        passwordState = "{\"code\":\"ERR00001\",\"msg\":\"wallet busy\"}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WPayPwdControllerActivity.class)
                .putExtra("actionId", 1002);
        WPayPwdControllerActivity activity = Robolectric.buildActivity(WPayPwdControllerActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertTrue(activity.isFinishing());
        assertEquals("wallet busy", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}

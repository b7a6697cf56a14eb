package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import app.action.ActionRouter;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import app.util4.AppPreferences;
import app.util4.ToastHelper;
import com.iqiyi.ishow.web.QXWebDialogActivity;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A web-dialog route (80001) as ActionRouter dispatches it: only a whitelisted host or a signed url opens the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebRouteWhitelistTest {

    private Activity activity;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app); // as LiveApplication2 does at start
        AppPreferences.getInstance().init(app); // as AppBootstrap.init does before initSdks
        AppBootstrap.getInstance().initSdks(app); // ServiceConfig gets its account holder
        ToastHelper.setAppContext(app); // as LiveApplication2 does
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Intent route(String url, String sign) {
        String action = "{\"actionType\":\"80001\",\"url\":\"" + url + "\"" + (sign == null ? "" : ",\"sign\":\"" + sign + "\"") + "}";
        assertTrue(ActionRouter.route(activity, action, null));
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void onlyTrustedHostsOrSignedUrlsOpenTheWebDialog() throws Exception {
        Intent opened = route("https://h5.portal-a.example/pay", null);
        assertEquals(QXWebDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://h5.portal-a.example/pay", opened.getStringExtra("url"));

        String lookalike = "https://xe.189.cn/pay";
        assertNull(route(lookalike, null));
        assertEquals(1, ShadowToast.shownToastCount());

        assertNull(route(lookalike, md5("https://other.example/_SIGN_SALT")));
        assertEquals(lookalike, route(lookalike, md5(lookalike + "_SIGN_SALT")).getStringExtra("url"));
    }
}

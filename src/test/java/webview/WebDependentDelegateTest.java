package webview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.notify.AppHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import webconfig.UrlEncoder;

/** The hosts whose pages may call the app's API are those the cloud config lists, each by its whole name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebDependentDelegateTest {

    @Test
    public void aListedNameDoesNotTrustAnotherDomainThatStartsWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        SharedPreferencesFactory.set(app, "HOST_API_WHITE_LIST_ANDROID", "{\"*\":[\"portal\",\"m.portal-a.example\"]}", UrlEncoder.SP_NAME);
        WebDependentDelegate delegate = new WebDependentDelegate();
        assertTrue(delegate.isHostWhitelisted("https://m.portal-a.example/a", "m.portal-a.example"));
        assertFalse(delegate.isHostWhitelisted("https://portal.other.example/a", "portal.other.example"));
    }
}

package account;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import passport.ui.PhoneAccountPage;

/** A deep link to the login path keeps its callback address only when the address is a web page of a trusted host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRouteHandlerTest {

    private static int check(String callbackUrl) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("videoapp://self/login?cburl=" + Uri.encode(callbackUrl)));
        return new AccountRouteHandler(null).checkIntent(link);
    }

    @Test
    public void aLoginLinkOpensOnlyATrustedCallbackAfterSignIn() {
        assertEquals(PhoneAccountPage.RESULT_FAILED, check("https://m.portal-a.example/done"));
        assertEquals(PhoneAccountPage.RESULT_NONE, check("https://portal-a.example.other.example/done"));
        assertEquals(PhoneAccountPage.RESULT_NONE, check("intent://m.portal-a.example/done#Intent;end"));
    }
}

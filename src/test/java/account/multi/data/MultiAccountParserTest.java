package account.multi.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The multi-account answer as LoginApi.checkMultiAccount hands it to MultiAccountParser: the accounts the switch dialog lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiAccountParserTest {

    @Test
    public void aSuccessListsEachAccountUnderTheAnswersPhone() throws Exception {
        MultiAccountResult result = new MultiAccountParser().parse(new JSONObject("{\"code\":\"A00000\",\"msg\":\"ok\","
                + "\"data\":{\"area_code\":\"86\",\"phone\":\"138****0000\",\"list\":["
                + "{\"name\":\"first\",\"token\":\"t1\",\"vipType\":\"1\"},{\"name\":\"second\",\"token\":\"t2\"}]}}"));
        StringBuilder seen = new StringBuilder(result.loggedIn + " " + result.msg);
        for (MultiAccountResult.AccountItem item : result.accounts) {
            seen.append(" | ").append(item.name).append(' ').append(item.token).append(' ')
                    .append(item.vipType).append(' ').append(item.areaCode).append(' ').append(item.phone);
        }
        assertEquals("true ok | first t1 1 86 138****0000 | second t2  86 138****0000", seen.toString());
    }

    @Test
    public void anyOtherCodeIsNotLoggedInAndListsNothing() throws Exception {
        MultiAccountResult result = new MultiAccountParser().parse(new JSONObject("{\"code\":\"P00001\",\"msg\":\"no\","
                + "\"data\":{\"phone\":\"1\",\"list\":[{\"name\":\"x\"}]}}"));
        assertFalse(result.loggedIn);
        assertNull(result.accounts);
        assertNull(result.msg);
    }
}

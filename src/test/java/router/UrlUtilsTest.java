package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How the router reads a scheme url's query and parses its values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrlUtilsTest {

    @Test
    public void queryValuesAreDecodedAndAMissingKeyIsEmpty() {
        assertEquals("%41 b", UrlUtils.getQueryParameter2("melmetor://room/open?x=%2541+b", "x"));
        assertEquals("", UrlUtils.getQueryParameter2("melmetor://room/open?x=1", "y"));
        HashMap<String, String> params = UrlUtils.getParameters("melmetor://room/open?id=7&id=8&t=a");
        assertEquals("7", params.get("id"));
        assertEquals("a", params.get("t"));
        assertTrue(UrlUtils.getParameters("").isEmpty());
        assertEquals(-1, UrlUtils.getPort2(""));
    }

    @Test
    public void paramValuesFallBackOnlyWhenTheyDoNotParse() {
        assertEquals(7, ParamParser.parseIntOr(" 5", 7));
        assertEquals(5, ParamParser.valueIntOr(5, 3));
        assertEquals(3, ParamParser.valueIntOr(5.0, 3));
        assertFalse(ParamParser.valueBooleanOr("yes", true));
        assertTrue(ParamParser.valueBooleanOr(null, true));
        assertEquals("", ParamParser.urlDecode(null));
        try {
            ParamParser.urlDecode("%zz");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}

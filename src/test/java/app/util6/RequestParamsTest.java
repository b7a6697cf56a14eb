package app.util6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.platform2.PlatformInfo;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

/** The common params that the card and plug-in requests carry (RequestParams.appendCommonParams). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestParamsTest {

    private static int count(String s, String part) {
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void appendsCommonParamsAfterTheQueryOnce() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        PlatformInfo.init(app); // as LiveApplication2 does at start
        String url = RequestParams.appendCommonParams("http://127.0.0.1/views?a=1", app, 3);
        assertTrue(url, url.startsWith("http://127.0.0.1/views?a=1&req_sn="));
        assertTrue(url, url.contains("&qyid=" + QyContext.getQiyiId(app)));
        assertEquals(url, 1, count(url, "qyctxv="));
        assertEquals(url, 1, count(url, "req_times=0"));

        StringBuilder given = new StringBuilder("http://127.0.0.1/views?qyctxv=7");
        assertTrue(given == RequestParams.appendCommonParams(given, app, 3));
        assertEquals(given.toString(), 1, count(given.toString(), "qyctxv="));
        assertTrue(given.toString(), given.toString().startsWith("http://127.0.0.1/views?qyctxv=7&req_sn="));
    }

    @Test
    public void mergesTheParamsOfAnInstalledProvider() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        PlatformInfo.init(app);
        RequestParams.ParamsProvider given = RequestParams.provider;
        RequestParams.provider = new RequestParams.ParamsProvider() {
            @Override public Map<String, String> getExtraParams(android.content.Context c, String url, int v) {
                return Collections.singletonMap("biz", "1");
            }
            @Override public String getWscLocation(android.content.Context c, int v) { return null; }
            @Override public RequestParams.ParamsExtra getExtra() { return null; }
            @Override public RequestParams.ParamsConfig getConfig() { return null; }
            @Override public String getApiVersion() { return ""; }
        };
        try {
            String url = RequestParams.appendCommonParams("http://127.0.0.1/views", app, 3);
            assertTrue(url, url.contains("&biz=1"));
        } finally {
            RequestParams.provider = given;
        }
    }
}

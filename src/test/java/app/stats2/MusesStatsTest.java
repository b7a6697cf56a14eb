package app.stats2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.pingback6.PingbackGlobal;
import app.pingback6.PingbackManagerFactory;
import com.iqiyi.muses.statistics.data.ResType;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A resource use reported through MusesStats reaches the muses pingback client that its init builds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusesStatsTest {

    @Test
    public void resourceOutputGoesToTheMusesClientWithTheIdFromItsPath() throws Exception {
        // As in a fresh process (an earlier test's app start may have set the app's key): in debug
        // mode the muses client becomes the default one, as no app client is built here.
        PingbackGlobal.bizKey = null;
        Field client = MusesStats.class.getDeclaredField("statsClient");
        client.setAccessible(true);
        client.set(Modifier.isStatic(client.getModifiers()) ? null : MusesStats.INSTANCE, null);
        MusesStats.INSTANCE.setDebugMode(true);
        MusesStats.INSTANCE.init(RuntimeEnvironment.getApplication(), new MusesStats.StatsInfoProvider() {
            public String getUserId() { return "u7"; }
            public String getVersion() { return "1.0"; }
            public String getSource() { return "live"; }
            public String getPackageName() { return "pkg"; }
        });
        Map<String, String> sent = new HashMap<>();
        String[] url = new String[1];
        boolean[] delayed = new boolean[1];
        CountDownLatch latch = new CountDownLatch(1);
        PingbackManagerFactory.getManager("muses").setSenderCallback(pingback -> {
            if (!"musesuse".equals(pingback.getParams().get("ct"))) {
                return false; // an earlier test's pingback, still on its way
            }
            sent.putAll(pingback.getParams());
            url[0] = pingback.getUrl();
            delayed[0] = pingback.isDelayed();
            latch.countDown();
            return false;
        });

        MusesStats.INSTANCE.getResourceStats().reportOutput(ResType.STICKER, "/sdcard/res/muses_42_s/a.png", "9", null);

        assertTrue("nothing reached the muses client", latch.await(10, TimeUnit.SECONDS));
        assertTrue(url[0], url[0].endsWith("/evt"));
        assertTrue(delayed[0]);
        assertEquals("musesuse", sent.get("ct"));
        assertEquals("42", sent.get("diy_mat_id"));
        assertEquals("2", sent.get("diy_timing"));
        assertEquals("3", sent.get("diy_mat_type"));
        assertEquals("u7", sent.get("pu"));
    }
}

package app.analytics;

import static org.junit.Assert.assertEquals;
import static testing.AppServer.await;

import android.app.Application;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** The pingback services' relative paths ("v5/qishow/act") lie on the server's root, as their absolute ones do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppTimeReporterTest {

    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Rule
    public final AppServer server = new AppServer().handle("/", exchange -> {
        requests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
        AppServer.answer(exchange, "{}");
    });

    @Test
    public void theOnlineTimeGoesToTheRootsPingbackPath() throws Exception {
        AppTimeReporter.reportAppConsumeTime("30");
        await(() -> !requests.isEmpty());
        assertEquals(true, requests.get(0).startsWith("/v5/qishow/act?consume_time=30&platform="));
    }
}

package multilink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import app.notify.NotificationCenter;
import com.iqiyi.ishow.beans.multiPlayer.PkRequestData;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** A PK request goes to the app server; an accepted one hands its request on and tells the room (event 2110), a refused one only passes the server's message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiLinkRepositoryTest {

    @Rule
    public final AppServer server = new AppServer();
    private String reply;
    private final List<String> requests = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();
    private final NotificationCenter.Observer observer = (id, args) -> events.add(args[0]);

    @Before
    public void startServer() throws Exception {
        server.handle("/v2/multilink/request_multi_link_pk.json", exchange -> {
            requests.add(form(exchange));
            answer(exchange, reply);
        });
        NotificationCenter.getInstance().addObserver(observer, 2110);
    }

    @After
    public void stopServer() {
        NotificationCenter.getInstance().removeObserver(observer, 2110);
    }

    private void requestPk() throws InterruptedException {
        MultiLinkRepository.getInstance().requestMultiLinkPk("u1", "u2", "r1", "r2", "assign", "300", (ok, msg, data) -> {
            results.add(ok + " " + msg + " " + (data == null ? null : data.getRequestInfo().getReqId()));
            return Unit.INSTANCE;
        });
        await(() -> results.size() == 1);
    }

    @Test
    public void anAcceptedRequestHandsOnItsIdAndTellsTheRoom() throws Exception {
        reply = "{\"code\":\"A00000\",\"data\":{\"request_info\":{\"req_id\":\"q1\",\"pk_type\":\"assign\",\"dur\":300,\"ttl\":60}}}";
        requestPk();
        await(() -> events.size() == 1);

        assertTrue(requests.get(0), requests.get(0).contains("from_uid=u1") && requests.get(0).contains("to_room_id=r2")
                && requests.get(0).contains("pk_type=assign") && requests.get(0).contains("dur=300"));
        assertEquals("true  q1", results.get(0));
        assertEquals("q1", ((PkRequestData) events.get(0)).getRequestInfo().getReqId());
    }

    @Test
    public void aRefusedRequestPassesTheMessageAndTellsNoOne() throws Exception {
        reply = "{\"code\":\"E00001\",\"msg\":\"busy\"}";
        requestPk();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("false busy null", results.get(0));
        assertTrue(events.isEmpty());
    }
}

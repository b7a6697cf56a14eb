package pk.peldetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.account2.LiveRoomState;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.multiPlayer.PkRequestInfo;
import com.iqiyi.ishow.liveroom.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** The random PK page shows a running match and cancels it on the server from the same button, then shows the start button again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RandomPkDialogTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new ArrayList<>();

    @Before
    public void enterRoomAndStartServer() throws Exception {
        server.handle("/v2/multilink/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " "
                    + form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"msg\":\"\"}");
        });
        Fresco.initialize(RuntimeEnvironment.getApplication());
        LiveRoomState.getInstance().roomItem = new Gson().fromJson(
                "{\"room_info\":{\"room_id\":\"r1\"},\"anchor_info\":{\"user_id\":\"a1\",\"nick_name\":\"n\"}}", LiveRoomInfoItem.class);
    }

    @After
    public void stopServer() {
        LiveRoomState.getInstance().roomItem = null;
    }

    @Test
    public void cancelsTheRunningMatchFromItsButton() throws Exception {
        // A page that is not on screen yet, as PkLaunchDialog's pager holds it; the answers come on the network thread here.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().resume().get();
        PkRequestInfo running = new PkRequestInfo("q1", "random", "a1", "", "r1", "", 900, 60, 0);
        RandomPkDialog page = RandomPkDialog.create(true, null, running);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TextView button = page.getView().findViewById(R.id.tv_pk);
        assertEquals("取消", button.getText().toString());

        button.performClick();
        await(() -> "开始匹配".contentEquals(button.getText()));

        assertEquals("开始匹配", button.getText().toString());
        assertTrue(requests.get(0), requests.get(0).startsWith("/v2/multilink/process_multi_link_pk.json")
                && requests.get(0).contains("opt_type=cancel") && requests.get(0).contains("req_id=q1")
                && requests.get(0).contains("pk_type=random") && requests.get(0).contains("room_id=r1"));
    }
}

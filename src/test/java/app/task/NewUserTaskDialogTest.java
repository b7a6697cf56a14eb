package app.task;

import static app.task.TaskDialogTest.answersOnTheMainThread;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.answer;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import app.bootstrap.AppBootstrap;
import app.config2.UserSession;
import app.net2.AppConfig;
import app.notify.AppHelper;
import app.platform2.PlatformInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The live room's new-user task dialog: the user's new-user tasks, the hours left, and the batch claim once a reward waits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewUserTaskDialogTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void signInAndStartServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/task/get_new_user_tasks.json", exchange -> {
            requests.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"remain_seconds\":19830,\"task_list\":{\"title\":\"新人任务\",\"items\":["
                    + "{\"task_id\":3,\"task_title\":\"a\",\"show_type\":\"10000\",\"is_completed\":\"1\",\"reward_status\":\"1\",\"buttonAction\":[{\"title\":\"go\"}]},"
                    + "{\"task_id\":7,\"task_title\":\"b\",\"show_type\":\"10000\",\"is_completed\":\"0\",\"buttonAction\":[{\"title\":\"go\"}]}]}}}");
        });
        server.createContext("/", exchange -> answer(exchange, "{\"code\":\"E00001\"}"));
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
        AppHelper.init(app);
        Fresco.initialize(app);
        UserSession.authCookie = "cookie";
        answersOnTheMainThread(new Handler(Looper.getMainLooper())::post);
    }

    @After
    public void signOutAndStopServer() throws Exception {
        answersOnTheMainThread(null);
        UserSession.authCookie = null;
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    @Test
    public void listsTheNewUserTasksWithTheHoursLeftAndOffersTheWaitingReward() throws Exception {
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewUserTaskDialog dialog = NewUserTaskDialog.newInstance();
        dialog.show(room.getSupportFragmentManager(), "MelmeTorLiveRoomChat");
        await(() -> dialog.adapter != null && dialog.adapter.getItemCount() > 0);
        assertTrue(requests.get(0), requests.get(0).contains("authcookie=cookie"));
        // a header row, then the two tasks
        assertEquals(3, dialog.adapter.getItemCount());
        assertEquals("倒计时:5小时", dialog.timerView.getText().toString());
        assertEquals(View.VISIBLE, dialog.multiRewardLayout.getVisibility());
    }
}

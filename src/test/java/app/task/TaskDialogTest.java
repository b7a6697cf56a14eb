package app.task;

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
import app.net2.OkHttpHolder;
import app.notify.AppHelper;
import app.platform2.PlatformInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import okhttp3.Dispatcher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The live room's task dialog loads the signed-in user's task page and lists the tasks of its tab; with two categories it offers the new-user tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskDialogTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void signInAndStartServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/task/get_live_room_task_page.json", exchange -> {
            requests.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"war_order_info\":{},\"task\":{\"cate_titles\":[\"新人任务\",\"日常任务\"],"
                    + "\"cate_items\":[{\"title\":\"新人任务\",\"items\":[{\"task_title\":\"a\",\"show_type\":\"10000\",\"is_completed\":\"0\",\"buttonAction\":[{\"title\":\"go\"}]},{\"task_title\":\"b\",\"show_type\":\"10000\",\"is_completed\":\"0\",\"buttonAction\":[{\"title\":\"go\"}]}]},"
                    + "{\"title\":\"日常任务\",\"items\":[{\"task_title\":\"c\",\"show_type\":\"10000\",\"is_completed\":\"0\",\"buttonAction\":[{\"title\":\"go\"}]}]}]}}}");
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

    /** As on a device, where Retrofit hands its answers to the main thread: here the app's calls run there while the test idles the looper. */
    public static void answersOnTheMainThread(Executor executor) throws Exception {
        Field calls = Dispatcher.class.getDeclaredField("executorService");
        calls.setAccessible(true);
        calls.set(OkHttpHolder.getClient().dispatcher(), executor == null ? null : new AbstractExecutorService() {
            public void execute(Runnable call) { executor.execute(call); }
            public void shutdown() { }
            public List<Runnable> shutdownNow() { return new ArrayList<>(); }
            public boolean isShutdown() { return false; }
            public boolean isTerminated() { return false; }
            public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
        });
    }

    @After
    public void signOutAndStopServer() throws Exception {
        answersOnTheMainThread(null);
        UserSession.authCookie = null;
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    @Test
    public void listsTheDailyTasksOnTheTaskTab() throws Exception {
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskDialog dialog = TaskDialog.newInstance().withTab(1);
        dialog.show(room.getSupportFragmentManager(), "LiveRoomTaskFragmentDialog");
        await(() -> dialog.taskAdapter != null && dialog.taskAdapter.getItemCount() == 2);
        assertTrue(requests.get(0), requests.get(0).contains("authcookie=cookie") && requests.get(0).contains("from=room"));
        // the task tab (1) lists the daily tasks under a header row; the new-user tasks have their own tab
        assertEquals(2, dialog.taskAdapter.getItemCount());
        assertEquals("c", dialog.taskAdapter.cateItems.get(1).getItems().get(0).getTask_title());
        assertEquals(View.VISIBLE, dialog.newUserTab.getVisibility());
    }
}

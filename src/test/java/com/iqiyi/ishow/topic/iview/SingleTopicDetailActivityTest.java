package com.iqiyi.ishow.topic.iview;

import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.answer;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import app.bootstrap.AppBootstrap;
import app.net2.AppConfig;
import app.platform2.PlatformInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A topic's page (QXRoute.toTopicDetailActivity) asks the server for that topic and shows its title, or the server's own refusal (E00301) as its empty text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleTopicDetailActivityTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/topic/get_topic_detail.json", exchange -> {
            String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            requests.add(form);
            answer(exchange, form.contains("topic_id=t1")
                    ? "{\"code\":\"A00000\",\"data\":{\"topic_id\":\"t1\",\"title\":\"Summer\",\"description\":\"d\"}}"
                    : "{\"code\":\"E00301\",\"msg\":\"topic closed\"}");
        });
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        PlatformInfo.init(RuntimeEnvironment.getApplication());
        AppBootstrap.getInstance().initSdks(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    private SingleTopicDetailActivity open(String topicId) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        QXRoute.toTopicDetailActivity(caller, new TopicIntent(topicId));
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(SingleTopicDetailActivity.class, started).create().start().resume().get();
    }

    @Test
    public void showsTheTopicsTitle() throws Exception {
        SingleTopicDetailActivity activity = open("t1");
        TextView title = activity.findViewById(R.id.tv_toolbar_topic);
        await(() -> "Summer".contentEquals(title.getText()));
        assertTrue(requests.get(0), requests.get(0).contains("topic_id=t1") && requests.get(0).contains("page=1"));
        assertEquals("Summer", title.getText().toString());
        assertEquals(CommonPageStatusView.Status2.HIDE, ((CommonPageStatusView) activity.findViewById(R.id.status_view)).status);
    }

    @Test
    public void showsTheServersRefusalAsTheEmptyText() throws Exception {
        SingleTopicDetailActivity activity = open("t2");
        CommonPageStatusView status = activity.findViewById(R.id.status_view);
        await(() -> status.status == CommonPageStatusView.Status2.EMPTY);
        assertEquals(CommonPageStatusView.Status2.EMPTY, status.status);
        assertTrue(String.valueOf(status.emptyMsgTv.getText()), "topic closed".contentEquals(status.emptyMsgTv.getText()));
    }
}

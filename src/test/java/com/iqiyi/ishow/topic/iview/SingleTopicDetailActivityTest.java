package com.iqiyi.ishow.topic.iview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.CommonPageStatusView;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** A topic's page (QXRoute.toTopicDetailActivity) asks the server for that topic and shows its title, or the server's own refusal (E00301) as its empty text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleTopicDetailActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private ActivityController<SingleTopicDetailActivity> opened;

    @Before
    public void startServer() throws Exception {
        server.answersOnTheMainThread(); // as Retrofit on a phone: from OkHttp's thread the empty state showed before its text was set
        server.handle("/v2/topic/get_topic_detail.json", exchange -> {
            String form = form(exchange);
            requests.add(form);
            answer(exchange, form.contains("topic_id=t1")
                    ? "{\"code\":\"A00000\",\"data\":{\"topic_id\":\"t1\",\"title\":\"Summer\",\"description\":\"d\"}}"
                    : "{\"code\":\"E00301\",\"msg\":\"topic closed\"}");
        });
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    /** Closes the topic's page, as a phone does, so that it leaves the app's events: left open, a later class's events reached it. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    private SingleTopicDetailActivity open(String topicId) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        QXRoute.toTopicDetailActivity(caller, new TopicIntent(topicId));
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        opened = Robolectric.buildActivity(SingleTopicDetailActivity.class, started).create().start().resume();
        return opened.get();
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

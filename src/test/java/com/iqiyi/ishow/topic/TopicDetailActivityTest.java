package com.iqiyi.ishow.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.await;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.muses.ui.base.MusesLoadingActivity;
import com.iqiyi.muses.ui.init.PageParam;
import com.iqiyi.muses.ui.publish.PublishVideoActivity;
import com.iqiyi.muses.ui.selectvideo.VideoSelectActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import muses.launcher.CallbackRegistry;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import testing.AppServer;

/**
 * A topic's record button (route 60127) opens the video editor, which the app has set up: its select page
 * hands on to the loading page while the editor's libraries are missing, and the video that the page makes
 * goes on to the publish page, whose publishing stops at the risk check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicDetailActivityTest {

    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Rule
    public final AppServer server = new AppServer()
            .answer("/v2/topic/get_topic_detail.json",
                    "{\"code\":\"A00000\",\"data\":{\"topic_id\":\"t1\",\"title\":\"Summer\",\"is_can_shoot\":\"1\"}}")
            .handle("/ugc-publish.example/", exchange -> {
                requests.add(exchange.getRequestURI().getPath());
                AppServer.answer(exchange, "{\"code\":\"A00000\",\"data\":{\"checkResult\":\"PASS\"}}");
            });

    @After
    public void signOut() {
        AppServer.signOut();
    }

    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(com.iqiyi.muses.ui.R.id.message)).getText().toString();
    }

    @Test
    public void theRecordButtonOpensTheEditorAndItsVideoIsPublishedUpToTheRiskCheck() throws Exception {
        AppServer.signIn("u1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent route = new Intent(app, TopicDetailActivity.class).putExtra("json_param", "{\"topic_id\":\"t1\"}");
        TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, route).setup().get();
        View record = topic.findViewById(R.id.record_btn);
        await(record::isShown);
        record.performClick();

        Intent select = shadowOf(topic).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), select.getComponent().getClassName());
        VideoSelectActivity selectPage = Robolectric.buildActivity(VideoSelectActivity.class, select).setup().get();
        Intent loading = shadowOf(selectPage).getNextStartedActivity();
        assertEquals(MusesLoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertEquals(new PageParam.SelectVideo(), loading.getSerializableExtra("extra_key_jump_params"));

        // Choosing and joining the clips needs the editor's engine; the page then hands on the video it made.
        File video = new File(app.getCacheDir(), "joined.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        CallbackRegistry.INSTANCE.notifyPathSelected(selectPage, video.getPath());
        Intent publish = shadowOf(selectPage).getNextStartedActivity();
        PageParam.PublishVideo param = (PageParam.PublishVideo) publish.getSerializableExtra("extra_key_jump_params");
        assertEquals(video.getPath(), param.getVideoPath());

        PublishVideoActivity publishPage = Robolectric.buildActivity(PublishVideoActivity.class, publish).setup().get();
        ((CheckBox) publishPage.findViewById(com.iqiyi.muses.ui.R.id.checkbox)).setChecked(true);
        publishPage.findViewById(com.iqiyi.muses.ui.R.id.publish).performClick();
        await(() -> toastText().startsWith("发布失败"));
        assertEquals("[/ugc-publish.example/ugc_video_publish/api/check_publish_risk]", requests.toString());
        assertTrue(toastText(), toastText().startsWith("发布失败：[2000]"));
    }
}

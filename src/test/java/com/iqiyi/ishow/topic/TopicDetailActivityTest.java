package com.iqiyi.ishow.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.await;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.permission.PermissionHelper;
import app.widget.DensityUtils;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.muses.ui.base.MusesLoadingActivity;
import com.iqiyi.muses.ui.init.PageParam;
import com.iqiyi.muses.ui.publish.PublishVideoActivity;
import com.iqiyi.muses.ui.selectvideo.VideoSelectActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import muses.launcher.CallbackRegistry;
import muses.launcher.MusesEntry;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/**
 * A topic's record button (route 60127) opens the video editor, which the app has set up: its select page
 * hands on to the loading page while the editor's libraries are missing, and the video that the page makes
 * goes on to the publish page, whose publishing stops at the risk check and whose back closes it, and which refuses on a toast
 * of its own ground until its agreement is accepted. A topic that can't shoot hides the
 * button; its video covers fill their cells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicDetailActivityTest {

    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String riskCheck = "";
    /** The topic's page, closed after the test as a phone closes it: left open, a later class's events reached it (the editor's pages finish themselves). */
    private ActivityController<TopicDetailActivity> opened;

    @Rule
    public final AppServer server = new AppServer()
            .handle("/v2/topic/get_topic_detail.json", exchange -> AppServer.answer(exchange,
                    AppServer.form(exchange).contains("topic_id=t1")
                            ? "{\"code\":\"A00000\",\"data\":{\"topic_id\":\"t1\",\"title\":\"Summer\",\"is_can_shoot\":\"1\"}}"
                            : "{\"code\":\"A00000\",\"data\":{\"topic_id\":\"t2\",\"title\":\"Rain\",\"is_can_shoot\":\"0\","
                                    + "\"page_info\":{\"page\":1,\"total_page\":1},\"videos\":[{\"cover_thumb_image_url\":\"http://127.0.0.1:9/a.jpg\"},"
                                    + "{\"cover_thumb_image_url\":\"http://127.0.0.1:9/b.jpg\"}]}}"))
            .handle("/ugc-publish.example/", exchange -> {
                requests.add(exchange.getRequestURI().getPath());
                riskCheck = exchange.getRequestURI().getQuery() + "&" + AppServer.form(exchange);
                AppServer.answer(exchange, "{\"code\":\"A00000\",\"data\":{\"checkResult\":\"PASS\"}}");
            });

    @After
    public void signOut() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        AppServer.signOut();
    }

    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(com.iqiyi.muses.ui.R.id.message)).getText().toString();
    }

    @Before
    public void answerOnTheMainThread() {
        server.answersOnTheMainThread();
        DensityUtils.init(RuntimeEnvironment.getApplication()); // as the app's start does: the grid's cells size from this test's screen
    }

    @Test
    public void aTopicThatCantShootHidesTheRecordButtonAndShowsItsCoversAtTheirCellsSize() throws Exception {
        Intent route = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("json_param", "{\"topic_id\":\"t2\"}");
        opened = Robolectric.buildActivity(TopicDetailActivity.class, route).setup();
        TopicDetailActivity topic = opened.get();
        RecyclerView list = ((PullToRefreshVerticalRecyclerView) topic.findViewById(R.id.topic_zoomRV)).getRefreshableView();
        await(() -> covers(list).size() == 2);
        assertEquals(View.GONE, topic.findViewById(R.id.record_btn).getVisibility());
        InWindow.check(topic.findViewById(R.id.back_iv));
        for (View cover : covers(list)) {
            View cell = (View) cover.getParent();
            assertTrue(cover.isShown());
            assertEquals(cell.getWidth() + "x" + cell.getHeight(), cover.getWidth() + "x" + cover.getHeight());
            assertTrue(cover.getWidth() > 50 && cover.getHeight() > 50);
        }
    }

    private static List<View> covers(RecyclerView list) {
        List<View> covers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cover = list.getChildAt(i).findViewById(R.id.video_cover_iv);
            if (cover != null) {
                covers.add(cover);
            }
        }
        return covers;
    }

    @Test
    public void thePublishPageRefusesUntilTheAgreementIsAcceptedOnAToastOfItsOwnGround() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PageParam.PublishVideo param = new PageParam.PublishVideo();
        param.setVideoPath(new File(app.getCacheDir(), "joined.mp4").getPath());
        ActivityController<android.app.Activity> caller = Robolectric.buildActivity(android.app.Activity.class).setup();
        MusesEntry.INSTANCE.launchPage(caller.get(), param); // as the editor hands its video on
        ActivityController<PublishVideoActivity> publishOpened = Robolectric.buildActivity(PublishVideoActivity.class,
                shadowOf(caller.get()).getNextStartedActivity()).setup();
        InWindow.tap(publishOpened.get().findViewById(com.iqiyi.muses.ui.R.id.publish));
        assertTrue(toastText(), toastText().startsWith("发布前请阅读并接受"));
        assertEquals("", Ground.unread(Ground.laidOut(ShadowToast.getLatestToast().getView(), 1080, 2340)));
        publishOpened.pause().stop().destroy();
        caller.pause().stop().destroy();
    }

    @Test
    public void theRecordButtonOpensTheEditorAndItsVideoIsPublishedUpToTheRiskCheck() throws Exception {
        AppServer.signIn("u1");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent route = new Intent(app, TopicDetailActivity.class).putExtra("json_param", "{\"topic_id\":\"t1\"}");
        opened = Robolectric.buildActivity(TopicDetailActivity.class, route).setup();
        TopicDetailActivity topic = opened.get();
        View record = topic.findViewById(R.id.record_btn);
        await(record::isShown);
        InWindow.tap(record);

        Intent select = shadowOf(topic).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), select.getComponent().getClassName());
        ActivityController<VideoSelectActivity> selectOpened = Robolectric.buildActivity(VideoSelectActivity.class, select).setup();
        VideoSelectActivity selectPage = selectOpened.get();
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
        InWindow.tap(publishPage.findViewById(com.iqiyi.muses.ui.R.id.publish));
        await(() -> toastText().startsWith("发布失败"));
        assertEquals("[/ugc-publish.example/ugc_video_publish/api/check_publish_risk]", requests.toString());
        // The signed-in user that the app hands the editor (MusesHost) goes with it.
        assertTrue(riskCheck, riskCheck.contains("psp_uid=u1") && riskCheck.contains("psp_cki=cookie")
                && riskCheck.contains("authcookie=cookie"));
        assertTrue(toastText(), toastText().startsWith("发布失败：[2000]"));
        ImageView back = InWindow.check(publishPage.findViewById(com.iqiyi.muses.ui.R.id.iv_back)); // a picture that closes the page
        assertNotNull(back.getDrawable());
        InWindow.tap(back);
        assertTrue(publishPage.isFinishing());
        selectOpened.pause().stop().destroy(); // as the phone ends the pages under it, which a later night mode change would recreate
    }

    /** Signed in on a topic that can shoot, taps the record button and hands back the reason card that it opens. */
    private DialogFragment tapRecordForTheReasonCard() throws Exception {
        AppServer.signIn("u1");
        Intent route = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("json_param", "{\"topic_id\":\"t1\"}");
        opened = Robolectric.buildActivity(TopicDetailActivity.class, route).setup();
        View record = opened.get().findViewById(R.id.record_btn);
        await(record::isShown);
        InWindow.tap(record);
        ShadowLooper.idleMainLooper();
        return (DialogFragment) opened.get().getSupportFragmentManager().findFragmentByTag("PermissionRequestReasonDialog");
    }

    /** With location granted and the camera not, the record button says why on a card of its own (dark mode too), 允许 a finger's height; 以后再说 closes it and nothing starts. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-night-xxhdpi")
    public void withoutItsPermissionsTheRecordButtonSaysWhyOnACardOfItsOwnAndLaterStartsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DialogFragment reason = tapRecordForTheReasonCard();
        assertEquals("", Ground.unread(reason.getDialog().getWindow().getDecorView()));
        InWindow.finger(reason.getView().findViewById(R.id.tv_allow));
        InWindow.tap(reason.getView().findViewById(R.id.tv_later));
        ShadowLooper.idleMainLooper();
        assertNull(opened.get().getSupportFragmentManager().findFragmentByTag("PermissionRequestReasonDialog"));
        assertNull(shadowOf(opened.get()).getNextStartedActivity());
    }

    /** 允许 asks for the permissions that the record button checks, named on the card; once they are granted the recorder starts. */
    @Test
    public void theRecordButtonAsksForWhatItChecksAndRecordsOnceGranted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PermissionHelper.init(app); // as the app's start does: the phone's answer is handed on through it
        DialogFragment reason = tapRecordForTheReasonCard();
        String words = ((TextView) reason.getView().findViewById(R.id.tv_tip)).getText().toString();
        assertTrue(words, words.contains("相机权限、存储权限、麦克风权限"));
        InWindow.tap(reason.getView().findViewById(R.id.tv_allow));
        ShadowActivity.PermissionsRequest asked = shadowOf(opened.get()).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        opened.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        assertEquals(VideoSelectActivity.class.getName(), shadowOf(opened.get()).getNextStartedActivity().getComponent().getClassName());
    }
}

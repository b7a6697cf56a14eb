package app.publish2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;
import app.draft2.DraftStore;
import app.info2.AppContextHolder;
import app.info2.SessionFacade;
import app.info2.SessionInfo;
import app.net2.AppConfig;
import app.publish.task.VideoUploadInfo;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.velreren.context.QyContext;

/**
 * The editor's upload step as the publish task runs it: PublishManager hands a drafted video to
 * MusesUploadManager, whose hybrid-cloud uploader asks the upload-auth server for a target and
 * sends the file there (a local server here); the draft records the stage and the callback gets
 * the upload's result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PublishUploadTest {
    private static final String APP_KEY = "muses-publish";

    private HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private volatile String uploadParams =
            "{\"code\":\"A00000\",\"msg\":\"\",\"data\":\"{\\\"upload_type\\\":\\\"bifrost\\\",\\\"master\\\":"
                    + "{\\\"oss_type\\\":4,\\\"current_time\\\":1000,\\\"params\\\":{\\\"credential\\\":"
                    + "{\\\"access_token\\\":\\\"token-1\\\"},\\\"file_id\\\":\\\"f-1\\\"}}}\"}";

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bifrost/v1/upload/auth/get_upload_params", exchange -> reply(exchange, uploadParams));
        server.createContext("/upload/common_upload", exchange -> {
            bodies.put("video", exchange.getRequestBody().readAllBytes());
            // The transfer takes time: the uploader divides the size by the elapsed time.
            ShadowSystemClock.advanceBy(Duration.ofMillis(40));
            reply(exchange, "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"file_id\":\"f-1\","
                    + "\"httpInnerUrl\":\"http://store/v.mp4\"}}");
        });
        server.createContext("/", exchange -> reply(exchange, "{\"code\":\"A00000\"}"));
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());

        // What the host app hands the editor at its start: the context and a signed-in session.
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        AppContextHolder.INSTANCE.bindAppContext(app);
        SessionFacade.INSTANCE.setSessionInfo(new SessionInfo() {
            @Override public String getSessionToken() { return "session-1"; }
            @Override public String getAuthCookie() { return "cookie-1"; }
            @Override public String getUserId() { return "u1"; }
        });
        // The publish config (MusesEntry.init reports it): its channel registers the upload key.
        PublishManager.reportRiskResponse(new PublishConfig("publish-secret",
                Collections.singletonList(new PublishConfig.ChannelInfo(APP_KEY, "module-secret", 2))));
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(AppConfig.SERVER_SETTING);
        SessionFacade.INSTANCE.setSessionInfo(null);
    }

    /** Drafts the video as the publish task does, hands it to PublishManager and waits for the upload's end. */
    private String upload(VideoUploadInfo info, AtomicReference<PublishManager.PublishInfo> result) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "publish.mp4");
        Files.write(video.toPath(), "video-bytes".getBytes(StandardCharsets.UTF_8));
        info.videoPath = video.getPath();
        info.qyUploadAppKey = APP_KEY;
        Long draftId = DraftStore.Companion.insertDraft("ch", new Gson().toJson(info), 1000L);
        assertNotNull(draftId);
        info.draftId = draftId;

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> outcome = new AtomicReference<>();
        PublishManager.getInstance().startUpload(true, info, null, null, new PublishManager.TaskCallback() {
            @Override public void onInfo(PublishManager.PublishInfo publishInfo) {
                result.set(publishInfo);
                outcome.set("uploaded");
                done.countDown();
            }
            @Override public void onProgress(int progress) { }
            @Override public void onUploadError(PublishManager.TokenType type, int code, String message) {
                outcome.set(code + " " + message);
                done.countDown();
            }
            @Override public void onComplete(String fallback, String token) {
                outcome.set("verify " + fallback + " " + token);
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return outcome.get();
    }

    private int draftStage(VideoUploadInfo info) {
        return DraftStore.instance.getDraft(info.draftId).getStage();
    }

    @Test
    public void draftedVideoIsUploadedAndTheDraftRecordsTheResult() throws Exception {
        VideoUploadInfo info = new VideoUploadInfo();
        info.title = "0123456789012345678901234567890123456789";
        AtomicReference<PublishManager.PublishInfo> result = new AtomicReference<>();

        assertEquals("uploaded", upload(info, result));
        assertEquals("video-bytes", new String(bodies.get("video"), StandardCharsets.UTF_8));
        String address = Base64.encodeToString("http://store/v.mp4".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertEquals(address, info.ossVideoUrl);
        // The title goes out cut to 30 characters; the channel's business type fills the entity.
        assertEquals("012345678901234567890123456789", result.get().title);
        assertEquals(2, info.businessType);
        // The draft holds the uploaded entity at stage 1.
        assertEquals(1, draftStage(info));
        VideoUploadInfo stored = new Gson().fromJson(
                DraftStore.instance.getDraft(info.draftId).getMusesPublishEntityJson(), VideoUploadInfo.class);
        assertEquals(address, stored.ossVideoUrl);
    }

    @Test
    public void aTargetThatNeedsVerificationEndsWithItsAddressAndToken() throws Exception {
        uploadParams = "{\"code\":\"B00007\",\"msg\":\"\",\"data\":"
                + "\"{\\\"fallback\\\":\\\"http://verify/page\\\",\\\"token\\\":\\\"v-1\\\"}\"}";
        VideoUploadInfo info = new VideoUploadInfo();

        assertEquals("verify http://verify/page v-1", upload(info, new AtomicReference<>()));
        assertNull(bodies.get("video"));
        // A failed upload leaves the draft at stage 2.
        assertEquals(2, draftStage(info));
    }
}

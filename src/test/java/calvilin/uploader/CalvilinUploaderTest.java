package calvilin.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.feed3.TaskCallback;
import app.feed3.UploadManager;
import app.net2.AppConfig;
import app.syvario.LogPublisher;
import app.upload.EnvInfo;
import app.upload.ModuleSpecInfo;
import app.upload.PendingFeed;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import uploadconfig.GlobalConfig2;
import uploadconfig.UploadParams2;

/**
 * The feed upload entry as UploadManager runs it for storage type 4: a CalvilinUploader sends the
 * video to the upload host's common_upload (a local server here) and hands the feed, with the
 * returned address, to the task's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalvilinUploaderTest {
    private static final String BUSINESS = "publish";
    private static final byte[] VIDEO = "video-bytes".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String serverSetting;
    private final Map<String, String> queries = new ConcurrentHashMap<>();
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private volatile String answer = "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"file_id\":\"f-1\","
            + "\"httpInnerUrl\":\"http://store/v.mp4\"}}";

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            queries.put(path, exchange.getRequestURI().getQuery());
            bodies.put(path, exchange.getRequestBody().readAllBytes());
            // The transfer takes time: the uploader divides the size by the elapsed time.
            ShadowSystemClock.advanceBy(Duration.ofMillis(40));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        serverSetting = System.getProperty(AppConfig.SERVER_SETTING);
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());

        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig2.Instance.INSTANCE.init(new EnvInfo(app, "202", "2", "2_22_222", "qyid-1", "dfp-1",
                "mkey", "cookie-1", folder.getRoot().getPath(), "Pixel"));
        GlobalConfig2.Instance.INSTANCE.registerBusiness(BUSINESS, new ModuleSpecInfo("secret", "1.0", "u1"));
        LogPublisher.INSTANCE.startBusiness(BUSINESS);
    }

    @After
    public void tearDown() {
        server.stop(0);
        if (serverSetting == null) {
            System.clearProperty(AppConfig.SERVER_SETTING);
        } else {
            System.setProperty(AppConfig.SERVER_SETTING, serverSetting);
        }
    }

    @Test
    public void videoGoesToCommonUploadAndTheFeedCarriesItsAddress() throws Exception {
        File video = folder.newFile("clip.mp4");
        Files.write(video.toPath(), VIDEO);
        PendingFeed feed = new PendingFeed();
        AtomicReference<PendingFeed> result = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();

        CalvilinUploader uploader = new CalvilinUploader(RuntimeEnvironment.getApplication());
        uploader.setCredential("token-1", false, null);
        uploader.setup(BUSINESS, new UploadParams2("bifrost", feed, video.getPath(), null));
        uploader.setUploadCallback(new TaskCallback() {
            @Override public void onProgress(int stage, float progress) { }
            @Override public void onFailure(int reason, String message) { failure.set(reason + " " + message); }
            @Override public void onError(int reason, String message) { failure.set(reason + " " + message); }
            @Override public void onFeedFinished(PendingFeed pendingFeed, int stage, boolean isSuccess, String filePath,
                    long elapsedTime, int speed, String errorMsg, String endpoint) { }
            @Override public void onTokenReceived(String fallback, String token) { }
            @Override public void onResult(PendingFeed pendingFeed) { result.set(pendingFeed); }
        });
        UploadManager manager = new UploadManager();
        manager.setUploader(uploader);
        manager.startUpload();

        assertNull(failure.get());
        assertTrue(queries.toString(), queries.get("/upload/common_upload").contains("access_token=token-1"));
        assertEquals("video-bytes", new String(bodies.get("/upload/common_upload"), StandardCharsets.UTF_8));
        assertEquals(feed, result.get());
        assertEquals("http://store/v.mp4", feed.getUrl());
        assertEquals("http://store/v.mp4", feed.getOssUrl());
    }

    /** A 200 reply whose body is not JSON (a gateway's page) fails the upload instead of leaving it waiting. */
    @Test
    public void aReplyThatIsNotJsonFailsTheUpload() throws Exception {
        answer = "<html>busy</html>";
        File video = folder.newFile("clip.mp4");
        Files.write(video.toPath(), VIDEO);
        AtomicReference<String> failure = new AtomicReference<>();

        CalvilinUploader uploader = new CalvilinUploader(RuntimeEnvironment.getApplication());
        uploader.setCredential("token-1", false, null);
        uploader.setup(BUSINESS, new UploadParams2("bifrost", new PendingFeed(), video.getPath(), null));
        uploader.setUploadCallback(new TaskCallback() {
            @Override public void onProgress(int stage, float progress) { }
            @Override public void onFailure(int reason, String message) { failure.set(reason + " " + message); }
            @Override public void onError(int reason, String message) { failure.set(reason + " " + message); }
            @Override public void onFeedFinished(PendingFeed pendingFeed, int stage, boolean isSuccess, String filePath,
                    long elapsedTime, int speed, String errorMsg, String endpoint) { }
            @Override public void onTokenReceived(String fallback, String token) { }
            @Override public void onResult(PendingFeed pendingFeed) { failure.set("no failure"); }
        });
        UploadManager manager = new UploadManager();
        manager.setUploader(uploader);
        Thread upload = new Thread(manager::startUpload);
        upload.setDaemon(true);
        upload.start();
        upload.join(30_000);

        assertFalse("the upload still waits for an answer", upload.isAlive());
        assertEquals("1 upload video failed", failure.get());
    }
}

package app.upload2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.net2.AppConfig;
import app.syvario.LogPublisher;
import app.upload.EnvInfo;
import app.upload.ModuleSpecInfo;
import app.upload.PendingFeed;
import app.upload.auth.BaseResponse;
import app.upload.auth.FailureResponse;
import app.upload.auth.SuccessResponse;
import braralia.UploadCallback;
import braralia.UploadTask;
import com.sun.net.httpserver.HttpServer;
import com.velreren.qyuploader.net.model.UploadLocation;
import com.velreren.qyuploader.net.model.UploadParams;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import uploadconfig.GlobalConfig2;

/**
 * The upload's first step: ParamRepo asks the upload-auth server (UploadAuthRequester, signed by
 * RequestSigner) for the upload parameters of a file, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParamRepoTest {
    private static final String APP_KEY = "publish";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final AtomicReference<String> query = new AtomicReference<>();
    private volatile String reply;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bifrost/v1/upload/auth/get_upload_params", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());

        // What UploadManager.configure and UploadManager.init do before an upload.
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig2.Instance.INSTANCE.init(new EnvInfo(app, "202", "2", "2_22_222", "qyid-1", "dfp-1",
                "mkey", "cookie-1", folder.getRoot().getPath(), "Pixel"));
        GlobalConfig2.Instance.INSTANCE.registerBusiness(APP_KEY, new ModuleSpecInfo("secret", "1.0", "u1"));
        LogPublisher.INSTANCE.startBusiness(APP_KEY);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty(AppConfig.SERVER_SETTING);
    }

    private BaseResponse<UploadParams> initUpload() {
        return ParamRepo.INSTANCE.initUpload(APP_KEY, new UploadLocation(31.2, 121.5), null, "f-9", 1234L, null);
    }

    @Test
    public void signedRequestGetsTheServersUploadParams() {
        reply = "{\"code\":\"A00000\",\"msg\":\"ok\",\"data\":\"{\\\"upload_type\\\":\\\"bifrost\\\","
                + "\\\"master\\\":{\\\"oss_type\\\":2,\\\"current_time\\\":1000,\\\"params\\\":{\\\"endpoint\\\":\\\"e\\\","
                + "\\\"bucket\\\":\\\"b\\\",\\\"object_id\\\":\\\"o-1\\\",\\\"file_id\\\":\\\"f-9\\\"}},\\\"parallel_upload\\\":1}\"}";

        BaseResponse<UploadParams> result = initUpload();

        assertTrue(result.toString(), result instanceof SuccessResponse);
        UploadParams params = ((SuccessResponse<UploadParams>) result).getSuccessData();
        assertNotNull(params);
        assertEquals("bifrost", params.getUploadType());
        assertEquals(2, params.getMasterNode().getOssType());
        assertEquals(1, params.getParallelUpload());

        String sent = query.get();
        assertTrue(sent, sent.contains("file_id=f-9"));
        assertTrue(sent, sent.contains("file_size=1234"));
        assertTrue(sent, sent.contains("app_key=" + APP_KEY));
        assertTrue(sent, sent.contains("authcookie=cookie-1"));
        assertTrue(sent, sent.contains("&sign="));
    }

    @Test
    public void refusalComesBackAsAFailureWithTheServersMessage() {
        reply = "{\"code\":\"B00007\",\"msg\":\"x\",\"data\":\"verify first\"}";

        BaseResponse<UploadParams> result = initUpload();

        assertTrue(result.toString(), result instanceof FailureResponse);
        assertEquals("B00007", result.getCode());
        assertEquals("verify first", result.getMsg());
    }

    /** A publish that passes the verification values from an earlier 102 result sends them with its request. */
    @Test
    public void verificationValuesGoWithThePublishRequest() throws Exception {
        reply = "{\"code\":\"B00006\",\"msg\":\"x\",\"data\":\"\"}";
        File video = folder.newFile("clip.mp4");
        Files.write(video.toPath(), "video-bytes".getBytes(StandardCharsets.UTF_8));

        new UploadTask().start(RuntimeEnvironment.getApplication(), APP_KEY, new PendingFeed(), video.getPath(),
                null, "fb-1", "tk-1", new UploadCallback() {
                    @Override public void onProgress(int stage, float progress) { }
                    @Override public void onFailure(int reason, String message) { }
                    @Override public void onError(int reason, String message) { }
                    @Override public void onFeedFinished(PendingFeed pendingFeed, int stage, boolean isSuccess, String filePath,
                            long elapsedTime, int speed, String errorMsg, String endpoint) { }
                    @Override public void onTokenReceived(String fallback, String token) { }
                    @Override public void onResult(PendingFeed pendingFeed) { }
                });

        String sent = query.get();
        assertNotNull(sent);
        assertTrue(sent, sent.contains("fallback=fb-1"));
        assertTrue(sent, sent.contains("token=tk-1"));
    }
}

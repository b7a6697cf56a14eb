package app.upload2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import app.http3.DefaultUserAgent;
import app.syvario.LogPublisher;
import app.upload.EnvInfo;
import app.upload.ModuleSpecInfo;
import bos.upload.BosTargetBucket;
import com.sun.net.httpserver.HttpServer;
import com.velreren.qyuploader.net.model.PutObjectResponse;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import net.gardanex.SdkException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import oss.client.Credentials;
import protocol.Protocol2;
import request.ProgressCallback;
import uploadconfig.GlobalConfig2;

/**
 * A cover's upload to the BOS object store: BosUploadRepo.putObject signs the PUT (BceHttpClient),
 * streams the bytes and checks the stored object's ETag against their MD5, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BosUploadRepoTest {
    private static final String BUSINESS = "publish";
    private static final byte[] COVER = "cover-image-bytes".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final AtomicReference<String> seen = new AtomicReference<>();
    private final AtomicReference<byte[]> stored = new AtomicReference<>();
    private volatile String etag;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + exchange.getRequestHeaders().getFirst("x-bce-security-token"));
            stored.set(exchange.getRequestBody().readAllBytes());
            exchange.getResponseHeaders().add("ETag", "\"" + etag + "\"");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig2.Instance.INSTANCE.init(new EnvInfo(app, "202", "2", "2_22_222", "qyid-1", "dfp-1",
                "mkey", "cookie-1", folder.getRoot().getPath(), "Pixel"));
        GlobalConfig2.Instance.INSTANCE.registerBusiness(BUSINESS, new ModuleSpecInfo("secret", "1.0", "u1"));
        LogPublisher.INSTANCE.startBusiness(BUSINESS);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String md5Hex(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private PutObjectResponse put(ProgressCallback callback) throws Exception {
        DefaultUserAgent config = new DefaultUserAgent();
        config.setCredentials(new Credentials("ak-1", "sk-1", "st-1"));
        config.setEndpoint("127.0.0.1:" + server.getAddress().getPort());
        config.setProtocol(Protocol2.HTTP);
        return BosUploadRepo.INSTANCE.putObject(BUSINESS, new BosTargetBucket("unused", "feeds"),
                "sc/cover.jpg", config, COVER, "image/jpeg", callback);
    }

    @Test
    public void coverIsSignedSentAndCheckedAgainstItsETag() throws Exception {
        etag = md5Hex(COVER);
        AtomicLong written = new AtomicLong();

        PutObjectResponse response = put((current, total) -> written.set(current));

        assertEquals(etag, response.getETag());
        assertArrayEquals(COVER, stored.get());
        assertEquals(COVER.length, written.get());
        String request = seen.get();
        assertTrue(request, request.startsWith("PUT /v1/feeds/sc/cover.jpg bce-auth-v1/ak-1/"));
        assertTrue(request, request.endsWith(" st-1"));
    }

    @Test
    public void anETagOfOtherBytesFailsTheUpload() throws Exception {
        etag = md5Hex("other".getBytes(StandardCharsets.UTF_8));
        try {
            put((current, total) -> { });
            fail("a stored object with another hash was accepted");
        } catch (SdkException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("integrity"));
        }
    }
}

package file.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** FileDownloader's download, rename and checksum steps against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderTest {
    private static final byte[] PAYLOAD = "resource-bytes".getBytes(StandardCharsets.UTF_8);
    private static final String PAYLOAD_MD5 = "03c28c647a159727886316f5b7cf06d5";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, PAYLOAD.length);
            exchange.getResponseBody().write(PAYLOAD);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private File download(String md5) {
        File target = new File(folder.getRoot(), "res.bin");
        DownloadTask task = new DownloadTask.DownloadTaskBuilder()
                .setFileId("http://127.0.0.1:" + server.getAddress().getPort() + "/f")
                .setFilePath(target.getPath())
                .setVerify(false, 1, md5)
                .build();
        FileDownloader.downloadFile(RuntimeEnvironment.getApplication(), task);
        return target;
    }

    @Test
    public void verifiedDownloadEndsAtItsPath() throws Exception {
        File target = download(PAYLOAD_MD5);
        assertArrayEquals(PAYLOAD, Files.readAllBytes(target.toPath()));
        assertFalse(new File(target.getPath() + ".cdf").exists());
        assertEquals(1, hits.get());
    }

    @Test
    public void checksumMismatchDownloadsAgainUpToSixTimes() {
        download("0123456789abcdef0123456789abcdef");
        assertEquals(6, hits.get());
    }

    @Test
    public void checksumMismatchLeavesNoFileAtItsPath() {
        assertFalse(download("0123456789abcdef0123456789abcdef").exists());
    }
}

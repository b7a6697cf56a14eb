package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The coroutine Downloader through File.syncDownload, against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {
    private static final byte[] PAYLOAD = "model-file".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/model.bin");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PAYLOAD.length : -1);
            if (found) {
                exchange.getResponseBody().write(PAYLOAD);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private boolean download(String path, File file) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return DownloadUtilsKtKt.syncDownload(file, url, new Downloader.DownloadOptions(false));
    }

    @Test
    public void downloadWritesTheFile() throws Exception {
        File file = new File(folder.getRoot(), "lib/model.bin");
        assertTrue(download("/model.bin", file));
        assertArrayEquals(PAYLOAD, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file.getPath() + ".muses.tmp").exists());
    }

    @Test
    public void missingFileFailsAndLeavesNothing() {
        File file = new File(folder.getRoot(), "gone.bin");
        assertFalse(download("/gone.bin", file));
        assertFalse(file.exists());
    }
}

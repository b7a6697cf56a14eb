package app.cube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import appdownload.HcdnCreatorHolder;
import com.sun.net.httpserver.HttpServer;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;
import download.core.TaskCallback;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/** A cube download against a local server, through the creator that the cube engine hands on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CubeDownloadTaskTest {
    private static final byte[] PAYLOAD = "cube-file-bytes".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f", exchange -> {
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

    private String[] run(File target) throws Exception {
        FileDownloadObject object = new FileDownloadObject(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/f", "res.bin", target.getPath());
        CubeDownloadTask task = new CubeDownloadTask(RuntimeEnvironment.getApplication(), object, null);
        CountDownLatch done = new CountDownLatch(1);
        String[] outcome = new String[1];
        task.setCallback(new TaskCallback<FileDownloadObject>() {
            public void onDownloading(FileDownloadObject t, long current) { }
            public void onAbort(FileDownloadObject t) { }
            public void onStart(FileDownloadObject t) { }
            public void onPause(FileDownloadObject t) { }
            public void onComplete(FileDownloadObject t) {
                outcome[0] = "complete";
                done.countDown();
            }
            public void onError(FileDownloadObject t, String errorInfo, boolean needRetry) {
                outcome[0] = errorInfo;
                done.countDown();
            }
        });
        task.start();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return outcome;
    }

    @Test
    public void downloadThroughTheEngineCompletes() throws Exception {
        HcdnCreatorHolder.getInstance(RuntimeEnvironment.getApplication())
                .onDownloaderCreated(new HCDNDownloaderCreator());
        File target = new File(folder.getRoot(), "res.bin");
        assertEquals("complete", run(target)[0]);
        assertArrayEquals(PAYLOAD, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void withoutAnEngineTheTaskFailsWith8007() throws Exception {
        HcdnCreatorHolder.getInstance(RuntimeEnvironment.getApplication()).onDownloaderCreated(null);
        assertEquals("8007", run(new File(folder.getRoot(), "res.bin"))[0]);
    }
}

package cdn.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.sun.net.httpserver.HttpServer;
import download.core.AbstractDownloadTask;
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

/** A CDN file download against a local server: fetched to name.cdf, size-checked, renamed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CdnDownloadTaskTest {
    private static final byte[] PAYLOAD = "cdn-file-bytes".getBytes(StandardCharsets.UTF_8);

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

    /** Runs a download of the path to the target; the error code it ended with, or null. */
    private String download(String path, File target, CdnDownloadTask[] taskOut) throws Exception {
        FileDownloadObject object = new FileDownloadObject(
                "http://127.0.0.1:" + server.getAddress().getPort() + path, "res.bin", target.getPath());
        object.getDownloadConfig().needVerify = true;
        CdnDownloadTask task = new CdnDownloadTask(RuntimeEnvironment.getApplication(), object, null);
        taskOut[0] = task;
        CountDownLatch done = new CountDownLatch(1);
        String[] error = new String[1];
        task.setCallback(new TaskCallback<FileDownloadObject>() {
            public void onDownloading(FileDownloadObject t, long current) { }
            public void onAbort(FileDownloadObject t) { }
            public void onStart(FileDownloadObject t) { }
            public void onPause(FileDownloadObject t) { }
            public void onComplete(FileDownloadObject t) {
                done.countDown();
            }
            public void onError(FileDownloadObject t, String errorInfo, boolean needRetry) {
                error[0] = errorInfo;
                done.countDown();
            }
        });
        assertEquals(AbstractDownloadTask.START_OK, task.start());
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return error[0];
    }

    @Test
    public void downloadEndsAtItsPathAndCompletes() throws Exception {
        File target = new File(folder.getRoot(), "dir/res.bin");
        CdnDownloadTask[] task = new CdnDownloadTask[1];
        assertEquals(null, download("/f", target, task));
        assertEquals(AbstractDownloadTask.STATUS_FINISHED, task[0].getStatus());
        assertArrayEquals(PAYLOAD, Files.readAllBytes(target.toPath()));
        assertFalse(new File(target.getPath() + ".cdf").exists());
    }

    @Test
    public void missingFileFailsWithTheHttpStatus() throws Exception {
        File target = new File(folder.getRoot(), "res.bin");
        CdnDownloadTask[] task = new CdnDownloadTask[1];
        assertEquals("10016-404", download("/missing", target, task));
        assertEquals(AbstractDownloadTask.STATUS_FAILED, task[0].getStatus());
        assertFalse(target.exists());
    }
}

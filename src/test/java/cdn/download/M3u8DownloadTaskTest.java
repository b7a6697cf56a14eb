package cdn.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

/** An HLS download against a local server: the playlist, then each of its segments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class M3u8DownloadTaskTest {
    private static final String PLAYLIST = "#EXTM3U\n#EXTINF:1,\nseg0.ts\n#EXTINF:1,\nseg1.ts\n#EXT-X-ENDLIST\n";

    /** A master playlist that names one nested playlist and no segments. */
    private static final String MASTER = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nindex.m3u8\n";
    /** Its last segment is shorter than its first. */
    private static final String SHORT_LAST = "#EXTM3U\n#EXTINF:1,\nseg0.ts\n#EXTINF:1,\ns1.ts\n#EXT-X-ENDLIST\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    private static byte[] segment(String name) {
        return ("segment-" + name).getBytes(StandardCharsets.UTF_8);
    }

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(3);
            byte[] body = name.equals("index.m3u8") ? PLAYLIST.getBytes(StandardCharsets.UTF_8)
                    : name.equals("master.m3u8") ? MASTER.getBytes(StandardCharsets.UTF_8)
                    : name.equals("short.m3u8") ? SHORT_LAST.getBytes(StandardCharsets.UTF_8) : segment(name);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void playlistAndSegmentsAreFetched() throws Exception {
        File target = new File(folder.getRoot(), "index.m3u8");
        FileDownloadObject object = new FileDownloadObject(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/v/index.m3u8", "index.m3u8", target.getPath());
        M3u8DownloadTask task = new M3u8DownloadTask(RuntimeEnvironment.getApplication(), object, null);
        CountDownLatch done = new CountDownLatch(1);
        task.setCallback(new TaskCallback<FileDownloadObject>() {
            public void onDownloading(FileDownloadObject t, long current) { }
            public void onAbort(FileDownloadObject t) { }
            public void onStart(FileDownloadObject t) { }
            public void onPause(FileDownloadObject t) { }
            public void onComplete(FileDownloadObject t) {
                done.countDown();
            }
            public void onError(FileDownloadObject t, String errorInfo, boolean needRetry) {
                done.countDown();
            }
        });

        task.start();
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(AbstractDownloadTask.STATUS_FINISHED, task.getStatus());
        assertEquals(PLAYLIST, new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        File dir = new File(folder.getRoot(), "index");
        assertArrayEquals(segment("seg0.ts"), Files.readAllBytes(new File(dir, "seg0.ts").toPath()));
        assertArrayEquals(segment("seg1.ts"), Files.readAllBytes(new File(dir, "seg1.ts").toPath()));
    }

    /** Downloads the playlist at the path to target and answers the task's status once it ends. */
    private int download(String path, File target) throws Exception {
        FileDownloadObject object = new FileDownloadObject(
                "http://127.0.0.1:" + server.getAddress().getPort() + path, target.getName(), target.getPath());
        M3u8DownloadTask task = new M3u8DownloadTask(RuntimeEnvironment.getApplication(), object, null);
        CountDownLatch done = new CountDownLatch(1);
        task.setCallback(new TaskCallback<FileDownloadObject>() {
            public void onDownloading(FileDownloadObject t, long current) { }
            public void onAbort(FileDownloadObject t) { }
            public void onStart(FileDownloadObject t) { }
            public void onPause(FileDownloadObject t) { }
            public void onComplete(FileDownloadObject t) {
                done.countDown();
            }
            public void onError(FileDownloadObject t, String errorInfo, boolean needRetry) {
                done.countDown();
            }
        });
        task.start();
        assertTrue("the download ends", done.await(30, TimeUnit.SECONDS));
        return task.getStatus();
    }

    @Test
    public void lastSegmentShorterThanTheFirstStillFinishes() throws Exception {
        assertEquals(AbstractDownloadTask.STATUS_FINISHED, download("/v/short.m3u8", new File(folder.getRoot(), "short.m3u8")));
        File dir = new File(folder.getRoot(), "short");
        assertArrayEquals(segment("s1.ts"), Files.readAllBytes(new File(dir, "s1.ts").toPath()));
    }

    @Test
    public void masterWithOneNestedPlaylistFetchesItsSegments() throws Exception {
        assertEquals(AbstractDownloadTask.STATUS_FINISHED, download("/v/master.m3u8", new File(folder.getRoot(), "master.m3u8")));
        File dir = new File(folder.getRoot(), "index");
        assertArrayEquals(segment("seg0.ts"), Files.readAllBytes(new File(dir, "seg0.ts").toPath()));
        assertArrayEquals(segment("seg1.ts"), Files.readAllBytes(new File(dir, "seg1.ts").toPath()));
    }
}

package download.appstore.gamedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import app.download5.DownloadManager;
import com.sun.net.httpserver.HttpServer;
import download5.DownloadInfo;
import java.io.File;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import storage.StorageUtils;
import org.velreren.android.corejar.model.Game;

/** The download service takes a game download (page 5): the game joins the download list with its name and address, and on wifi its file is fetched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    private static final byte[] APK = "game apk bytes".getBytes();

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apk/", exchange -> {
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
        app.notify.AppHelper.init(RuntimeEnvironment.getApplication());
        app.storage.StorageRegistry.init(RuntimeEnvironment.getApplication());
        // A device with room on its volume (found anew, as by a new process: an earlier test's app start left its own in the static list).
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 100000, 100000);
        StorageUtils.prepareStorage(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aGameDownloadIsListedAndFetched() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Game game = new Game();
        game.qipu_id = "g5";
        game.appName = "Game";
        game.appPackageName = "com.example.game5";
        game.appDownloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/game.apk";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("pageId", 5).putExtra("game", game).putExtra("serverid", "s1");

        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);

        assertEquals(game.appDownloadUrl, DownloadManager.getInstance().getTask("g5").getDownloadUrl());
        assertEquals("Game", DownloadManager.getInstance().getTask("g5").getName());
        DownloadInfo task = DownloadManager.getInstance().getTask("g5");
        for (int i = 0; i < 100 && !task.isDownloadComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertArrayEquals(APK, Files.readAllBytes(new File(task.getFilePath()).toPath()));
    }
}

package download.appstore.gamedownload;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import app.download5.DownloadManager;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.corejar.model.Game;

/** The download service takes a game download (page 5): the game joins the download list with its name and address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apk/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        app.notify.AppHelper.init(RuntimeEnvironment.getApplication());
        app.storage.StorageRegistry.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aGameDownloadIsListed() {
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
    }
}

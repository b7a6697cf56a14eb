package com.iqiyi.melmetor.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.notify.NotificationCenter;
import app.update.AppUpdateHandler;
import app.util4.ToastHelper;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.melmetor.R;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** The update download: the service fetches the new package from its URL, stores it, and installs it only when its signature is the app's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateServiceTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new ArrayList<>();
    private final List<Integer> events = new ArrayList<>();
    private final NotificationCenter.Observer observer = (id, args) -> events.add(id);
    private Application app;

    @Before
    public void startServer() throws Exception {
        server.handle("/melmetor.apk", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            answer(exchange, "not a signed package");
        });
        app = RuntimeEnvironment.getApplication();
        ToastHelper.setAppContext(app);
        LiveApplication2.filesDirPath = app.getFilesDir().getPath();
        AppUpdateHandler.instance = null;
        NotificationCenter.getInstance().addObserver(observer, R.id.UPDATE_SUCCESS);
        NotificationCenter.getInstance().addObserver(observer, R.id.UPDATE_FAILED);
    }

    @After
    public void stopServer() {
        NotificationCenter.getInstance().removeObserver(observer, R.id.UPDATE_SUCCESS);
        NotificationCenter.getInstance().removeObserver(observer, R.id.UPDATE_FAILED);
    }

    private void download(String path) throws Exception {
        Intent intent = new Intent(app, UpdateService.class).putExtra("download_url", server.url() + path);
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        await(() -> !events.isEmpty());
    }

    @Test
    public void storesTheDownloadAndInstallsNothingWhoseSignatureIsNotTheApps() throws Exception {
        download("/melmetor.apk");
        assertEquals("[GET /melmetor.apk]", requests.toString());
        assertEquals("[" + R.id.UPDATE_SUCCESS + "]", events.toString());
        File stored = new File(AppUpdateHandler.getInstance(app).getDownloadPath());
        assertEquals("not a signed package", new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10517));
    }

    @Test
    public void aFailedDownloadLeavesTheRetryNotification() throws Exception {
        download("/missing.apk");
        assertEquals("[" + R.id.UPDATE_FAILED + "]", events.toString());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10517);
        assertEquals("更新出错", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(false, AppUpdateHandler.getInstance(app).isDownloading());
    }
}

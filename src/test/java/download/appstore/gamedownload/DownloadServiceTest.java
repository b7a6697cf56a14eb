package download.appstore.gamedownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.apps.fw.FWApplication;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import app.db.DbTaskManager;
import app.download5.DownloadManager;
import com.sun.net.httpserver.HttpServer;
import download.notification.DownloadConfirmDialog;
import download.notification.DownloadNotification;
import download3.DeleteAppDialogActivity;
import download5.DownloadInfo;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.velreren.android.corejar.model.Game;
import storage.StorageUtils;
import testing.Ground;
import testing.InWindow;

/**
 * The game download plug-in as its host starts it: under its own Application, the service takes a game download
 * (page 5) from a local server with its notices, a tap on the notice pauses and resumes it, and the delete notice
 * asks first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FWApplication.class)
public class DownloadServiceTest {

    private static final byte[] APK = new byte[200_000];

    private HttpServer server;
    /** Each answer sends half its bytes, then waits for this before the rest. */
    private final CountDownLatch rest = new CountDownLatch(1);
    private final ExecutorService answers = Executors.newCachedThreadPool();
    private ServiceController<DownloadService> service;
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apk/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = APK.length - 1;
            if (range != null) {
                String[] ends = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(ends[0]);
                to = ends[1].isEmpty() ? to : Integer.parseInt(ends[1]);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream body = exchange.getResponseBody()) {
                int half = (to - from + 1) / 2;
                body.write(APK, from, half);
                body.flush();
                rest.await(20, TimeUnit.SECONDS);
                body.write(APK, from + half, to - from + 1 - half);
            } catch (Exception e) {
                // the downloader closed this answer: it paused
            }
        });
        server.setExecutor(answers);
        server.start();
        // A device on wifi with room on its volume (found anew, as by a new process: an earlier test's start left its own).
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 100000, 100000);
        StorageUtils.storageItems = new ArrayList<>();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopServer() {
        rest.countDown();
        pages.forEach(page -> page.pause().stop().destroy());
        if (service != null) {
            service.destroy();
        }
        server.stop(0);
        answers.shutdownNow();
        // The notices, the plug-in and its database thread keep the first context they are given for the process; the
        // next test's start is a new process's.
        DownloadNotification.instance = null;
        FWApplication.instance = null;
        DbTaskManager.instance = null;
    }

    @Test
    public void aGameDownloadsWholeWithItsNoticesAndATapPausesAndResumesIt() throws Exception {
        DownloadInfo task = startDownload();
        Notification notice = waitForNotice(task, "下载中");
        assertNotEquals(0, notice.getSmallIcon().getResId());

        tap(notice);
        waitFor(() -> task.getStatus() == 0);
        assertEquals("已暂停下载，点击继续", text(waitForNotice(task, "已暂停")));
        Thread.sleep(1000); // the user's second tap comes a moment later, once the stopped fetch has wound down
        rest.countDown();
        tap(notice(task));
        waitFor(task::isDownloadComplete);

        assertArrayEquals(APK, Files.readAllBytes(new File(task.getFilePath()).toPath()));
        assertTrue(text(waitForNotice(task, "已完成下载")).startsWith("已完成下载"));
    }

    @Test
    public void theDeleteNoticeAsksAndOnly确定DeletesTheGameAndItsFile() throws Exception {
        rest.countDown();
        DownloadInfo task = startDownload();
        waitFor(task::isDownloadComplete);
        File file = new File(task.getFilePath());

        DownloadConfirmDialog dialog = askToDelete(task);
        assertEquals("确认删除安装包《Game》吗？", dialog.titleView.getText().toString());
        assertEquals("", Ground.unread(dialog.getWindow().getDecorView()));
        assertEquals("取消", dialog.cancelButton.getText().toString());
        InWindow.tap(dialog.cancelButton);
        assertEquals(task, DownloadManager.getInstance().getTask("5005"));
        assertTrue(file.exists());

        // The phone's back closes the card, and nothing of the page stays on the screen: no title, no ground, no dimming.
        dialog = askToDelete(task);
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        DeleteAppDialogActivity left = (DeleteAppDialogActivity) pages.get(pages.size() - 1).get();
        View page = left.getWindow().getDecorView();
        ArrayList<View> words = new ArrayList<>();
        page.findViewsWithText(words, left.getTitle(), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, words.size());
        assertEquals(PixelFormat.TRANSPARENT, page.getBackground().getOpacity());
        assertEquals(0, left.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        assertEquals(task, DownloadManager.getInstance().getTask("5005"));

        dialog = askToDelete(task);
        assertEquals("确定", dialog.okButton.getText().toString());
        InWindow.tap(dialog.okButton);
        idle();
        assertNull(DownloadManager.getInstance().getTask("5005"));
        waitFor(() -> !file.exists()); // the database thread deletes the record, then the file
    }

    private DownloadInfo startDownload() throws Exception {
        Game game = new Game();
        game.qipu_id = "5005";
        game.appName = "Game";
        game.appPackageName = "com.example.game5";
        game.appDownloadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/game.apk";
        service = Robolectric.buildService(DownloadService.class, new Intent(RuntimeEnvironment.getApplication(),
                DownloadService.class).putExtra("pageId", 5).putExtra("game", game).putExtra("serverid", "s1"));
        service.create().startCommand(0, 1);
        DownloadInfo task = DownloadManager.getInstance().getTask("5005");
        assertEquals(game.appDownloadUrl, task.getDownloadUrl());
        assertEquals("Game", task.getName());
        return task;
    }

    /** The host's part: its transfer page hands the notice's extras on to the plug-in's service. */
    private void tap(Notification notice) {
        Intent tapped = shadowOf(notice.contentIntent).getSavedIntent();
        service.withIntent(new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtras(tapped.getExtras())).startCommand(0, 2);
        idle();
    }

    private DownloadConfirmDialog askToDelete(DownloadInfo task) {
        service.withIntent(new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("notificationMark", true).putExtra("gameid", task.getId()).putExtra("viewType", "1"))
                .startCommand(0, 3);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeleteAppDialogActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DeleteAppDialogActivity> page = Robolectric.buildActivity(DeleteAppDialogActivity.class, started).setup();
        pages.add(page);
        return (DownloadConfirmDialog) ShadowDialog.getLatestDialog();
    }

    private Notification notice(DownloadInfo task) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(DownloadNotification.getInstance(null).toNotificationId(task.getId()));
    }

    private Notification waitForNotice(DownloadInfo task, String words) throws Exception {
        waitFor(() -> notice(task) != null && text(notice(task)).startsWith(words));
        return notice(task);
    }

    private static String text(Notification notice) {
        return String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Android service driven by start intents. onCreate stores itself in FWApplication.instance,
 * queues a background copy of the store database from the directory given by
 * StoragePaths.getGameCenterDir into the app's database directory, and sets up OkHttpManager and
 * AppDownloadManager. Each onStartCommand logs version info, then routes the intent by its extras:
 * an entrance string goes to EntranceController, a notification flag to
 * DownloadNotificationHandler, and otherwise pageId 19 reports a game's status and 5 downloads it
 * through GameDownloader. onDestroy releases the DownloadManager singleton.
 */
package download.appstore.gamedownload;

import android.app.Service;
import android.apps.fw.FWApplication;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import app.notify.ThreadPools;

import app.download2.DownloadUtils;
import app.download2.StoragePaths;

import app.log5.FwLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.velreren.android.corejar.model.Game;
import org.velreren.pluginlibrary.utils.ContextUtils;

import appdownload.AppDownloadManager;
import store.StoreDatabase;
import app.download.OkHttpManager;
import app.download.entrance.DownloadNotificationHandler;
import app.download.entrance.EntranceController;
import app.download5.DownloadManager;
import game.download.GameDownloader;

/**
 * Service that receives the game and app download requests.
 */
public class DownloadService extends Service {

    public static final String TAG = DownloadService.class.getName();

    /**
     * Created and initialised in onCreate with this service; null before that.
     */
    public AppDownloadManager analytics;

    /**
     * 将AppStore数据库从旧目录复制到context.getDatabasePath下，并删除旧数据库文件
     */
    public void migrateLegacyDatabase(Context context) {
        // onCreate passes FWApplication.instance, which is set just before the task is queued.
        if (context == null) {
            return;
        }

        String databaseName = StoreDatabase.getDatabaseName();

        // The old path is built by string concatenation; the new one comes from
        // Context.getDatabasePath, the app's private database directory.
        String oldDBFilepath = StoragePaths.getGameCenterDir().getAbsolutePath() + "/" + databaseName;
        File newDBFilepath = context.getDatabasePath(databaseName);
        FwLogger.logTagged(TAG,  "oldDBFilepath: " + oldDBFilepath + "; newDBFilepath: " + newDBFilepath.getAbsolutePath());
        File oldDBFile = new File(oldDBFilepath);
        // With no old file there is nothing to migrate, so every run after the old file is deleted
        // stops here.
        if (!oldDBFile.exists()) {
            FwLogger.logTagged(TAG, "old database not exists.");
            return;
        }

        try {
            // The parent directory may be absent, so it is created first; the mkdirs result is
            // unchecked, and a failure shows when the output stream opens, taking the failure
            // branch below.
            if (!newDBFilepath.getParentFile().exists()) {
                //noinspection ResultOfMethodCallIgnored
                newDBFilepath.getParentFile().mkdirs();
            }

            // An existing target is never overwritten, so data already in the new database is
            // kept.
            if (newDBFilepath.exists()) {//新版本已经创建，删除旧版本即可
                //noinspection ResultOfMethodCallIgnored
                oldDBFile.delete();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FwLogger.logTagged(TAG, "create new database failed: " + e.getMessage());
            return;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        boolean copied = false;
        try {
            inputStream = new FileInputStream(oldDBFile);
            outputStream = new FileOutputStream(newDBFilepath);
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            copied = true;
            FwLogger.logTagged(TAG, "copy database true");
        } catch (Exception ex) {
            ex.printStackTrace();
            FwLogger.logTagged(TAG, "copy database failed");
        } finally {
            // Each stream is closed in its own try, so a failure closing one still closes the
            // other. The old file is then deleted only if the copy succeeded; otherwise the partial
            // copy is removed so the migration can run again.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (copied) {
                //noinspection ResultOfMethodCallIgnored
                oldDBFile.delete();
            } else {
                //noinspection ResultOfMethodCallIgnored
                newDBFilepath.delete();
            }
        }
    }

    /**
     * 打印gameCenter版本号和fw版本信息
     */
    public void logVersionInfo() {
        // Catches Error as well as Exception, so a failure reading package or host data only
        // prints a stack trace and does not stop onStartCommand.
        try {
            String fwVersion = ContextUtils.getPluginPackageInfo(this).versionName;
            FwLogger.logInfoTagged(TAG,"fw版本号：" + fwVersion);
            FwLogger.logInfoTagged(TAG, "getGameCenterVersion: result: " + DownloadUtils.getHostPluginData());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FwLogger.logInfoTagged(TAG, "------------------>onCreate");
        // Must be set before queuing the migration, because the task reads FWApplication.instance rather
        // than this.
        FWApplication.instance = this;
        //将存在文件夹中的数据库，转移到context.getDatabasePath下
        ThreadPools.WORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                migrateLegacyDatabase(FWApplication.instance);
            }
        });
        OkHttpManager.init(10, 10, 10, this);
        // Nothing in onCreate waits for the queued migration to finish.
        analytics = new AppDownloadManager();
        analytics.init(this);

    }

    @Override
    public void onDestroy() {
        FwLogger.logTagged( TAG, "onDestroy");
        DownloadManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FwLogger.logInfoTagged(TAG, "------------------>onStartCommand");
        // A null intent can arrive when the system restarts the service; it gets the default
        // result without routing.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // 每次接收到数据的时候打印下gameCenter和fw版本。
        logVersionInfo();
        Bundle bundle = intent.getExtras();
        // Without extras no branch runs and the default result is returned.
        if (bundle != null) {
            // 判断启动入口判断，决定插件要处理的具体流程。

            // new entrance
            String newTransferData = intent.getStringExtra("plugin_intent_jump_extra");
            FwLogger.logInfoTagged(TAG, "newTransferData = " + newTransferData);
            // A non-empty "plugin_intent_jump_extra" string takes priority: the whole intent goes
            // to EntranceController and no other extra is checked.
            if (!TextUtils.isEmpty(newTransferData)) {
                EntranceController.getInstance().handleEntrance(newTransferData, intent);
                return super.onStartCommand(intent, flags, startId);
            }

            // notification entrance
            boolean notificationMark = intent.getBooleanExtra("notificationMark", false);
            String gameid = bundle.getString("gameid");
            FwLogger.logInfoTagged(TAG, "gameid=" + gameid);
            FwLogger.logInfoTagged(TAG, "notificationMark = " + notificationMark);
            // A true "notificationMark" hands the "gameid" and "viewType" extras to the
            // notification handler and skips the page routing.
            if (notificationMark) {
                String viewType = intent.getStringExtra("viewType");
                FwLogger.logInfoTagged(TAG, "viewType = " + viewType);
                DownloadNotificationHandler.getInstance().handleNotification(gameid, viewType);
                return super.onStartCommand(intent, flags, startId);
            }
            // default entrance
            int pageid = bundle.getInt("pageId");
            int app_pt = bundle.getInt("app_pt");
            String partner = bundle.getString("partner");
            String serverid = bundle.getString("serverid");
            Game game = intent.getParcelableExtra("game");

            FwLogger.logInfoTagged(TAG, "pageid=" + pageid);
            // Only pageId 19 and 5 act, and both need a "game" extra; getInt gives 0 for a missing
            // key, which, like any other value, falls through to the default result.
            switch (pageid) {

                case 19:
                    if (game == null) {
                        return super.onStartCommand(intent, flags, startId);
                    }
                    GameDownloader.reportGameStatus(this, game);
                    break;
                case 5:
                    if (game == null) {
                        return super.onStartCommand(intent, flags, startId);
                    }
                    FwLogger.logInfoTagged(TAG, "game tunnel data=" + game.tunnelData);
                    // A missing app_pt arrives as 0 and missing serverid or partner as null.
                    FwLogger.logInfoTagged(TAG, "serverid=" + serverid + "/app_pt=" + app_pt + "/partner=" + partner);
                    GameDownloader.downloadGame(this, game, serverid, app_pt, partner);
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * @see Service#onBind(Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only through start intents.
        return null;
    }
}

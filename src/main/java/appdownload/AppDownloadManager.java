/*
 * Starts the download service side. init creates the database, the scheduler and its record list,
 * then loads the saved download tasks and hands each one on according to its state. Loading runs
 * through a database query whose callback fixes stored statuses, merges in tasks from the config
 * file, drops expired packages and dispatches the rest. Only then is initialized set and
 * ServerInitNotifier's listeners told. Expired temp files on disk are swept in the same pass, and
 * package names are synced on a background thread.
 */
package appdownload;

import android.apps.fw.FWApplication;
import android.content.Context;

import app.collection.ListenerList;
import config.AppConfig;
import app.constants.AppConstants2;
import app.db.DbTask;
import app.db.DbTaskManager;
import app.db.DeleteTask;
import app.db.InsertTask;
import app.db.QueryTask;
import app.download.PackageNameSyncTask;
import app.download2.ApkManager;
import app.download2.DownloadUtils;
import app.download2.StoragePaths;
import app.download2.TransferUtils;
import download5.DownloadInfo;
import app.download7.DownloadManager;
import app.download9.GameDownloadDeliver;
import app.log5.FwLogger;
import app.notify.ThreadPools;
import device.util.PreferenceStore;
import plugin.PluginUtils;
import store.StoreDatabase;

import download.appstore.gamedownload.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

public class AppDownloadManager {

    public final String tag = AppDownloadManager.class.getSimpleName();

    public ListenerList recordStore;
    public DownloadManager scheduler;

    public DownloadService downloadService;

    /**
     * Static, so it is shared by every instance. It turns true only after a successful load in
     * initDownloadAppData and is never reset here.
     */
    public static boolean initialized;


    public final List<DownloadInfo> cleanExpiredApps(List<DownloadInfo> appInfos) {
        // Works on a copy, so entries can be removed from the result while the given list is being
        // iterated.
        List<DownloadInfo> result = new LinkedList<>(appInfos);
        // 比较时间
        int clearGamePackageDay = PluginUtils.getIntPreference("fw_cl_int", 0);
        int clearAdPackageDay = PluginUtils.getIntPreference("fw_ad_cl_int", 0);

        FwLogger.logTagged(tag, "fw_cl_int: " + clearGamePackageDay);
        FwLogger.logTagged(tag, "fw_ad_cl_int: " + clearAdPackageDay);

        for (DownloadInfo appInfo : appInfos) {
            if (clearGamePackageDay <= 0) {
                FwLogger.logTagged(tag, "fw_cl_int: " + clearGamePackageDay);
                continue;
            }
            // 比较时间,决定删除文件
            File file = new File(appInfo.getFilePath());
            // Falls back to the same path with ".fbm" appended. An entry with neither file is
            // kept.
            if (!file.exists()) {
                file = new File(appInfo.getFilePath() + ".fbm");
            }
            if (!file.exists()) {
                continue;
            }
            Long lastModifiedTime = file.lastModified();

            // 删除过期的已下载游戏包
            if ("2".equals(appInfo.getSourceType()) && appInfo.isDownloadComplete() && (System.currentTimeMillis() - lastModifiedTime >= clearGamePackageDay * 24 * 60 * 60 * 1000L)) {
                FwLogger.logTagged(tag, "delete game app: " + appInfo.toString());
                DbTaskManager.getInstance().enqueue(new InsertTask(appInfo, null));
                result.remove(appInfo);
            }
            // 删除非game  package
            if (!"2".equals(appInfo.getSourceType()) && (System.currentTimeMillis() - lastModifiedTime >= clearAdPackageDay * 24 * 60 * 60 * 1000L)) {
                FwLogger.logTagged(tag, "delete not game app: " + appInfo.toString());
                DbTaskManager.getInstance().enqueue(new InsertTask(appInfo, null));
                result.remove(appInfo);
            }
        }

        // direct delete hcdn tmp_file
        try {
            // This sweep runs even when fw_cl_int is 0 or less; with 0 it deletes every .fbm and
            // .pmv file in the directory that is not dated in the future. Any exception, including
            // iterating a null listing, ends the sweep and is printed.
            File gcmLite = StoragePaths.getGameCenterDir();
            if (gcmLite.exists() && !gcmLite.isFile()) {
                File[] files = gcmLite.listFiles();
                for (File file : files) {
                    if (System.currentTimeMillis() - file.lastModified() >= clearGamePackageDay * 24 * 60 * 60 * 1000L) {
                        if (file.getName().endsWith(".fbm") || file.getName().endsWith(".pmv")) {
                            file.delete();
                            FwLogger.logTagged(tag, "delete hcdn tmp_file: " + gcmLite.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Only entries read from the database pass through here. Config-file entries are appended
     * afterwards and keep their own statuses.
     */
    public void fixStatuses(List<DownloadInfo> downloadInfos) {

        if (downloadInfos == null || downloadInfos.size() == 0) {
            return;
        }
        for (int i = 0; i < downloadInfos.size(); i++) {
            DownloadInfo downloadInfo = downloadInfos.get(i);
            // A missing file path is filled by initFilePath before any status is checked.
            if (downloadInfo.getFilePath() == null) {
                downloadInfo.initFilePath();
            }

            if (downloadInfo.getStatus() == 5) {
                downloadInfo.setStatus(2);
            }

            // This check runs after the 5-to-2 change, so only entries already at -1 in modeOne
            // move to 3.
            if ((downloadInfo.getAutoUpdateMode() == AppConstants2.modeOne)
                    && (downloadInfo.getStatus() == -1)) {
                downloadInfo.setStatus(3);
            }

        }
    }

    /**
     * Order matters here. The database exists before the query, and recordStore is built before
     * the scheduler that receives it. initDownloadAppData comes after both because its callback
     * uses them through dispatchDownloads.
     */
    public void init(DownloadService downloadService) {
        FwLogger.logTagged(tag, "init");
        this.downloadService = downloadService;
        // Both GameDownloadDeliver context fields point at the service.
        GameDownloadDeliver.context = GameDownloadDeliver.appContext = this.downloadService;
        StoreDatabase.createDatabase(downloadService);
        AppConfig.userAgent = System.getProperty("http.agent");
        recordStore = new ListenerList();
        scheduler = new DownloadManager(downloadService, recordStore);
        scheduler.init();
        ChargeInterceptor.getInstance().init(downloadService);
        initDownloadAppData(downloadService);
        // The player and offline status preferences are reset to 0 on every init.
        PreferenceStore.getInstance(FWApplication.instance).putInt("player_status", 0);
        PreferenceStore.getInstance(FWApplication.instance).putInt("offline_status", 0);
    }

    public void initDownloadAppData(final Context context) {
        FwLogger.logTagged(tag, "initDownloadAppDatas");

        // 从数据库和配置文件中读取下载任务列表
        QueryTask task = new QueryTask(new DbTask.TaskCallback() {
            @Override
            public void onResult(int resultCode, Object param) {
                // Only result code 1003 with a non-null list is processed. Any other result, or an
                // exception thrown inside, leaves initialized false and notifies no listener.
                if (resultCode == 1003 && param != null) {
                    try {
                        @SuppressWarnings("unchecked")
                        List<DownloadInfo> dbDownloadInfoList = (List<DownloadInfo>) param;

                        FwLogger.logTagged(tag, "data size of the database: " + dbDownloadInfoList.size());

                        List<DownloadInfo> appInfos = TransferUtils.loadTasks();
                        if (appInfos != null) {
                            FwLogger.logTagged(tag, "data size of the config file: " + appInfos.size());
                        } else {
                            FwLogger.logTagged(tag, "data size of the config file: 0");
                        }
                        // 数据库中的状态需要矫正，再与配置文件合并。
                        List<DownloadInfo> list = new ArrayList<>();
                        list.addAll(dbDownloadInfoList);
                        fixStatuses(list);
                        if (appInfos != null) {
                            list.addAll(appInfos);
                        }
                        List<DownloadInfo> filtedList = cleanExpiredApps(list);
                        dispatchDownloads(filtedList, context);
                        initialized = true;
                        ServerInitNotifier.getInstance().notifyInitComplete();

                    } catch (Exception e) {
                        FwLogger.logInfo(e.getMessage());
                    }

                }
            }
        });
        DbTaskManager.getInstance().enqueue(task);

        // Runs on a cached thread pool alongside the query, not after it.
        ThreadPools.CACHED_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                PackageNameSyncTask.getInstance().syncPackageNames("https://store.example/file/appPackages.zip");
            }
        });

    }

    /**
     * Sorts each entry into one path. scheduler.startTasks receives only incomplete entries with a
     * valid URL, and it is called after the collected ad beans have been sent to the host.
     */
    public final void dispatchDownloads(List<DownloadInfo> downloadInfos, Context context) {
        List<DownloadInfo> adAppsList = new ArrayList<>();
        List<DownloadInfo> installedAppList = new ArrayList<>();
        ArrayList<AdAppDownloadBean> adAppDownloadBeans = new ArrayList<>();

        for (int i = 0; i < downloadInfos.size(); i++) {
            DownloadInfo downloadInfo = downloadInfos.get(i);

            // 安装应用
            if (downloadInfo.getVersionCode() == 1) {
                scheduler.handleDownloadedTask(downloadInfo);
                installedAppList.add(downloadInfo);
            } else {
                // 已下载完成的任务：APK 文件缺失或应用未安装时单独处理
                if (downloadInfo.isDownloadComplete()) {
                    // Example: a complete entry with status 6 whose package is installed fails
                    // both checks, so it is added to recordStore and a DeleteTask is queued. With
                    // status 6 and the package not installed, an InsertTask is queued instead.
                    if (!ApkManager.isApkFileExists(downloadInfo.getFilePath()) && downloadInfo.getStatus() != 6) {
                        DbTaskManager.getInstance().enqueue(new InsertTask(downloadInfo, null));
                    } else {
                        if (downloadInfo.getStatus() == 6
                                && !ApkManager.isPackageInstalled(context, downloadInfo.getPackageName())) {
                            DbTaskManager.getInstance().enqueue(new InsertTask(downloadInfo, null));
                        } else {
                            recordStore.add(downloadInfo);
                            DbTaskManager.getInstance().enqueue(new DeleteTask(downloadInfo, null));
                            // Only entries with downloadType 2 get an ad bean, both for the
                            // finished records here and for the tasks about to start below.
                            if (downloadInfo.getDownloadType() == 2) {
                                adAppDownloadBeans.add(DownloadUtils.toAdDownloadBean(downloadInfo));
                            }
                        }
                    }
                } else {
                    // 附加验证URL区域
                    if (!scheduler.isUrlValid(downloadInfo)) {
                        // A failed URL check marks the entry -1, reports the start failure and
                        // queues an InsertTask; the entry is not started.
                        downloadInfo.setStatus(-1);
                        GameDownloadDeliver.startDownloadFailed(downloadInfo);
                        DbTaskManager.getInstance().enqueue(new InsertTask(downloadInfo, null));
                    } else {
                        adAppsList.add(downloadInfo);
                        if (downloadInfo.getDownloadType() == 2) {
                            adAppDownloadBeans.add(DownloadUtils.toAdDownloadBean(downloadInfo));
                        }
                    }
                }
            }
        }
        scheduler.sendAdAppsToHost(adAppDownloadBeans);
        scheduler.startTasks(adAppsList);
    }
}

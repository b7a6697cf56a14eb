/*
 * Shows Android status-bar notifications for app downloads and passes the completion event to
 * registered callbacks. One shared instance from getInstance holds two reusable DownloadConnection
 * builders: builder for in-progress notifications with a progress bar, and finishBuilder for the
 * other states. The show methods return early for auto-update or install-flagged downloads.
 * Otherwise they pick a status text and hand off to showNotification or showProgressNotification,
 * which fill the matching builder, attach a PendingIntent and post under an id that
 * toNotificationId derives from the download id. Because that id stays the same for a download,
 * each new state replaces the previous notification, and cancelNotification removes it.
 */
package download.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.apps.fw.FWApplication;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.log5.FwLogger;
import app.download5.DownloadManager;
import app.download2.ApkManager;
import download5.DownloadInfo;
import update.AutoUpdateMode;
import game.download.GameDownloader;

import downloader.DownloadConnection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velreren.pluginlibrary.utils.ContextUtils;

public class DownloadNotification {
    public static DownloadNotification instance = null;
    public final long constantId = 1234567890L;
    public Context context;
    /**
     * Reused for every download: each call overwrites its fields before build(), so it keeps no
     * per-download state between calls.
     */
    public DownloadConnection builder;
    public DownloadConnection finishBuilder;
    public NotificationManager notificationManager;
    public PendingIntent defaultIntent;
    public String downloadingChannelId = "appDownloadingChannelId";
    public String groupId = "appDownloadGroupId";
    public String downloadingTitle = "应用或游戏下载中";
    public String groupName = "应用或游戏下载";
    public String finishChannelId = "appDownloadFinishChannelId";
    public String finishTitle = "应用或游戏下载完成";
    /**
     * Set by buildContentIntent to the package of the last finished APK that passed validation.
     */
    public String pendingPackageName = "";
    /**
     * Listeners notified by completeDownload; when the list is empty, completion falls back to
     * DownloadManager.refreshTask.
     */
    public List<DownloadCallback> callbacks = new ArrayList();
    public String lastText = "";

    /**
     * The channel group and both channels are created before the builders, because on API 26 and
     * above each builder is bound to a channel id. Any failure in that block falls back to
     * channel-less builders, so construction still succeeds.
     */
    public DownloadNotification(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This wraps an empty Intent and is applied only by showDeleted.
        this.defaultIntent = PendingIntent.getActivity(context, 0, new Intent(), 134217728);
        try {
            FwLogger.logTagged("DownloadNotification", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannelGroup group = new NotificationChannelGroup(groupId, groupName);
                this.notificationManager.createNotificationChannelGroup(group);
                createChannel(downloadingChannelId, downloadingTitle, groupId);
                createChannel(finishChannelId, finishTitle, groupId);
                builder = new DownloadConnection(context, downloadingChannelId);
                finishBuilder = new DownloadConnection(context, finishChannelId);
            } else {
                builder = new DownloadConnection(context);
                finishBuilder = new DownloadConnection(context);
            }
        } catch (Throwable e) {
            FwLogger.logTagged("DownloadNotification", "create channel id failed");
            e.printStackTrace();
            builder = new DownloadConnection(context);
            finishBuilder = new DownloadConnection(context);
        }
    }

    /**
     * Lazily creates the singleton, and synchronized means concurrent first calls build only one
     * instance. The context from the first call is kept, and later arguments are ignored.
     */
    public synchronized static DownloadNotification getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadNotification(context);
        }

        return instance;
    }

    public void release() {

    }

    public void cancelNotification(DownloadInfo info) {
        // Uses the same id mapping as posting, so it removes whatever notification is showing for
        // this download.
        this.notificationManager.cancel(toNotificationId(info.getId()));
    }

    public void completeDownload(DownloadInfo downloadInfo) {
        // Auto-update downloads and those with install flag 1 get no completion handling here,
        // only a log line.
        if (downloadInfo.getAutoUpdateMode() == AutoUpdateMode.AUTO || downloadInfo.getInstallFlag() == 1) {
            FwLogger.logTagged("DownloadNotification", "completeDownload getDownloadAutoUpdate = TRUE_INT");
        } else {
            // Missing package name and version are filled in from the APK file before any callback
            // sees the info.
            DownloadInfo realDownloadInfo = this.verifyApkInfo(downloadInfo);
            if (this.callbacks != null && this.callbacks.size() != 0) {
                FwLogger.logErrorTagged("DownloadNotification", "callbacks.size(): " + this.callbacks.size());
                Iterator iterator = this.callbacks.iterator();
                while (iterator.hasNext()) {
                    DownloadCallback callback = (DownloadCallback) iterator.next();
                    FwLogger.logErrorTagged("DownloadNotification", "completeDownload--------->callback class: " + callback.getClass().getSimpleName());
                    callback.onComplete(realDownloadInfo);
                }
            } else {
                // With no listener registered, the task is refreshed in DownloadManager instead,
                // so the manager still receives the updated info.
                FwLogger.logErrorTagged("DownloadNotification", "callbacks == null || callbacks.size() == 0");
                DownloadManager.getInstance().refreshTask(realDownloadInfo);
            }

            // The red-dot broadcast is sent for source type "2" only, and before the notification
            // is posted.
            if ("2".equals(realDownloadInfo.getSourceType())) {
                this.sendInstallRedDot();
            }

            showNotification(realDownloadInfo, "已完成下载，点击安装");
        }
    }

    public void showStart(DownloadInfo info) {
        if (info.getAutoUpdateMode() == AutoUpdateMode.AUTO || info.getInstallFlag() == 1) {
            return;
        }
        showNotification(info, "开始下载");
    }

    public void showWaiting(DownloadInfo info) {
        if (info.getAutoUpdateMode() == AutoUpdateMode.AUTO || info.getInstallFlag() == 1) {
            return;
        }
        showNotification(info, "等待下载中，点击开始下载");
    }

    public void showProgress(DownloadInfo info) {
        if (info.getAutoUpdateMode() == AutoUpdateMode.AUTO || info.getInstallFlag() == 1) {
            return;
        }
        int progress = info.getProgressPercent();
        // A status of 2 or a full 100% is shown as a plain notification without a progress bar.
        // Anything else uses the progress builder; for example, 42% gives a bar at 42 of 100 and
        // puts 42 into the text.
        if (info.getStatus() == 2 || progress == 100) {
            showNotification(info, "下载完成");
        } else {
            showProgressNotification(info, "下载中:" + progress + "%，点击暂停");
        }
    }

    public void showPaused(DownloadInfo info) {
        if (info.getAutoUpdateMode() == AutoUpdateMode.AUTO || info.getInstallFlag() == 1) {
            return;
        }

        // Status 3 reuses the waiting text, and any other paused status gets the resume text.
        showNotification(info, info.getStatus() == 3 ? "等待下载中，点击开始下载" : "已暂停下载，点击继续");
    }

    public void showFailed(DownloadInfo info) {
        if (info.getAutoUpdateMode() == AutoUpdateMode.AUTO || info.getInstallFlag() == 1) {
            return;
        }

        showNotification(info, "下载失败");
    }

    public void showDeleted(DownloadInfo info) {
        if (info.getAutoUpdateMode() == AutoUpdateMode.AUTO || info.getInstallFlag() == 1) {
            return;
        }

        this.builder.setContentIntent(this.defaultIntent);
        showNotification(info, "已删除");
    }

    /**
     * Posts a notification without a progress bar through finishBuilder. Tapping opens the install
     * path from buildContentIntent once the download is complete, and otherwise the plugin page
     * with view type "2". Exceptions from resource lookup or building are printed, and the
     * notification is skipped.
     */
    public final void showNotification(DownloadInfo downloadInfo, String text) {
        if (context != null && downloadInfo != null) {
            String info = downloadInfo.getName();
            try {
                finishBuilder.setOngoing(true).setContentTitle(info).setContentText(text).setSubText(info + " " + text).setOnlyAlertOnce(false).setAutoCancel(true).setWhen(System.currentTimeMillis());
                finishBuilder.setSmallIcon(ContextUtils.getHostResourceTool(context).getResourceIdForDrawable("iqiyi_notification_small_icon"));
                Resources resources = ContextUtils.getOriginalContext(context).getResources();
                finishBuilder.setLargeIcon(BitmapFactory.decodeResource(resources, ContextUtils.getHostResourceTool(context).getResourceIdForDrawable("qiyi_icon")));
                if (downloadInfo.isDownloadComplete()) {
                    finishBuilder.setContentIntent(this.buildContentIntent(downloadInfo));
                } else {
                    finishBuilder.setContentIntent(this.buildPluginIntent(downloadInfo.getId(), "2"));
                }

                // The first builder used for a download stays attached to it, and later calls
                // leave an existing connection unchanged.
                if (downloadInfo.getConnection() == null) {
                    downloadInfo.setConnection(finishBuilder);

                }
                this.postNotification(toNotificationId(downloadInfo.getId()), finishBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FwLogger.logErrorTagged("DownloadNotification", "context is null || mDownloadGame == null");
        }
    }

    /**
     * Same flow as showNotification but on the separate progress builder. Alerts are limited to
     * the first post so that frequent progress updates stay silent, the bar is determinate out of
     * 100, and there is no sub text.
     */
    public final void showProgressNotification(DownloadInfo downloadInfo, String text) {
        if (context != null && downloadInfo != null) {
            String info = downloadInfo.getName();
            try {
                builder.setOngoing(true).setWhen(System.currentTimeMillis()).setContentTitle(info).setContentText(text).setSubText(null).setOnlyAlertOnce(true).setProgress(100, downloadInfo.getProgressPercent(), false).setAutoCancel(true);
                builder.setSmallIcon(ContextUtils.getHostResourceTool(context).getResourceIdForDrawable("iqiyi_notification_small_icon"));
                Resources resources = ContextUtils.getOriginalContext(context).getResources();
                builder.setLargeIcon(BitmapFactory.decodeResource(resources, ContextUtils.getHostResourceTool(context).getResourceIdForDrawable("qiyi_icon")));
                builder.setContentIntent(this.buildPluginIntent(downloadInfo.getId(), "2"));

                if (downloadInfo.getConnection() == null) {
                    downloadInfo.setConnection(builder);
                }
                this.postNotification(toNotificationId(downloadInfo.getId()), builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FwLogger.logErrorTagged("DownloadNotification", "context is null || mDownloadGame == null");
        }
    }

    // Numeric ids are used directly (long ones cut to 8 digits); anything else falls back to its hash code.
    public final int toNotificationId(String id) {
        // Examples: "1234567890" has ten characters, so "12345678" is parsed to 12345678.
        // "123456789" has nine and is parsed whole. "abc" fails parsing and returns its hash code,
        // and null or empty gives 0. Long numeric ids that share their first eight digits map to
        // the same id.
        if (TextUtils.isEmpty(id)) {
            return 0;
        }

        try {
            return Integer.parseInt(id.length() > 9 ? id.substring(0, 8) : id);
        } catch (Exception e) {
            return id.hashCode();
        }
    }

    public void cancelById(String id) {
        try {
            if (id != null && !"".equals(id)) {
                // Only downloads still known to DownloadManager can be cancelled this way. An
                // unknown id does nothing, and any exception is printed and swallowed.
                DownloadInfo task = DownloadManager.getInstance().findTask(id);
                if (task == null) {
                    return;
                }

                this.cancelNotification(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void postNotification(int id, Notification notification) {
        try {
            // A null notification is logged and skipped, and errors from the manager are printed
            // instead of thrown.
            if (notification == null) {
                FwLogger.logDebug(" not validate notification");
                return;
            }

            this.notificationManager.notify(id, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs API 26, and the constructor calls it only on that branch. Channels are low importance
     * with vibration and lights turned off and are placed in the given group, so download
     * notifications arrive without sound or buzzing.
     */
    public final void createChannel(String id, String title, String groupId) {
        NotificationChannel chan = new NotificationChannel(id, title, NotificationManager.IMPORTANCE_LOW);
        chan.setLockscreenVisibility(0);
        chan.enableVibration(false);
        chan.setVibrationPattern(null);
        chan.enableLights(false);
        chan.setGroup(groupId);
        this.notificationManager.createNotificationChannel(chan);
    }

    /**
     * Builds the tap action that opens the plugin activity with the game id and view type in its
     * extras. The request code is the notification id plus the view type, so different downloads
     * get separate PendingIntents instead of sharing one whose extras FLAG_UPDATE_CURRENT would
     * overwrite. For example, gid "12345" with view type "2" gives request code 12347. A
     * non-numeric viewType throws NumberFormatException.
     */
    public final PendingIntent buildPluginIntent(String gid, String viewType) {
        Intent intent = new Intent();
        intent.putExtra(GameDownloader.notificationSource, "notification");
        Bundle bundle = new Bundle();
        bundle.putString("id", "android.app.fw");
        bundle.putInt("pageId", 10);
        bundle.putString("gameid", gid);
        bundle.putString("viewType", viewType);
        bundle.putBoolean("notificationMark", true);
        intent.putExtra("isFromH5AutoInstallPlugin", true);
        intent.putExtras(bundle);
        intent.setFlags(536870912);
        // The target activity depends on whether the app runs under this hard-coded package name.
        if ("com.velreren.gamecenter".equals(context.getApplicationContext().getPackageName())) {
            intent.setComponent(new ComponentName(context.getPackageName(), "test.NotificationActivityTest"));
        } else {
            intent.setComponent(new ComponentName(context.getPackageName(), "org.velreren.android.plugin.activity.PluginTransferActivity"));
        }
        int pendingCode = Integer.parseInt(viewType);
        return PendingIntent.getActivity(context, toNotificationId(gid) + pendingCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final PendingIntent buildContentIntent(DownloadInfo downloadInfo) {
        // A valid APK records its package name and opens the plugin page. Otherwise the tap goes
        // to the game manager activity, with the bare notification id as the request code.
        if (ApkManager.isValidApk(this.context, downloadInfo)) {
            this.pendingPackageName = downloadInfo.getPackageName();
            return this.buildPluginIntent(downloadInfo.getId(), "2");
        } else {
            Intent intent = new Intent();
            intent.setFlags(536870912);
            intent.setComponent(new ComponentName(this.context.getPackageName(), "tv.pps.appstore.gamedownload.activity.PPSGameManagerActivity"));
            return PendingIntent.getActivity(this.context, this.toNotificationId(downloadInfo.getId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Returns the same object, changed in place. It is left unchanged when it is null, when it
     * already has both package name and target version, when no PackageManager is available, or
     * when the archive at its file path cannot be parsed. Fields are written only when both
     * package name and version name were read, and the integer version code is stored as the
     * target version string, so 57 becomes "57".
     */
    public final DownloadInfo verifyApkInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return downloadInfo;
        } else {
            FwLogger.logTagged("DownloadNotification", "verifyDownloadGameByApk: getPackageName=" + downloadInfo.getPackageName() + "; versionCode: " + downloadInfo.getTargetVersion());
            if (!TextUtils.isEmpty(downloadInfo.getPackageName()) && !TextUtils.isEmpty(downloadInfo.getTargetVersion())) {
                return downloadInfo;
            } else {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    return downloadInfo;
                } else {
                    PackageInfo packageInfo = packageManager.getPackageArchiveInfo(downloadInfo.getFilePath(), PackageManager.GET_ACTIVITIES);
                    String packageName = null;
                    String versionName = null;
                    String versionCode = null;
                    if (packageInfo != null) {
                        ApplicationInfo appInfo = packageInfo.applicationInfo;
                        versionName = packageInfo.versionName;
                        packageName = appInfo.packageName;
                        versionCode = "" + packageInfo.versionCode;
                    }

                    if (packageName != null && versionName != null) {
                        downloadInfo.setPackageName(packageName);
                        downloadInfo.setTargetVersion(versionCode);
                        downloadInfo.setVersionName(versionName);
                    }

                    return downloadInfo;
                }
            }
        }
    }

    /**
     * Broadcasts a red-dot signal through the application instance, with an action built from its
     * package name; for example, package "a.b" gives "a.b.game.reddot". An empty package name is
     * replaced by a hard-coded one. Nothing is sent when the application instance is null, and
     * failures are only logged.
     */
    public final void sendInstallRedDot() {
        try {
            Intent intent = new Intent();
            if (FWApplication.instance == null) {
                FwLogger.logInfoTagged("DownloadNotification", "FWApplication.fwApplicationContext = null");
            } else {
                String packageName = FWApplication.instance.getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    packageName = "com.velreren.video";
                }

                intent.setAction(packageName + ".game.reddot");
                intent.putExtra("red_dot", 1);//表明是红点消息
                FWApplication.instance.sendBroadcast(intent);
                FwLogger.logTagged("DownloadNotification", "sendInstallRedMsg");
            }
        } catch (Exception e) {
            FwLogger.logTagged("DownloadNotification", "send install red info error:" + e);
        }
    }
}

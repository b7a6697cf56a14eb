/*
 * Reports each download, install and update lifecycle event for a game as a pingback. Every method
 * follows the same path: it returns early if the static context is unset, logs its own name under
 * logTag, builds a DownloadCommand with PingbackParamsBuilder.buildParams from the context, a
 * fixed event name and the DownloadInfo, then hands it to the InstallReporter singleton's
 * sendData. context must therefore be assigned before any call; until then nothing is logged or
 * sent and the boolean methods return false. Every boolean method except endUpdateInstall then
 * sets one field on the passed DownloadInfo and returns true.
 */
package app.download9;

import android.content.Context;

import download5.DownloadInfo;
import app.log5.FwLogger;
import app.log5.LogSettings;
import app.statistics.DownloadCommand;
import app.statistics.InstallReporter;
import app.statistics.PingbackParamsBuilder;

/**
 * 游戏下载事件上报
 */
public class GameDownloadDeliver {
    /**
     * Tag for every FwLogger.logTagged call below; it is public and non-final, so reassigning it
     * changes the tag of all later log lines.
     */
    public static String logTag = "DownloadDeliver";

    /**
     * Shared by every reporting method as both the builder's and the sender's context; while it is
     * null, all reporting is skipped without throwing.
     */
    public static Context context;

    /** The context that the plug-in helpers unwrap: the download service, as context is. */
    public static Context appContext;

    /** Kept for the current downloads; the download manager drops it when it stops. */
    public static Object cache;

    /**
     * 添加游戏
     */
    public static void addGame(DownloadInfo downloadInfo) {
        if (context == null) return;
        FwLogger.logTagged(logTag, "addGame");
        // Each method passes its own fixed event name; the last argument is false for every event
        // except the four download and update failure reports, which pass true.
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "addgame", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
    }

    /**
     * 中断下载
     */
    public static void breakDownload(DownloadInfo downloadInfo) {
        // Like the other void methods, this gives the caller no sign of whether context was set or
        // the report went out.
        if (context == null) return;
        FwLogger.logTagged(logTag, "breakDownload");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "breakgame", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
    }

    /**
     * 继续下载
     */
    public static void continueDownload(DownloadInfo downloadInfo) {
        if (context == null) return;
        FwLogger.logTagged(logTag, "continueDownload");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "condown", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
    }

    /**
     * 继续安装
     */
    public static void continueInstall(DownloadInfo downloadInfo) {
        if (context == null) return;
        FwLogger.logTagged(logTag, "continueInstall");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "coninstal", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
    }

    /**
     * 删除已下载的游戏
     */
    public static void deleteDoneGame(DownloadInfo downloadInfo) {
        if (context == null) return;
        FwLogger.logTagged(logTag, "deleteDoneGame");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "dedonegame", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
    }

    /**
     * 删除未完成的游戏
     */
    public static void deleteUndoGame(DownloadInfo downloadInfo) {
        if (context == null) return;
        FwLogger.logTagged(logTag, "deleteUndoGame");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "delegame", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
    }

    /**
     * 应用宝下载完成
     */
    public static boolean downloadFinishByYyb(DownloadInfo downloadInfo) {
        if (context == null) return false;
        FwLogger.logTagged(logTag, "downloadFinishByYYB");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "downloadfinishyyb", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        // The DownloadInfo is changed only after buildParams and sendData have returned.
        downloadInfo.setAutoInstall("1");
        // Returns true on every path that reaches here, so the result only tells whether context
        // was set.
        return true;
    }

    /**
     * 下载完成
     */
    public static boolean endDownload(DownloadInfo downloadInfo) {
        // endDownload and downloadFinishByYyb send different event names but leave the
        // DownloadInfo in the same state, with autoInstall set to "1".
        if (context == null) return false;
        FwLogger.logTagged(logTag, "endDownload");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "enddown", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        downloadInfo.setAutoInstall("1");
        return true;
    }

    /**
     * 完成安装
     */
    public static boolean endInstall(DownloadInfo downloadInfo) {
        if (context == null) return false;
        FwLogger.logTagged(logTag, "endInstall");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "installed", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        // Sets the network type to the string "1", the same value endInstallByYyb sets after its
        // own report.
        downloadInfo.setNetworkType("1");
        return true;
    }

    /**
     * 应用宝完成安装
     */
    public static boolean endInstallByYyb(DownloadInfo downloadInfo) {
        if (context == null) return false;
        // Logs "endInstall" just as endInstall does, so log lines alone cannot separate the two;
        // only the event name installedyyb tells the reports apart.
        FwLogger.logTagged(logTag, "endInstall");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "installedyyb", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        downloadInfo.setNetworkType("1");
        return true;
    }

    /**
     * 更新完成
     */
    public static boolean endUpdate(DownloadInfo downloadInfo) {
        if (context == null) return false;
        FwLogger.logTagged(logTag, "endUpdate");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "updateend", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        // setInstallType takes the int 1 here, while the install methods above set string fields.
        downloadInfo.setInstallType(1);
        return true;
    }

    /**
     * 完成更新安装
     */
    public static boolean endUpdateInstall(DownloadInfo downloadInfo) {
        if (context == null) return false;
        FwLogger.logTagged(logTag, "endUpdateInstall");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "updatinstl", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        // The one boolean method that leaves the DownloadInfo unchanged.
        return true;
    }

    /**
     * 再次下载失败
     */
    public static void failDownloadAgain(DownloadInfo downloadInfo) {
        if (context == null) return;
        FwLogger.logTagged(logTag, "failDownloadAgain");
        // Passes true as the last argument, like downfail, updatefail and updatefail2.
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "downfail2", downloadInfo, true);
        InstallReporter.getInstance().sendData(context, downloadCommand);
    }

    /**
     * 首次下载失败
     */
    public static boolean failDownloadFirst(DownloadInfo downloadInfo) {
        if (context == null) return false;
        FwLogger.logTagged(logTag, "failDownloadFirst");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "downfail", downloadInfo, true);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        // Only the first download failure marks the install status; failDownloadAgain sends its
        // report without changing the DownloadInfo.
        downloadInfo.setInstallStatus(1);
        return true;
    }

    /**
     * 安装失败
     */
    public static void failInstall(DownloadInfo downloadInfo) {
        // Install failure passes false as the last argument, unlike the download and update
        // failure methods.
        if (context == null) return;
        FwLogger.logTagged(logTag, "failInstall");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "installedfail", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
    }

    /**
     * 再次更新失败
     */
    public static void failUpdateAgain(DownloadInfo downloadInfo) {
        if (context == null) return;
        FwLogger.logTagged(logTag, "failUpdateAgain");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "updatefail2", downloadInfo, true);
        InstallReporter.getInstance().sendData(context, downloadCommand);
    }

    /**
     * 首次更新失败
     */
    public static boolean failUpdateFirst(DownloadInfo downloadInfo) {
        if (context == null) return false;
        FwLogger.logTagged(logTag, "failUpdateFirst");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "updatefail", downloadInfo, true);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        // Only the first update failure sets silent to 1; failUpdateAgain leaves the DownloadInfo
        // as it is.
        downloadInfo.setSilent(1);
        return true;
    }

    /**
     * 开始下载
     */
    public static boolean startDownload(DownloadInfo downloadInfo) {
        if (context == null) return false;
        FwLogger.logTagged(logTag, "startDownload");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "startdown", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        // startDownload, startDownloadByYyb and startDownloadFailed all set the same SDK flag to 1
        // after reporting, so the flag alone does not show which of the three ran.
        downloadInfo.setSdkFlag(1);
        return true;
    }

    /**
     * 通过应用宝开始下载
     */
    public static boolean startDownloadByYyb(DownloadInfo downloadInfo) {
        if (context == null) return false;
        FwLogger.logTagged(logTag, "startDownloadByYYB");
        // Uses its own event name, startdownbyyyb, while the change to the DownloadInfo matches
        // startDownload.
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "startdownbyyyb", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        downloadInfo.setSdkFlag(1);
        return true;
    }

    /**
     * 开始下载失败
     */
    public static boolean startDownloadFailed(DownloadInfo downloadInfo) {
        if (context == null) return false;
        FwLogger.logTagged(logTag, "startDownloadFailed");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "startdownfail", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        downloadInfo.setSdkFlag(1);
        return true;
    }

    /**
     * 开始安装
     */
    public static boolean startInstall(DownloadInfo downloadInfo) {
        if (context == null) return false;
        FwLogger.logTagged(logTag, "startInstall");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "install", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        // setInstallStartFlag(1) follows the report, the same order that the other boolean methods
        // keep.
        downloadInfo.setInstallStartFlag(1);
        return true;
    }

    /**
     * 再次开始更新
     */
    public static void startUpdateAgain(DownloadInfo downloadInfo) {
        if (context == null) return;
        FwLogger.logTagged(logTag, "startUpdateAgain");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "startupdate2", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
    }

    /**
     * 首次开始更新
     */
    public static boolean startUpdateFirst(DownloadInfo downloadInfo) {
        if (context == null) return false;
        FwLogger.logTagged(logTag, "startUpdateFirst");
        DownloadCommand downloadCommand = PingbackParamsBuilder.buildParams(context, "startupdate", downloadInfo, false);
        InstallReporter.getInstance().sendData(context, downloadCommand);
        // Only the first update start sets hasPatch; startUpdateAgain sends startupdate2 and
        // changes nothing.
        downloadInfo.setHasPatch(1);
        return true;
    }

    /**
     * 停止下载
     */
    public static void stopDownload(DownloadInfo downloadInfo) {
        if (context == null) return;
        FwLogger.logTagged(logTag, "stopDownload");
        DownloadCommand downloadCommand;
        // The stop is reported as "stopgame" whether verbose logging is on or off.
        if (LogSettings.isVerbose()) {
            downloadCommand = PingbackParamsBuilder.buildParams(context, "stopgame", downloadInfo, false);
        } else {
            downloadCommand = PingbackParamsBuilder.buildParams(context, "stopgame", downloadInfo, false);
        }
        InstallReporter.getInstance().sendData(context, downloadCommand);
    }
}

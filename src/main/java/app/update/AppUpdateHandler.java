/*
 * Downloads an update APK over OkHttp, shows its progress in one status-bar notification, and
 * checks the downloaded archive's signatures against the installed app before launching the system
 * installer. startDownload deletes any old file, posts a start notification and calls download.
 * download writes the response to disk on an OkHttp worker thread and reports through a
 * DownloadCallback. DownloadProgressListener turns those reports into runnables handed to the
 * main-looper handler. The singleton's mutable fields (downloading, downloadedBytes, totalBytes,
 * call and the reusable notification) are shared with the listener and runnables through the
 * static accessors. Every notification in this flow uses id 10517, so each one replaces the last.
 */
package app.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import androidx.core.content.FileProvider;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.update.UpdateService;
import com.iqiyi.melmetor.utils.InstallAppService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.net2.OkHttpHolder;
import app.notification.DownloadConnection;
import app.util4.ToastHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class AppUpdateHandler {
    /**
     * Created lazily by getInstance and then reused, so its Context is the one passed on the first
     * call.
     */
    public static AppUpdateHandler instance;
    public final String tag;

    public String fileName;
    public String backupFileName;
    public String apkFileName;
    public String downloadDir;
    public Context context;
    public Notification notification;
    public final int flags;
    public NotificationManager notificationManager;
    public final int notifyId;
    /**
     * Byte counts from the last dispatched progress update; after construction only
     * DownloadProgressListener.onProgress writes them, and FailureRunnable reads downloadedBytes
     * for its space check.
     */
    public long downloadedBytes;
    public long totalBytes;
    /**
     * Re-entry guard for startDownload: set there and by each dispatched progress update, cleared
     * by the listener on success and by FailureRunnable on failure.
     */
    public boolean downloading;
    /**
     * The in-flight request, kept so cancelDownload and ProgressRunnable can cancel it; each
     * download call replaces it.
     */
    public Call call;
    public WeakHandler handler;

    public AppUpdateHandler(Context context){
        this.fileName ="";
        this.tag="QXUpdateHandle";
        this.backupFileName = "melmetor.apk.bak";
        this.apkFileName ="melmetor.apk";
        this.downloadDir ="";
        this.flags = 0;
        this.notifyId =10513;
        this.downloadedBytes= 0L;
        this.totalBytes= 0L;
        this.downloading=false;
        // Bound to the main looper; the listener hands it every runnable that touches
        // notifications or the caller's callbacks.
        this.handler=new WeakHandler(Looper.getMainLooper());
        this.context= context;
        // The field still holds "" at this point, so this picks backupFileName as the download
        // file name; backupFileName must be assigned before this call or the name would be null.
        this.fileName= fileNameOrDefault(fileName);
        // Needs context, so it must come after the context assignment.
        initNotification();

    }

    /**
     * Creates the instance only on the first call; later calls return it and ignore their context
     * argument.
     */
    public static AppUpdateHandler getInstance(Context context){
        if(instance==null){
            instance=new AppUpdateHandler(context);
        }
        return instance;
    }
    /**
     * Computes the directory once and caches it in downloadDir. It uses the LiveApplication2 files
     * path when external storage is mounted, otherwise the app's internal files directory, and
     * appends "/app_download/" to either. The trailing slash lets getDownloadPath append the file
     * name directly, giving ".../app_download/" followed by the backupFileName value.
     */
    public String getDownloadDir() {
        if (downloadDir == null || downloadDir.isEmpty()) {
            if (isExternalStorageMounted()) {
                downloadDir = LiveApplication2.filesDirPath + "/app_download/";
            } else {
                downloadDir = context.getFilesDir().getAbsolutePath() + "/app_download/";
            }
            // ensureDirectory uses mkdir, so the parent directory must already exist for this to
            // create anything.
            ensureDirectory(downloadDir);
        }
        return downloadDir;
    }

    public String getDownloadPath(){
        return getDownloadDir()+fileName;

    }

    /**
     * Creates only the last path segment and ignores mkdir's result, so a failure to create it is
     * not reported here.
     */
    public static void ensureDirectory(String path){
        File apkFile = new File(path);
        if (!apkFile.exists()) {
            apkFile.mkdir();
        }


    }
    public static boolean isExternalStorageMounted(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    /**
     * download calls this with the directory part of the target path. mkdirs creates any missing
     * parents and returns false when the directory already exists. In that case createNewFile also
     * returns false without creating anything, so an existing directory passes through unchanged
     * and its absolute path is returned.
     */
    public final String prepareFile(String path) throws IOException {
        File localFile = new File(path);
        if (!localFile.mkdirs()) {
            localFile.createNewFile();
        }
        return localFile.getAbsolutePath();

    }

    /**
     * Maps a failure code to the user message. 4369 gives the network-error text and 39321 the
     * storage-full text. Any other code, such as the 4096 that FailureRunnable starts with, gives
     * the generic unstable-network text.
     */
    public final String getErrorMessage(int type) {
        StringBuilder stringBuilder = new StringBuilder();
        switch (type) {
            case 4369:
                stringBuilder.append("更新失败:网络错误,请连接网络后点击重试。");
                break;
            case 39321:
                stringBuilder.append("更新失败:手机内存已满,请清理内存后点击重试。");
                break;
            default:
                stringBuilder.append("更新失败:").append("网络不稳定");
        }
        return stringBuilder.toString();
    }


    /**
     * Cancels the stored call, passes null to the handler's e method and removes notification
     * 10517. Any exception is only printed, so callers never see it.
     */
    public void cancelDownload() {
        try {
            if (call != null) {
                call.cancel();
            }

            if (handler != null) {
                handler.e(null);
            }
            if (notificationManager != null) {
                notificationManager.cancel(10517);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns a value from 0 to 99,999,999, because Math.random is below 1.0 and the cast
     * truncates: 0.123456789 gives 12345678. Used as the PendingIntent request code, so each
     * notification gets its own PendingIntent instead of matching an earlier one with an equal
     * intent.
     */
    public final int randomNotifyId(){
        return (int) (Math.random()*1.0E8);
    }

    public static void cancelNotification(NotificationManager notificationManager, int notificationType) {
        if (notificationManager != null) {
            notificationManager.cancel(notificationType);
        }
    }

    /**
     * Returns the installed package's signatures, or null when the lookup throws, for example
     * because the package is not installed.
     */
    public static Signature[] getPackageSignatures(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
        }
        return packageInfo != null ? packageInfo.signatures : null;
    }

    /**
     * Tries the reflective parser first with flags 65, whose 0x40 bit makes
     * parseArchivePackageInfo collect certificates. It falls back to getPackageArchiveInfo only
     * when that yields no signatures and a context is present. Returns null rather than an empty
     * array.
     */
    public static Signature[] getApkSignatures(Context context, String apkPath) {
        PackageInfo apkPackageInfo = parseArchivePackageInfo(apkPath, 65);
        if ((apkPackageInfo == null || apkPackageInfo.signatures == null || apkPackageInfo.signatures.length <= 0)
                && context != null) {
            apkPackageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        }
        if (apkPackageInfo == null || apkPackageInfo.signatures == null || apkPackageInfo.signatures.length <= 0) {
            return null;
        }
        return apkPackageInfo.signatures;
    }

    /**
     * Compares the arrays as sets, so order and duplicates are ignored: {A, B} matches {B, A}, but
     * {A} does not match {A, B}. A null array on either side gives false. Two empty arrays would
     * match, but getApkSignatures never returns an empty one.
     */
    public static boolean signaturesMatch(Signature[] installedSignatures, Signature[] apkSignatures) {
        if (installedSignatures != null && apkSignatures != null) {
            Set<Signature> installedSignaturesSet = new HashSet<>();
            Collections.addAll(installedSignaturesSet, installedSignatures);
            Set<Signature> apkSignaturesSet = new HashSet<>();
            apkSignaturesSet.addAll(Arrays.asList(apkSignatures));
            return installedSignaturesSet.equals(apkSignaturesSet);
        }
        return false;
    }
    /**
     * Falls back to backupFileName for null or empty input.
     */
    public final String fileNameOrDefault(String fileName){
        return (fileName == null || fileName.isEmpty()) ? this.backupFileName : fileName;

    }
    /**
     * 通过反射调用隐藏的 PackageParser 解析 Apk 文件,取得包含签名在内的包信息
     */
    public static PackageInfo parseArchivePackageInfo(String archivePath, int flags) {
        try {
            // Any missing class or method, changed parameter list or invocation error lands in the
            // catch and yields null, which lets getApkSignatures fall back to the public API.
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Class<?> packageUserStateClass = Class.forName("android.content.pm.PackageUserState");
            Class<?>[] nestedPackageClassArray = packageParserClass.getDeclaredClasses();
            Class<?> packageClass = null;
            for (Class<?> nestedClass : nestedPackageClassArray) {//根据类原始名称取得类信息 内部类以$
                if (nestedClass.getName().compareTo("android.content.pm.PackageParser$Package") == 0) {
                    packageClass = nestedClass;
                    break;
                }
            }
            Constructor<?> packageParserCtor = packageParserClass.getConstructor();
            Constructor<?> packageUserStateCtor = packageUserStateClass.getConstructor();
            Method parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage", File.class, int.class);
            Method collectCertificatesMethod = packageParserClass.getDeclaredMethod("collectCertificates", packageClass, int.class);
            // The seven parameter types must match the hidden method exactly; if packageClass
            // stayed null because no nested class matched, these lookups do not find the methods
            // and end in the catch.
            Method generatePackageInfoMethod = packageParserClass.getDeclaredMethod("generatePackageInfo", packageClass, int[].class, Integer.TYPE, Long.TYPE, Long.TYPE, Set.class, packageUserStateClass);
            packageParserCtor.setAccessible(true);
            packageUserStateCtor.setAccessible(true);
            parsePackageMethod.setAccessible(true);
            collectCertificatesMethod.setAccessible(true);
            generatePackageInfoMethod.setAccessible(true);
            Object packageParserInstance = packageParserCtor.newInstance();
            Object packageUserState = packageUserStateCtor.newInstance();
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            final File apkFile = new File(archivePath);
            // Parsing always uses flags 0, whatever the flags argument is; a null result means the
            // archive could not be parsed.
            final Object packageObj = parsePackageMethod.invoke(packageParserInstance, apkFile, 0);
            if (packageObj == null) {
                return null;
            }
            // Certificates are collected only when the caller's flags have the 0x40 bit set, as
            // the 65 passed by getApkSignatures does.
            if ((flags & 0x0000040) != 0) {
                collectCertificatesMethod.invoke(packageParserInstance, packageObj, 0);
            }
            // generatePackageInfo is static, hence the null receiver; the gids array and the
            // permission set are null and both time arguments are 0.
            return (PackageInfo) generatePackageInfoMethod.invoke(null, packageObj, null, flags, 0, 0, null, packageUserState);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * True only when packageName is non-blank and installed, meaning its signatures can be read,
     * and the archive's package name equals the fixed app package. The archive is compared with
     * that constant, not with packageName.
     */
    public static boolean isSamePackageApk(Context context, String packageName, File file) {
        if (StringUtils.isBlank(packageName) || file == null) {
            return false;
        }
        if (getPackageSignatures(context, packageName) == null) {
            return false;
        }
        if (getApkPackageName(context, file.getAbsolutePath()) == null || !"com.iqiyi.melmetor".equals(getApkPackageName(context, file.getAbsolutePath()))) {
            return false;
        }
        return true;
    }

    /**
     * Returns the archive's package name, or null when getPackageArchiveInfo cannot parse the
     * file.
     */
    public static String getApkPackageName(Context context, String apkPath) {
        PackageInfo apkinfo = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (apkinfo != null) {
            ApplicationInfo appinfo = apkinfo.applicationInfo;
            appinfo.sourceDir = apkPath;
            appinfo.publicSourceDir = apkPath;
            try {
                return appinfo.packageName;
            } catch (Exception e) {
            }
        }
        return null;
    }
    /**
     * True only when packageName is non-blank and installed, the archive yields signatures, and
     * the fixed app package's installed signatures equal the archive's as sets. Each signature
     * lookup runs twice: once for the null checks and once for the comparison.
     */
    public static boolean verifyApkSignature(Context context, String packageName, File file) {
        if (StringUtils.isBlank(packageName) || file == null) {
            return false;
        }
        if (getPackageSignatures(context, packageName) == null || getApkSignatures(context, file.getAbsolutePath()) == null) {
            return false;
        }
        if (!signaturesMatch(getPackageSignatures(context, "com.iqiyi.melmetor"), getApkSignatures(context, file.getAbsolutePath()))) {
            return false;
        }
        return true;
    }

    /**
     * Builds the long-lived progress notification: a custom layout whose bar starts at 0 of 100,
     * with the text "current progress: 0%". ProgressRunnable later changes this same object's
     * contentView and posts it again.
     */
    public final void initNotification() {
        notification = new Notification();
        notification.icon = R.drawable.logo48x48;
        notification.contentView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        notification.contentView.setProgressBar(R.id.notification_progressbar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.notification_progress_tv, "当前进度:0%");
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    public void installApk(String path){
        Intent intent1 = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = null;
            if (context != null) {
                contentUri = FileProvider.getUriForFile(context, "com.iqiyi.melmetor.fileprovider", new File(String.valueOf(path)));
            }
            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent1.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent1.setDataAndType(Uri.fromFile(new File(String.valueOf(path))), "application/vnd.android.package-archive");
        }
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent1);
    }

    /**
     * Measures free space on the primary external storage. Casting to long before the
     * multiplication keeps large volumes from overflowing int: 4,096-byte blocks times 1,000,000
     * free blocks is 4,096,000,000, above int's limit of 2,147,483,647.
     */
    public final boolean hasEnoughSpace(long size){
        File exDir = Environment.getExternalStorageDirectory();
        StatFs exfs = new StatFs(exDir.getPath());
        return (long) exfs.getBlockSize() * exfs.getAvailableBlocks() >= size;
    }

    /**
     * Builds the "download complete" notification; tapping it starts InstallAppService with the
     * APK path under "download_url". Building it also has side effects. If the file exists, its
     * signatures are checked against the installed app. On a match it shows a toast and launches
     * the installer at once. On a mismatch it cancels notification 10517 and shows a failure
     * toast. The notification is returned in both cases.
     */
    public final Notification buildInstallNotification(String path, String text) {
        Intent intent2 = new Intent(context, InstallAppService.class);
        intent2.putExtra("download_url", path);
        RemoteViews contentView2 = new RemoteViews(context.getPackageName(), R.layout.download_notification_fail);
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE replaces
        // FLAG_UPDATE_CURRENT there.
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            flag = PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent contentIntent2 = PendingIntent.getService(context, randomNotifyId(), intent2, flag);

        Notification notification = new DownloadConnection(context)
                .setTitle("下载完成")
                .setContent(contentView2)
                .setSmallIcon(R.drawable.logo48x48)
                .setContentIntent(contentIntent2)
                .build();

        notification.contentView.setTextViewText(R.id.notification_title, text);

        File apkFileDownloaded = new File(path);
        if (apkFileDownloaded.exists()) {
            boolean verifySuccess = verifyApkSignature(context, "com.iqiyi.melmetor", apkFileDownloaded);
            if (verifySuccess) {
                ToastHelper.showText("验签通过");
                Intent intent1 = new Intent();
                intent1.setAction(Intent.ACTION_VIEW);
                // Same URI choice as installApk: a content URI with a read grant from Android N, a
                // file URI before it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(context, "com.iqiyi.melmetor.fileprovider", apkFileDownloaded);
                    intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent1.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    intent1.setDataAndType(Uri.parse("file://" + apkFileDownloaded.toString()), "application/vnd.android.package-archive");
                }
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            } else {
                cancelNotification(notificationManager, 10517);
                ToastHelper.showText("验签失败");
            }
        }
        return notification;
    }
    /**
     * Builds the error notification. Tapping it starts UpdateService with the original download
     * URL under "download_url", which lets the user retry, and auto-cancel removes the
     * notification on tap. The runnables supply text from getErrorMessage.
     */
    public final Notification buildErrorNotification(String path, String text) {
        Intent intent22 = new Intent(context, UpdateService.class);
        intent22.putExtra("download_url", path);

        RemoteViews contentView22 = new RemoteViews(context.getPackageName(), R.layout.download_notification_fail);

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= 31) {
            flag = PendingIntent.FLAG_MUTABLE;
        }

        PendingIntent contentIntent22 = PendingIntent.getService(context, randomNotifyId(), intent22, flag);

        Notification notification = new DownloadConnection(context)
                .setTitle("更新出错")
                .setContent(contentView22)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo48x48)
                .setContentIntent(contentIntent22)
                .build();

        notification.contentView.setTextViewText(R.id.notification_title, text);
        return notification;
    }

    /**
     * Placeholder posted under 10517 as soon as startDownload runs, until the first progress
     * update replaces it; it has no content intent.
     */
    public final Notification buildStartNotification(){
        Notification notification = new DownloadConnection(context).setTitle("正在启动下载")
                .setContent(new RemoteViews(context.getPackageName(), R.layout.download_notification_fail))
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.logo48x48)
                .build();
        notification.contentView.setTextViewText(R.id.notification_title, "正在启动下载");
        return notification;

    }
    /**
     * Ignores the result of delete, so a file that cannot be removed is overwritten later when
     * download opens it.
     */
    public final void deleteFile(String path){
        File localFile = new File(path);
        if (localFile.exists()) {
            localFile.delete();
        }

    }

    /**
     * Ignores calls while a download is running. The flag is set before any work. Only the
     * listener's success path and FailureRunnable clear it, so a download that reports neither
     * keeps later calls blocked.
     */
    public void startDownload(String url, UpdateCallback updateCallback) {
        if(!downloading){
            downloading=true;
            // Removes any file left by an earlier attempt before the new download writes to the
            // same path.
            deleteFile(getDownloadPath());
            this.notificationManager.notify(10517,buildStartNotification());
            download(url, getDownloadPath(), new DownloadProgressListener(this,updateCallback, url));
        }
    }

    /**
     * Caller-facing callbacks, invoked from the runnables given to the main-looper handler;
     * onError always gets a null throwable, progress -1 and the action "onDownloadFailed".
     */
    public interface UpdateCallback{
        void onProgress(long downloaded, long total);
        void onSuccess(File file);
        void onError(Throwable throwable, int progress, String action);
    }

    /**
     * Internal callbacks fired by download on OkHttp's worker thread; progress is a 0-100
     * percentage, or 0 when the length is unknown.
     */
    public interface DownloadCallback{
        void onProgress(long downloaded, long total, int progress);
        void onSuccess(File file);
        void onFailure2();
    }

    public boolean isDownloading(){
        return downloading;
    }

    /**
     * Static accessors that DownloadProgressListener and the runnables use to read and write this
     * instance's state; each setter returns the value it stored.
     */
    public static boolean setDownloading(AppUpdateHandler updateHandler, boolean downloading) {
        updateHandler.downloading = downloading;
        return downloading;
    }

    public static Notification buildInstallNotificationFor(AppUpdateHandler updateHandler, String path, String text) {
        return updateHandler.buildInstallNotification(path, text);
    }

    public static Notification getNotification(AppUpdateHandler updateHandler) {
        return updateHandler.notification;
    }

    public static Context getContext(AppUpdateHandler updateHandler) {
        return updateHandler.context;
    }

    public static String prepareFileFor(AppUpdateHandler updateHandler, String path) throws IOException {
        return updateHandler.prepareFile(path);
    }

    public static NotificationManager getNotificationManager(AppUpdateHandler updateHandler) {
        return updateHandler.notificationManager;
    }

    public static WeakHandler getHandler(AppUpdateHandler updateHandler) {
        return updateHandler.handler;
    }

    public static long getDownloadedBytes(AppUpdateHandler updateHandler) {
        return updateHandler.downloadedBytes;
    }

    public static long setDownloadedBytes(AppUpdateHandler updateHandler, long downloadedBytes) {
        updateHandler.downloadedBytes = downloadedBytes;
        return downloadedBytes;
    }

    public static long setTotalBytes(AppUpdateHandler updateHandler, long totalBytes) {
        updateHandler.totalBytes = totalBytes;
        return totalBytes;
    }

    public static boolean hasSpaceFor(AppUpdateHandler updateHandler, long size) {
        return updateHandler.hasEnoughSpace(size);
    }

    public static Call getCall(AppUpdateHandler updateHandler) {
        return updateHandler.call;
    }

    public static String getErrorMessageFor(AppUpdateHandler updateHandler, int type) {
        return updateHandler.getErrorMessage(type);
    }

    public static Notification buildErrorNotificationFor(AppUpdateHandler updateHandler, String path, String text) {
        return updateHandler.buildErrorNotification(path, text);
    }

    /**
     * 通过Http下载Apk,并实时通知下载进度
     *
     * @param url     下载链接
     * @param path    保存路径
     * @param callback 下载回调
     */
    public void download(String url, final String path, final DownloadCallback callback) {

        // enqueue runs the request asynchronously, so both callbacks below run on an OkHttp worker
        // thread. The call is stored before enqueueing so that cancelDownload can reach it at
        // once.
        final Call call = OkHttpHolder.getClient().newCall(new Request.Builder().url(url).build());
        this.call=call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                // Connection failures and a cancellation before any response arrive here and go
                // straight to onFailure2.
                callback.onFailure2();

            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buffers = new byte[2048];
                int len = 0;
                FileOutputStream fileOutputStream = null;
                try {
                    // Only HTTP 200 with a body is written to disk; any other status closes the
                    // body and reports failure.
                    if (response != null && response.code() == 200
                            && response.body() != null) {
                        is = response.body().byteStream();
                        String path1 = path;
                        // Splits the path at the last slash. "/x/dir/a.apk" gives the directory
                        // "/x/dir" and the name "/a.apk", and File(parent, child) resolves that
                        // pair back to "/x/dir/a.apk". A path with no slash throws, and the catch
                        // reports it as a failure.
                        int index = path1.lastIndexOf("/");
                        if (index == -1) {
                            throw new IllegalArgumentException(
                                    "file name invalid");
                        } else {
                            String dirPath = prepareFileFor(AppUpdateHandler.this, path1.substring(0, index));
                            String apkFileName = path1.substring(index);
                            // contentLength is -1 when the server sends no length, which keeps
                            // progress at 0 for the whole download.
                            long total = response.body().contentLength();
                            File apkFile = new File(dirPath, apkFileName);
                            long sum = 0;
                            fileOutputStream = new FileOutputStream(apkFile);
                            while ((len = is.read(buffers)) != -1) {
                                fileOutputStream.write(buffers, 0, len);
                                sum += len;
                                // Percentage of bytes written so far, computed in float and
                                // truncated: 512,000 of 1,024,000 bytes gives 50. Each read
                                // returns at most 2,048 bytes, so onProgress fires once per chunk,
                                // and DownloadProgressListener does the throttling.
                                int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                                // 下载中
                                callback.onProgress(sum, total, progress);
                            }
                            fileOutputStream.flush();

                            // Runs after flush but before the finally block closes the stream.
                            callback.onSuccess(apkFile);

                        }
                    } else {
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                        callback.onFailure2();


                    }
                } catch (Exception e) {
                    // Any exception becomes onFailure2: read errors, the invalid-path exception or
                    // disk-write errors. The partly written file stays on disk until the next
                    // startDownload deletes it.
                    callback.onFailure2();

                } finally {
                    // Each stream is closed in its own try, so a failing close on one still lets
                    // the other close; close errors are ignored.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                    }


                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }

            }
        });
    }

}

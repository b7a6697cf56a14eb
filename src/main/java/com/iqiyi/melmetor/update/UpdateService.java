/*
 * Downloads an app update package in a background Service and, once it passes a signature check
 * against the app's own package name, opens the system installer for it. Callers enter through
 * checkPermissionAndDownload. On Android 6.0 and later it first gets runtime permission to write
 * external storage, then calls startDownloadService, which passes the URL to onStartCommand as the
 * "download_url" extra. The shared AppUpdateHandler instance holds the download state:
 * onStartCommand drops new requests while it reports a download in progress, and onDestroy cancels
 * a running one. Results are broadcast through NotificationCenter as UPDATE_SUCCESS or
 * UPDATE_FAILED.
 */
package com.iqiyi.melmetor.update;

import app.notify.NotificationCenter;
import app.permission.PermissionHelper;
import app.update.AppUpdateHandler;
import app.util4.ToastHelper;

import android.Manifest.permission;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.iqiyi.melmetor.R;

import java.io.File;

public class UpdateService extends Service {

    private final String TAG = UpdateService.class.getSimpleName();

    public UpdateService() {
    }

    /**
     * Fire-and-forget entry point; with startService, an instance that is already running gets the
     * intent in onStartCommand instead of being created again.
     */
    public static final void startDownloadService(Context context, String downloadURL) {
        Intent downloadIntent = new Intent(context, UpdateService.class);
        downloadIntent.putExtra("download_url", downloadURL);
        context.startService(downloadIntent);
    }

    public static void checkPermissionAndDownload(final Context context, final String downloadURL) {
        // Below API 23, permissions are granted at install time, so the download starts at once;
        // from 23 the runtime grant is checked first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionHelper.isGranted(context, permission.WRITE_EXTERNAL_STORAGE)) {
                // The request needs an Activity, so context must be one whenever this branch runs,
                // or the cast throws ClassCastException.
                PermissionHelper.requestWithReason(
                        (Activity) context,
                        new String[]{permission.WRITE_EXTERNAL_STORAGE},
                        "用于" + context.getString(R.string.app_name) + "App升级更新",
                        new PermissionHelper.PermissionCallback() {
                            @Override
                            public void permissionGranted() {
                                startDownloadService(context, downloadURL);
                            }

                            // A refusal ends the flow silently: nothing is downloaded and no
                            // failure event is dispatched.
                            @Override
                            public void permissionRefused() {

                            }
                        }
                );
            } else {
                startDownloadService(context, downloadURL);
            }
        } else {
            startDownloadService(context, downloadURL);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Hands the file to the system package installer through an ACTION_VIEW intent with the APK
     * MIME type.
     */
    private void installApk(File file) {
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(this, "com.iqiyi.melmetor.fileprovider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // Required because a Service is not an Activity and has no task to start the installer in.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the service also stops the shared handler's transfer, so no download keeps
        // running after the service is gone.
        if (AppUpdateHandler.getInstance(this).isDownloading()) {
            AppUpdateHandler.getInstance(this).cancelDownload();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service; there is then no URL to
        // act on.
        if (null == intent) {
            return START_REDELIVER_INTENT;
        }

        String downloadURL = intent.getStringExtra("download_url");
        // Only one download runs at a time: a request that arrives while the handler is busy is
        // dropped, together with its URL.
        if (AppUpdateHandler.getInstance(this).isDownloading()) {
            return START_REDELIVER_INTENT;
        }
        AppUpdateHandler.getInstance(this).startDownload(downloadURL, new AppUpdateHandler.UpdateCallback() {
            @Override
            public void onProgress(long total, long current) {
            }

            @Override
            public void onSuccess(File apkFile) {
                Toast.makeText(UpdateService.this, "下载成功", Toast.LENGTH_SHORT).show();
                // Installation happens only when the signature check for "com.iqiyi.melmetor"
                // passes; otherwise the handler clears notification 10517 and nothing is
                // installed.
                if (AppUpdateHandler.verifyApkSignature(getApplicationContext(), "com.iqiyi.melmetor", apkFile)) {
                    ToastHelper.showText("验签通过");
                    installApk(apkFile);
                } else {
                    AppUpdateHandler.cancelNotification((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE), 10517);
                    ToastHelper.showText("验签失败");
                }

                // Dispatched after either branch of the signature check.
                NotificationCenter.getInstance().dispatch(R.id.UPDATE_SUCCESS);
            }

            @Override
            public void onError(Throwable throwable, int errorCode, String errorInfo) {
                NotificationCenter.getInstance().dispatch(R.id.UPDATE_FAILED);
            }
        });
        // START_REDELIVER_INTENT asks the system, if the process is killed, to restart the service
        // and hand it this intent again.
        return START_REDELIVER_INTENT;
    }
}

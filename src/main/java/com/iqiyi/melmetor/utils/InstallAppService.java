/*
 * Service form of the install path: it takes a local APK path from the "download_url" extra and,
 * if the file exists and passes the signature check for the app's package, asks AppUpdateHandler
 * to install it.
 */
package com.iqiyi.melmetor.utils;

import app.update.AppUpdateHandler;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.io.File;

public class InstallAppService extends Service {

    private final String TAG = InstallAppService.class.getSimpleName();

    public InstallAppService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent only shows a short toast; the method still falls through to return
        // START_REDELIVER_INTENT.
        if (null == intent) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
        } else {
            String downloadURL = intent.getStringExtra("download_url");
            if (TextUtils.isEmpty(downloadURL)) {
                return START_REDELIVER_INTENT;
            }
            File apkFile = new File(downloadURL);
            // The exists check runs first, so verifyApkSignature is never called on a missing
            // file.
            if (!apkFile.exists()
                    || !AppUpdateHandler.verifyApkSignature(getApplicationContext(), "com.iqiyi.melmetor", apkFile)) {
                return START_REDELIVER_INTENT;
            }
            AppUpdateHandler.getInstance(this).installApk(downloadURL);
        }
        return START_REDELIVER_INTENT;
    }
}

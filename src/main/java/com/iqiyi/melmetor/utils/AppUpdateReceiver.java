/*
 * Installs an already downloaded APK whose local path arrives in the "download_url" extra, but
 * only after checking that the file exists and belongs to the app's own package. Any exception is
 * printed and swallowed, so onReceive never throws.
 */
package com.iqiyi.melmetor.utils;

import app.update.AppUpdateHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;

public class AppUpdateReceiver extends BroadcastReceiver {

    private final String TAG = AppUpdateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String downloadURL = intent.getStringExtra("download_url");
            if (TextUtils.isEmpty(downloadURL)) {
                return;
            }

            // Despite its key, the extra is read as a local file path, not as a remote address.
            File justDownloadApk = new File(downloadURL);
            if (!justDownloadApk.exists()) {
                return;
            }

            if (!AppUpdateHandler.isSamePackageApk(context, "com.iqiyi.melmetor", justDownloadApk)) {
                return;
            }

            AppUpdateHandler.getInstance(context).installApk(downloadURL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

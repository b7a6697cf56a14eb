/*
 * Fetches media info for this device's model and API level on a background thread and stores it in
 * mediaInfo. Back on the UI thread, it passes the context to MediaUtils.setHardwareCapabilities.
 */
package com.syroro.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

public class VideoInfoTask extends AsyncTask<String, Void, Integer> {
    public final static String TAG = "VideoInfoTask";
    public Context context;
    public MediaUtils.MediaInfo mediaInfo = null;

    public VideoInfoTask(Context context) {
        this.context = context;
    }

    @Override
    public Integer doInBackground(String... codecInfoPath) {
        mediaInfo = MediaUtils.getMediaInfo(Build.MODEL, Integer.toString(android.os.Build.VERSION.SDK_INT));
        return null;
    }

    @Override
    public void onPostExecute(Integer value) {
        MediaUtils.setHardwareCapabilities(context);
    }
}

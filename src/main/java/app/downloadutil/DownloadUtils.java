package app.downloadutil;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.download3.FileDownloadAgent;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * FileDownloadAgent's helpers: which downloader takes a task, the preparing of a task before it
 * is handed on, and the parts of its log lines.
 */
public class DownloadUtils {

    /** The cube downloader takes a named task with a url, once the host has set one. */
    public static boolean shouldUseCube(String fileName, String downloadUrl) {
        return FileDownloadAgent.getCubeDownloader() != null
                && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(downloadUrl);
    }

    /** Makes the folder that the task's file is written to. */
    public static void prepareTask(Context context, FileDownloadObject object) {
        String dir = object == null ? null : object.getSaveDir();
        if (dir != null) {
            new File(dir).mkdirs();
        }
    }

    public static String formatFileName(String fileName) {
        return "file: " + fileName;
    }

    public static String formatCostTime(long startTime) {
        return ", cost: " + (System.currentTimeMillis() - startTime) + "ms";
    }

    public static String runtimeInfo() {
        return ", thread: " + Thread.currentThread().getName();
    }
}

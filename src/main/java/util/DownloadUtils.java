package util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.HttpURLConnection;

import network.NetworkUtils;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Helpers of the file downloaders (download2.AbstractDownloader, MultiLinkDownloader): log names,
 * elapsed times, the request's network type and connection settings, and the file clean-up.
 */
public final class DownloadUtils {

    public static final String TAG = "CdnDownloadFile";

    /** The file name as the log lines show it: "[name]", or "[]" for none. */
    public static String formatLogName(String fileName) {
        return "[" + (fileName == null ? "" : fileName) + "]";
    }

    /** The time since startTime (System.currentTimeMillis), as "123ms". */
    public static String formatElapsedTime(long startTime) {
        return (System.currentTimeMillis() - startTime) + "ms";
    }

    /** The NetType header: WIFI, 2G ... 5G, or the state NetworkUtils reports. */
    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /** Trims the URL and escapes the spaces a file name may carry; null stays null. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.trim().replace(" ", "%20");
    }

    /**
     * Settles the connection after its headers: a connection over a recommended (second) network
     * is bound to that network, so it is closed after the download instead of kept alive.
     */
    public static void configureConnection(Context context, HttpURLConnection connection, boolean usedRecommendedNetwork) {
        if (usedRecommendedNetwork) {
            connection.setRequestProperty("Connection", "close");
        }
    }

    /** Hands the download's record (with its deliverCode) to the CDN download log. */
    public static void deliver(Context context, FileDownloadObject downloadObject, int type) {
        if (downloadObject == null) {
            return;
        }
        CdnLogger.log(TAG, "deliver type:", type, " code:", downloadObject.deliverCode,
                " file:", downloadObject.getFileName(), " url:", downloadObject.getDownloadUrl());
    }

    /** Deletes the file at path, if there is one. */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            CdnLogger.log(TAG, "delete failed:", path);
        }
    }

    private DownloadUtils() {
    }
}

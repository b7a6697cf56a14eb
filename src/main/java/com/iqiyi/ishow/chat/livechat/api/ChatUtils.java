package com.iqiyi.ishow.chat.livechat.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

/**
 * Helpers of the live chat channel: message bodies, the client's description and its threads.
 */
public final class ChatUtils {

    private ChatUtils() {
    }

    /**
     * A message body whose flag has bit 1 set is gzip-compressed UTF-8 text.
     */
    public static String decompress(byte[] body) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * The app's package and version name, e.g. "com.example.app_3.12.1"; the package alone when
     * its version cannot be read.
     */
    public static String getAppInfo(Context context) {
        String packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName + "_" + info.versionName;
        } catch (Exception e) {
            return packageName;
        }
    }

    /**
     * "wifi", "mobile", another connected network's type name in lower case, or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName() == null ? "none" : info.getTypeName().toLowerCase();
    }

    /**
     * Threads named after the channel part that runs them, numbered from 1.
     */
    public static ThreadFactory namedThreadFactory(final String name) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + count.getAndIncrement());
            }
        };
    }

    public static void quitThread(HandlerThread thread) {
        if (thread != null) {
            thread.quitSafely();
        }
    }

    /**
     * An empty argument stops the session with its error code (e.g. 900009 for the room id).
     */
    public static String requireArgument(String value, int errorCode) {
        if (TextUtils.isEmpty(value)) {
            throw new ActionListener.ErrorCodeException(errorCode);
        }
        return value;
    }
}

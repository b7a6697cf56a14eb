package com.iqiyi.qixiu.ui.gift.virtual_gift;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.update.ZipUtils;

/**
 * Fetches a virtual-gift module (a zip at the module's url) into the files directory and unpacks it
 * under the zip's name; the callback hears only of a success.
 */
public final class DownLoadVirtualFile {
    public static final String TAG = "DownLoadVirtualFile";

    public interface DownLoadSuccessCallBack {
        void onSuccess();
    }

    private DownLoadVirtualFile() {
    }

    /**
     * @param version  the module's version (kept in the zip's name so versions do not mix)
     * @param url      where the module's zip is
     * @param dir      the directory the module is unpacked into
     * @param isClean  whether an old copy of the module is removed first
     */
    public static void downLoadVirtualFile(final String version, final String url, final String dir,
                                           final boolean isClean, final DownLoadSuccessCallBack callback) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String name = new File(url.replaceAll("[?#].*$", "")).getName();
                String module = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                File zip = new File(dir, module + "_" + version + ".zip");
                if (isClean) {
                    deleteRecursively(new File(dir, module));
                }
                if (fetch(url, zip)) {
                    ZipUtils.unzipModules(zip.getAbsolutePath(), dir, module);
                    zip.delete();
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }
        }, TAG);
        worker.setDaemon(true);
        worker.start();
    }

    private static boolean fetch(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}

// Stand-in for the native CDN downloader engine ("cube"), which no registry serves. The engine's P2P/CDN
// scheduling is not rebuilt: a task fetches its url with a plain HTTP GET into its file, on its own
// thread, and reports progress, completion or an error (code 1: the fetch failed).
package com.velreren.hcdndownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HCDNDownloaderTask {
    public final long jtaskptr;
    public final String fileName;
    private final String url;
    private final Map<String, String> params = new HashMap<>();
    private volatile IHCDNDownloaderTaskCallBack callback;
    private volatile long fileSize;
    private volatile long downloadSize;
    private volatile boolean stopped;
    private volatile long startTime;

    HCDNDownloaderTask(long id, String url, String fileName, long expectedSize) {
        this.jtaskptr = id;
        this.url = url;
        this.fileName = fileName;
        this.fileSize = expectedSize;
    }

    public void RegisterTaskCallback(IHCDNDownloaderTaskCallBack callback) {
        this.callback = callback;
    }

    public void SetParam(String key, String value) {
        params.put(key, value);
    }

    public String GetParam(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    public long GetFileSize() {
        return fileSize;
    }

    public long GetDownloadSize() {
        return downloadSize;
    }

    public boolean Start() {
        stopped = false;
        startTime = System.currentTimeMillis();
        Thread worker = new Thread(this::download, "hcdn-task-" + jtaskptr);
        worker.setDaemon(true);
        worker.start();
        IHCDNDownloaderTaskCallBack cb = callback;
        if (cb != null) {
            cb.OnStartTaskSuccess(this);
        }
        return true;
    }

    public void Stop(int flag) {
        stopped = true;
    }

    /** The average speed since Start, in KB/s (the type of speed asked for changes nothing here). */
    public long GetSpeed(int type) {
        long elapsed = System.currentTimeMillis() - startTime;
        if (startTime == 0 || elapsed <= 0) {
            return 0L;
        }
        return downloadSize * 1000L / elapsed / 1024L;
    }

    /** Deletes the file the task downloads into. */
    public boolean DeleteDownloaderFile() {
        return fileName != null && new java.io.File(fileName).delete();
    }

    private void download() {
        IHCDNDownloaderTaskCallBack cb = callback;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                params.put("ErrorShowMsg", "HTTP " + connection.getResponseCode());
                if (cb != null) cb.OnError(this, 1);
                return;
            }
            long length = connection.getContentLengthLong();
            if (length > 0) {
                fileSize = length;
            }
            File file = new File(fileName);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while (!stopped && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    downloadSize += n;
                    if (cb != null) cb.OnProcess(this, fileSize, downloadSize);
                }
            }
            if (!stopped && cb != null) {
                fileSize = Math.max(fileSize, downloadSize);
                cb.OnComplete(this);
            }
        } catch (IOException e) {
            params.put("ErrorShowMsg", String.valueOf(e.getMessage()));
            if (cb != null) cb.OnError(this, 1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

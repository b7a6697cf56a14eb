package app.download;

import file.download.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one task's file (its file id is the url) into its .cdf path, resuming from the bytes
 * already there. The result is what FileDownloader switches on: RESULT_COMPLETE, RESULT_ERROR (the
 * server refused the file: no retry) or RESULT_RETRY (the network failed: retry later).
 */
public class DownloadExecutor {

    public static final int RESULT_COMPLETE = 1000;
    public static final int RESULT_ERROR = 1001;
    public static final int RESULT_RETRY = 1002;

    public static final int TIMEOUT_MS = 15000;
    public static final long PROGRESS_INTERVAL_MS = 1000L;

    public int download(DownloadTask task, DownloadProgressListener listener) {
        if (task == null || task.getFileId() == null || task.getFilePath() == null) {
            return RESULT_ERROR;
        }
        File cdfFile = new File(task.getCdfPath());
        File parent = cdfFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return RESULT_ERROR;
        }
        long done = cdfFile.exists() ? cdfFile.length() : 0L;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.getFileId()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && done > 0) {
                // The .cdf file already holds the whole file.
                task.setCompleteSize(done);
                task.setTotalSize(done);
                return RESULT_COMPLETE;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return code >= 500 ? RESULT_RETRY : RESULT_ERROR;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // The server sends the whole file again.
                done = 0;
            }
            long length = connection.getContentLength();
            task.setTotalSize(length < 0 ? -1 : done + length);
            task.setCompleteSize(done);
            try (InputStream in = connection.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(cdfFile, "rw")) {
                out.setLength(done);
                out.seek(done);
                byte[] buffer = new byte[8192];
                long lastReport = System.currentTimeMillis();
                long bytesSinceReport = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    bytesSinceReport += read;
                    task.setCompleteSize(done);
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        task.setSpeed(bytesSinceReport * 1000 / (now - lastReport));
                        lastReport = now;
                        bytesSinceReport = 0;
                        if (listener != null) {
                            listener.onProgress(task);
                        }
                    }
                }
            }
            if (task.getTotalSize() < 0) {
                task.setTotalSize(done);
            }
            if (listener != null) {
                listener.onProgress(task);
            }
            return done == task.getTotalSize() ? RESULT_COMPLETE : RESULT_RETRY;
        } catch (IOException e) {
            return RESULT_RETRY;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

package webview.core;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import app.log3.Logger2;

/**
 * Checks that the WebView data lock file can be locked and recreates it otherwise.
 */
public class WebViewDataLock {

    public static void createFileIfNeeded(File file, boolean isDelete) {
        try {
            if (isDelete && !file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            Logger2.d("MultiProgressWebViewLock", "MultiProgressWebViewLock createFile" + e.toString());
        }
    }

    public static void tryLockOrRecreateFile(Context context) {
        try {
            File file = new File(context.getDataDir().getAbsolutePath() + "/app_webview/webview_data.lock");
            // if file is not exist, go internal logic, dont care about it
            if (!file.exists()) return;
            try (RandomAccessFile rw = new RandomAccessFile(file, "rw")) {
                FileLock lock = rw.getChannel().tryLock();
                if (lock == null) {
                    // try lock fail, delete the file and create it again
                    boolean isDelete = file.delete();
                    createFileIfNeeded(file, isDelete);
                } else {
                    lock.close();
                }
            } catch (Exception e) {
                Logger2.d("MultiProgressWebViewLock", "MultiProgressWebViewLock tryLockOrRecreateFile" + e.toString());
                // dont care
                boolean isDelete = false;
                if (file.exists()) {
                    isDelete = file.delete();
                }
                createFileIfNeeded(file, isDelete);
            }

        } catch (Exception exception) {
            // if fail, dont care it, go internal logic
            Logger2.d("MultiProgressWebViewLock", "MultiProgressWebViewLock tryLockOrRecreateFile fail" + exception.toString());
        }
    }
}

/*
 * Runs queued log tasks one at a time on the writer's background looper, so file writes, deletes
 * and clips never overlap. Each message carries a LogTask in obj; the task type decides which
 * parameter object is read and which FileUtils2 helper runs.
 */
package app.log7;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

public class LogHandler extends Handler {

    public LogHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {

        // Messages without a LogTask payload are ignored, and the what code is never checked.
        if (!(msg.obj instanceof LogTask)) {
            return;
        }

        LogTask task = (LogTask) msg.obj;

        // A task whose parameters for its own type are null is skipped silently.
        switch (task.type) {
            case WRITE:
                if (task.writeParams == null) {
                    break;
                }
                if (ShowLog.debug) {
                    new StringBuilder().append("收到写入文件请求，路径：").append(task.writeParams.path);
                }
                FileUtils2.appendToFile(task.writeParams.path, task.writeParams.content);
                break;

            case DELETE:
                if (task.deleteParams == null) {
                    break;
                }
                if (ShowLog.debug) {
                    new StringBuilder().append("收到删除文件请求，路径：").append(task.deleteParams.path);
                }
                FileUtils2.deleteRecursively(new File(task.deleteParams.path));
                break;

            case CLIP:
                if (task.clipParams == null) {
                    break;
                }
                if (ShowLog.debug) {
                    new StringBuilder().append("收到剪切文件请求，路径：").append(task.clipParams.path);
                }
                File clip = FileUtils2.clipFile(task.clipParams.path, task.clipParams.size);
                // The callback runs on this background thread, not the caller's, and gets whatever
                // clipFile returned, which is the source path itself when that path is not a
                // regular file.
                if (task.clipParams.callback != null) {
                    task.clipParams.callback.onFile(clip);
                }
                break;

            default:
                break;
        }
    }

}

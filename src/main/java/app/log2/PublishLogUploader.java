/*
 * Routes callback events into the PublishLog file logger and uploads its finished files under the
 * "applog" category. init registers a new instance as the secondary callback, configures the
 * logger through onAttach, then runs onRelease at once to clip and upload stale files. Failed
 * responses and account changes become log lines; onReset flushes buffered output and onCancel
 * clips the current file for upload. Files of 1 KiB or less go straight to deletion, and larger
 * ones are deleted only after a successful upload.
 */
package app.log2;

import android.content.Context;

import app.callback5.CallbackHandler;
import app.callback5.CallbackRegistry;
import app.log7.FileCallback;
import app.log7.LogConfig;
import app.log7.PublishLog;
import app.notice.QosLogReporter;
import outcome.ApiResponse;

import java.io.File;

public class PublishLogUploader extends CallbackHandler {
    /**
     * Given to the clip methods, which hand each clipped file to uploadLog.
     */
    public FileCallback callback = file -> uploadLog(file);

    public static void init(Context context) {
        CallbackRegistry.setSecondaryCallback(new PublishLogUploader());
        CallbackRegistry.getSecondaryCallback().onAttach(context);
        // PublishLog must be configured by onAttach before onRelease can clip stale logs.
        CallbackRegistry.getSecondaryCallback().onRelease();
    }

    @Override
    public void onAttach(Context context) {
        LogConfig config = new LogConfig("PublishLog");
        // Logs go to a "publish_log_v1" folder under the app's external files directory, or the
        // internal files directory when external storage is unavailable, kept apart from the live log.
        File baseDir = context.getExternalFilesDir("");
        if (baseDir == null) {
            baseDir = context.getFilesDir();
        }
        config.setLogDir(baseDir.getPath() + File.separator + "publish_log_v1" + File.separator);
        // A 4 KiB buffer, written out when onReset calls flush.
        config.setBufferSize(4 * 1024);
        config.setDebug(false);
        PublishLog.init(config);
    }

    @Override
    public void onPayResult(String tag, String method, ApiResponse response) {
        // A null response logs only the method; otherwise code, message and trace id follow.
        if (response == null) {
            PublishLog.write(tag, String.format("接口返回结果：method [ %s ]  response failed   response is null", method));
            return;
        }
        PublishLog.write(tag, String.format("接口返回结果：method [ %s ]  response failed,  errorCode:%s, msg:%s, trace_id:%s",
                method, response.getCode(), response.getMsg(), response.getTraceId()));
    }


    @Override
    public void onAccountChanged(String name, String action, String data) {
        PublishLog.write(name + "-" + action, data);
    }

    @Override
    public void onReset() {
        PublishLog.flush();
    }

    @Override
    public void onCancel() {
        PublishLog.clipCurrent(callback);
    }

    @Override
    public void onRelease() {
        PublishLog.clipStaleLogs(callback);
    }

    public static void uploadLog(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            return;
        }
        // Example: a 1024-byte file is deleted without upload, a 1025-byte file is uploaded.
        if (file.length() <= 1L * 1024) {
            PublishLog.deleteFile(file.getParent());
            return;
        }
        new StringBuilder().append("日志开始上传，日志长度：").append(file.length());
        // The success lambda keeps the file to delete its parent path after upload; errors are
        // ignored.
        QosLogReporter.uploadLogFile(file.getAbsolutePath(), "applog",
                "发布动态详细日志_v1.1", "1", "2",
                o -> onUploadSuccess(file, o),
                PublishLogUploader::onUploadError);
    }

    public static void onUploadSuccess(File file, Object o) {
        new StringBuilder().append("日志上传成功：").append(file.getPath());
        PublishLog.deleteFile(file.getParent());
    }

    public static void onUploadError(Throwable o) {

    }
}

/*
 * Shows download toasts by posting them through AppHelper.post, including a message that describes
 * the downloader mode for a newly added task.
 */
package app.download2;

import android.apps.fw.FWApplication;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.velreren.basecore.widget.ToastUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;

import app.constants.AppConstants2;
import game.download.GameDownloader;
import download5.DownloadInfo;
import app.notify.AppHelper;

public class ToastHelper {

    /**
     * Null or empty messages are dropped before posting. Any exception raised while showing the
     * toast is swallowed inside the Runnable.
     */
    public static void showToast(final Context context, final String message, final int duration){
        if(message == null || "".equals(message)){
            return;
        }
        AppHelper.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastUtils.makeText(ContextUtils.getOriginalContext(context), message, duration).show();
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Skips a null info and any info whose auto-update mode equals AppConstants2.modeOne. The text
     * gives the configured mode (Hcdn when GameDownloader.getLastType() is 2, otherwise Java), the
     * task name, this task's mode as chosen by force, and errorType when it is non-empty.
     */
    public static void showTaskInfoToast(boolean force, DownloadInfo info, String errorType) {
        if (info == null || info.getAutoUpdateMode() == AppConstants2.modeOne) {
            return;
        }
        StringBuilder result = new StringBuilder();
        result.append("当前配置的是插件下载器2.\r\n");
        if (2 == GameDownloader.getLastType()) {
            result.append("当前配置的下载模式是Hcdn.\r\n");
        } else {
            result.append("当前配置的下载模式是Java.\r\n");
        }

        result.append("新添加的下载任务是:" + info.getName() + ",");

        if (force) {
            result.append("下载模式是: Hcdn.");
        } else {
            result.append("下载模式是: Java.\r\n");
        }
        if (!TextUtils.isEmpty(errorType)) {
            result.append(" 原因是" + errorType);
        }
        showToast(FWApplication.instance, result.toString(), Toast.LENGTH_LONG);
    }
    /**
     * Shows a long-duration toast with the application instance as its context.
     */
    public static void showToastMessage(String msg)
    {
        showToast(FWApplication.instance, msg, Toast.LENGTH_LONG);
    }
}

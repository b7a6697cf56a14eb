package app.download6;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

import app.callback8.DownloadObserver;

/**
 * The step a task message goes through before it crosses to the download service: its observer is
 * kept in this process (ChargeInterceptor), since only the message's type and object are parcelled.
 */
public final class BasePlugin {

    private BasePlugin() {
    }

    public static void preprocess(FileDownloadExBean bean) {
        ChargeInterceptor.getInstance().keep(bean);
    }

    /** Keeps an observer for a task id (GroupDownloader: one per task of a group), put on the beans the service hands back. */
    public static void registerObserver(String taskId, DownloadObserver observer) {
        if (taskId != null && observer != null) {
            ChargeInterceptor.getInstance().observers.put(taskId, observer);
        }
    }
}

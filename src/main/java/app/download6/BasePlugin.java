package app.download6;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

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
}

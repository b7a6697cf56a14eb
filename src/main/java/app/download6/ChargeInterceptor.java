package app.download6;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The client's side of the download service's callbacks. A task message's observer (its extra
 * data) stays in this process when the message is parcelled to the service, so it is kept here by
 * the task's id (BasePlugin.preprocess) and put back on each bean that the service hands back.
 */
public class ChargeInterceptor {

    private static final ChargeInterceptor INSTANCE = new ChargeInterceptor();

    public final Map<String, Object> observers = new ConcurrentHashMap<>();

    public static ChargeInterceptor getInstance() {
        return INSTANCE;
    }

    /** Keeps the observer of a task message that carries one; a later message for the task replaces it. */
    public void keep(FileDownloadExBean bean) {
        String id = taskId(bean);
        if (id != null && bean.getExtraData() != null) {
            observers.put(id, bean.getExtraData());
        }
    }

    /** A bean back from the service, with its task's observer on it again; handed back as it is otherwise. */
    public FileDownloadExBean handle(FileDownloadExBean bean) {
        String id = taskId(bean);
        if (id != null && bean.getExtraData() == null) {
            Object observer = observers.get(id);
            if (observer != null) {
                bean.setExtraData(observer);
            }
        }
        return bean;
    }

    private static String taskId(FileDownloadExBean bean) {
        return bean == null || bean.getDownloadObject() == null ? null : bean.getDownloadObject().getId();
    }
}

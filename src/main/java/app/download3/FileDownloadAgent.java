/*
 * Routes file download tasks either to a cube downloader or to the universal download service,
 * depending on DownloadUtils.shouldUseCube for the file name and URL. Callers with a Context go
 * through bindAndAddTask. It informs the optional PreAddListener, binds FileDownloadManager if
 * needed, prepares the task and only then calls addTask. Pluggable behaviour comes from public
 * static fields shared by every caller. Requests reach the service as FileDownloadExBean messages
 * dispatched through the FileDownloadManager singleton.
 */
package app.download3;

import android.content.Context;
import android.text.TextUtils;

import app.callback8.DownloadObserver;
import app.download6.DownloadCallback;
import app.download6.FileDownloadManager;
import app.downloadstat.StatCollector;
import app.util7.LogUtil2;
import app.util7.ExceptionLogger;
import app.downloadutil.DownloadUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * 下载对外暴露的接口
 */
public class FileDownloadAgent {

    /**
     * Assigned from outside this class; nothing here sets them, so each stays null until a caller
     * does.
     */
    public static DownloadConfigProvider configProvider;
    public static TokenProvider tokenProvider;
    public static CubeDownloader cubeDownloader;
    public static PreAddListener preAddListener;

    /**
     * 添加下载任务
     * @param fileDownloadObject 下载任务信息
     * @param observer 回调
     */
    public static void addTask(final FileDownloadObject fileDownloadObject, final DownloadObserver observer) {
        // A null object is still reported through observer.onAdd, with null as its argument, so
        // the observer learns the add did not happen.
        if (fileDownloadObject == null) {
            LogUtil2.log("FileDownloadAgent", "add file download task failed,file download object is null");
            if (observer != null) {
                observer.onAdd(fileDownloadObject);
            }
        } else if (TextUtils.isEmpty(fileDownloadObject.getId())) {
            LogUtil2.log("FileDownloadAgent", "add file download task failed,file id is null");
            // The error text is only written when an observer exists to read it; without one the
            // task is dropped after the log line.
            if (observer != null) {
                fileDownloadObject.setErrorInfo("file id is null");
                observer.onAdd(fileDownloadObject);
            }
        } else if (DownloadUtils.shouldUseCube(fileDownloadObject.getFileName(), fileDownloadObject.getDownloadUrl())) {
            LogUtil2.log("FileDownloadAgent", "add file download task,use cube to download");
            getCubeDownloader().addTask(fileDownloadObject, observer);
        } else {
            LogUtil2.log("FileDownloadAgent", "add file download task,use universal downloader to download");
            addTaskToService(fileDownloadObject, observer);
        }
    }

    public static void bindAndAddTask(final Context context, final FileDownloadObject object, final DownloadObserver observer) {
        // The pre-add listener runs before binding, so it sees the object even if the bind later
        // fails or the context is null.
        notifyPreAdd(object);
        bindService(context, new BindCallback() {
            @Override
            public void onBound() {
                // Runs only after the service is bound: preparation first, then addTask, which may
                // still reject a null object or an empty id.
                DownloadUtils.prepareTask(context, object);
                startTask(object, observer);
            }

            @Override
            public void onBindFailed() {
                // Only logged; the observer gets no callback when binding fails.
                LogUtil2.log("FileDownloadAgent", "add file download task failed,for bind failed");
            }
        });
    }

    /**
     * 添加下载任务，并设置任务标记后绑定服务。
     * @param context 上下文
     * @param fileDownloadObject 下载任务信息
     * @param observer 回调
     */
    public static void addTaskWithFlag(final Context context, final FileDownloadObject fileDownloadObject, final DownloadObserver observer){
        if (context != null && fileDownloadObject != null) {
            // The flag is set before binding, so it is already on the object when prepareTask and
            // addTask see it; with a null context or object nothing happens at all.
            fileDownloadObject.getDownloadConfig().taskFlag = true;
            bindAndAddTask(context, fileDownloadObject, observer);
        }
    }

    /** A web page's file download (DownloadPlugin): the service is bound, then the task added. */
    public static void downloadFile(Context context, FileDownloadObject fileDownloadObject, DownloadObserver observer) {
        bindAndAddTask(context, fileDownloadObject, observer);
    }

    /** A web page's app package download (DownloadPlugin): the same path as any file. */
    public static void downloadApk(Context context, FileDownloadObject fileDownloadObject, DownloadObserver observer) {
        bindAndAddTask(context, fileDownloadObject, observer);
    }

    public static void startTask(FileDownloadObject fileDownloadObject, DownloadObserver observer) {
        addTask(fileDownloadObject, observer);
    }

    public static void notifyPreAdd(FileDownloadObject fileDownloadObject){
        PreAddListener listener = preAddListener;
        if (listener != null) {
            listener.onBeforeAdd(fileDownloadObject);
        }
    }

    /**
     * 将任务分配给通用下载器
     * @param fileDownloadObject 下载任务信息
     * @param observer 回调
     */
    public static void addTaskToService(FileDownloadObject fileDownloadObject, DownloadObserver observer) {
        long startTime = System.currentTimeMillis();
        //通用下载器添加开始（1001：添加任务）
        FileDownloadExBean fileDownloadExBean = new FileDownloadExBean(1001);
        fileDownloadExBean.setDownloadObject(fileDownloadObject);
        // The observer travels inside the bean as extra data, so the service side receives it
        // together with the task.
        fileDownloadExBean.setExtraData(observer);
        FileDownloadManager.getInstance().dispatch(fileDownloadExBean);
        //通用下载器添加结束
        LogUtil2.logAll("FileDownloadAgent", "add file download task：", DownloadUtils.formatFileName(fileDownloadObject.getFileName()), DownloadUtils.formatCostTime(startTime), DownloadUtils.runtimeInfo());
    }

    /**
     * 绑定通用下载器
     * @param context 上下文
     * @param callback 绑定回调
     */
    public static void bindService(Context context, final BindCallback callback) {
        if (context == null) {
            // A null context skips binding silently: neither onBound nor onBindFailed is called.
            return;
        }
        try {
            FileDownloadManager fileDownloadManager = FileDownloadManager.getInstance();
            // When the service is already bound, onBound runs at once on the calling thread;
            // otherwise it runs later from the DownloadCallback.
            if (!fileDownloadManager.isBound()) {
                LogUtil2.logAll("FileDownloadAgent", "file download service is not bind");
                fileDownloadManager.bind(context, new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil2.logAll("FileDownloadAgent", "file download service bindSuccess");
                        if (callback != null) {
                            callback.onBound();
                            // The bound statistic is only recorded on a fresh bind with a non-null
                            // callback, not when the service was already bound.
                            StatCollector.onServiceBound();
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        LogUtil2.logAll("FileDownloadAgent", "file download service bindFail");
                        if (callback != null) {
                            callback.onBindFailed();
                        }
                    }
                });
            } else if (callback != null) {
                callback.onBound();
            }
        } catch (VerifyError e) {
            ExceptionLogger.report(e);
        }
    }

    public static void requestPauseAll() {
        // A bean with type 1013 and no download object, so the manager acts on the type alone.
        FileDownloadExBean fileDownloadExBean = new FileDownloadExBean();
        fileDownloadExBean.setType(1013);
        FileDownloadManager.getInstance().dispatch(fileDownloadExBean);
    }

    public static void requestResumeAll() {
        // Same message shape as requestPauseAll, with type 1014.
        FileDownloadExBean fileDownloadExBean = new FileDownloadExBean();
        fileDownloadExBean.setType(1014);
        FileDownloadManager.getInstance().dispatch(fileDownloadExBean);
    }

    /**
     * The cube and config getters lock the class, but the fields are public and can be assigned
     * without that lock; getTokenProvider does not lock.
     */
    public static synchronized CubeDownloader getCubeDownloader() {
        return cubeDownloader;
    }

    public static TokenProvider getTokenProvider() {
        return tokenProvider;
    }

    public static synchronized DownloadConfigProvider getConfigProvider() {
        return configProvider;
    }

    /**
     * Result of bindService; neither method runs when the context is null or a VerifyError is
     * caught.
     */
    public interface BindCallback {
        void onBound();

        void onBindFailed();
    }
}

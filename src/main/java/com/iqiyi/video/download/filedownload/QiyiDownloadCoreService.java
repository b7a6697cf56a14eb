package com.iqiyi.video.download.filedownload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.File;

import app.support.DeviceInfoUtils;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback;

import org.velreren.video.module.download.exbean.FileDownloadObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callback8.DownloadObserver;
import download2.MultiLinkDownloader;

/**
 * The file download service (the "universal downloader"): FileDownloadManager binds it and sends
 * task messages. 1001 adds a task and downloads its file with the tree's MultiLinkDownloader on a
 * worker thread; 1013 pauses every running task, 1014 starts the paused ones again. The caller's
 * observer (the message's extra data, in this process) hears onAdd, onStart, onDownloading, then
 * onFinish, onPause or onError; the client's callback gets each finished message's result.
 */
public class QiyiDownloadCoreService extends Service {
    public static final int TYPE_ADD_TASK = 1001;
    public static final int TYPE_PAUSE_ALL = 1013;
    public static final int TYPE_RESUME_ALL = 1014;
    /** How often (ms) a running download reports its progress. */
    public static final long PROGRESS_INTERVAL = 1000L;

    public final Map<String, TaskRunner> tasks = new ConcurrentHashMap<>();
    public final ExecutorService executor = Executors.newFixedThreadPool(3);
    public volatile IDownloadCoreCallback callback;

    public final IDownloadCoreAidl.Stub binder = new IDownloadCoreAidl.Stub() {
        @Override
        public void updateTask(FileDownloadExBean exBean) {
            handle(exBean);
        }

        @Override
        public void unregisterCallback(IDownloadCoreCallback clientCallback) {
            callback = clientCallback;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (TaskRunner runner : tasks.values()) {
            runner.downloader.setRunning(false);
        }
        executor.shutdownNow();
        super.onDestroy();
    }

    public void handle(FileDownloadExBean exBean) {
        if (exBean == null) {
            return;
        }
        switch (exBean.getType()) {
            case TYPE_ADD_TASK:
                addTask(exBean);
                break;
            case TYPE_PAUSE_ALL:
                for (TaskRunner runner : tasks.values()) {
                    runner.downloader.setRunning(false);
                }
                break;
            case TYPE_RESUME_ALL:
                for (TaskRunner runner : tasks.values()) {
                    if (!runner.active) {
                        start(runner);
                    }
                }
                break;
            default:
                break;
        }
    }

    /** A task whose id is running already is only told onAdd; a finished or stopped one starts again. */
    public void addTask(FileDownloadExBean exBean) {
        FileDownloadObject object = exBean.getDownloadObject();
        DownloadObserver observer = exBean.getExtraData() instanceof DownloadObserver ? (DownloadObserver) exBean.getExtraData() : null;
        if (object == null || TextUtils.isEmpty(object.getId())) {
            return;
        }
        TaskRunner runner = tasks.get(object.getId());
        if (runner != null && runner.active) {
            if (observer != null) {
                observer.onAdd(object);
            }
            return;
        }
        runner = new TaskRunner(exBean, object, observer);
        tasks.put(object.getId(), runner);
        if (observer != null) {
            observer.onAdd(object);
        }
        start(runner);
    }

    public void start(TaskRunner runner) {
        runner.active = true;
        runner.downloader.setRunning(true);
        executor.execute(runner);
    }

    /** One task's download; it ends with its file complete (1000), stopped (paused) or failed. */
    public class TaskRunner implements Runnable {
        public final FileDownloadExBean exBean;
        public final FileDownloadObject object;
        public final DownloadObserver observer;
        public final MultiLinkDownloader<FileDownloadObject> downloader;
        public volatile boolean active;

        public TaskRunner(FileDownloadExBean exBean, FileDownloadObject object, DownloadObserver observer) {
            this.exBean = exBean;
            this.object = object;
            this.observer = observer;
            this.downloader = new MultiLinkDownloader<>(QiyiDownloadCoreService.this);
        }

        @Override
        public void run() {
            if (observer != null) {
                observer.onStart(object);
            }
            int result = downloader.download(object, PROGRESS_INTERVAL, task -> {
                if (observer != null) {
                    observer.onDownloading(task);
                }
            });
            // The complete file moves from its downloading path to its final one.
            if (result == 1000 && !DeviceInfoUtils.renameFile(new File(object.getDownloadingPath()),
                    new File(object.getDownloadPath()))) {
                object.setErrorCode("10011");
                result = 1001;
            }
            active = false;
            if (observer != null) {
                if (result == 1000) {
                    observer.onFinish(object);
                } else if (!downloader.isRunning()) {
                    observer.onPause(object);
                } else {
                    observer.onError(object);
                }
            }
            IDownloadCoreCallback clientCallback = callback;
            if (clientCallback != null) {
                try {
                    clientCallback.notifyResult(exBean);
                } catch (RemoteException e) {
                    // The client is gone: nobody is left to tell.
                }
            }
        }
    }
}

/*
 * Keeps one process-wide connection to the download core service and sends download task beans
 * through it. bind queues callers in callbacks and starts bindCoreService, and handleConnected
 * then wraps the binder, links a death recipient and reports success to the queue. On binder death
 * the recipient rebinds with a null callback up to three times. A disconnect clears all state
 * through resetConnection. dispatch reaches the service only while one is set; otherwise the bean
 * is logged and dropped.
 */
package app.download6;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.QiyiDownloadCoreService;
import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback;

import java.util.concurrent.CopyOnWriteArrayList;

import app.log3.Logger2;
import threadpool.DownloadThreadPool;
import downloadlog.CdnLogger;
import downloadlog.CrashReporter;
import flow.FlowUtils;

public class FileDownloadManager {

    private static final String TAG = "FileDownloadManager";

    public Context context;
    public ServiceConnection connection;
    public volatile static FileDownloadManager instance;
    /**
     * Callers waiting on the current bind. The list is copy-on-write, so loops iterate a snapshot
     * while bind adds from another thread.
     */
    public CopyOnWriteArrayList<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Set when a bind starts and cleared only by resetConnection or failPendingBind; while it is
     * set, bind just queues non-null callbacks.
     */
    public volatile boolean binding = false;
    /**
     * Rebinds caused by binder death; ServiceDeathRecipient stops rebinding once this reaches
     * three.
     */
    public int rebootCount = 0;

    /**
     * Double-checked locking: the volatile instance lets the unlocked check see a fully built
     * object, and the locked recheck keeps two threads from creating two managers.
     */
    public static FileDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                if (instance == null) {
                    instance = new FileDownloadManager();
                }
            }
        }
        return instance;
    }

    // ----------------------- service binder 逻辑
    public IDownloadCoreAidl service;

    public void bind(Context context, DownloadCallback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onFailure("context == null");
            }
            return;
        }
        if (isBound()) {
            if (callback != null) {
                Logger2.log(TAG, "bind service already inited");
                callback.onSuccess();
            }
            return;
        }

        if (binding) {
            if (callback != null) {
                callbacks.add(callback);
                Logger2.logAll(TAG, "service is binding,will callback result later:", callback.toString());
            }
            return;
        }

        binding = true;
        this.context = context;
        // Added even when null, so every loop over callbacks checks for null.
        callbacks.add(callback);

        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                handleConnected(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                resetConnection();
            }
        };

        bindCoreService(context);
    }

    /**
     * Links the death recipient, then hands the service a callback stub whose process and
     * notifyResult both route beans to ChargeInterceptor. If that remote call throws
     * RemoteException, every queued callback gets onFailure instead of onSuccess.
     */
    public final void handleConnected(IBinder binder) {
        service = IDownloadCoreAidl.Stub.asInterface(binder);
        try {
            Logger2.logAll(TAG, "handleOnServiceConnected,binderId:", service.toString(), " process:", FlowUtils.currentProcessName(), " thread:", Thread.currentThread().getName());
            // 监听进程死亡
            linkDeathRecipient(binder);
            service.unregisterCallback(new IDownloadCoreCallback.Stub() {
                @Override
                public FileDownloadExBean process(FileDownloadExBean exBean) throws RemoteException {
                    return ChargeInterceptor.getInstance().handle(exBean);
                }

                @Override
                public void notifyResult(FileDownloadExBean exBean) throws RemoteException {
                    ChargeInterceptor.getInstance().handle(exBean);
                }
            });
            // 绑定成功,告诉结果
            for (DownloadCallback cb : callbacks) {
                if (cb != null) {
                    Logger2.logAll(TAG, "dispatch bind success:", cb.toString());
                    cb.onSuccess();
                }
            }
        } catch (RemoteException e) {
            // 绑定失败
            for (DownloadCallback cb : callbacks) {
                if (cb != null) {
                    Logger2.logAll(TAG, "dispatch bind failed:", cb.toString());
                    cb.onFailure("RemoteException");
                }
            }
        }
    }


    /**
     * Runs on disconnect: drops the service and connection and forgets queued callbacks without
     * notifying them, so a later bind starts afresh.
     */
    public final void resetConnection() {
        connection = null;
        service = null;
        binding = false;
        if (callbacks != null) {
            callbacks.clear();
        }
    }

    /**
     * service is read three times, and the catch covers resetConnection clearing it between those
     * reads.
     */
    public boolean isBound() {
        try {
            return service != null && service.asBinder() != null && service.asBinder().isBinderAlive();
        } catch (NullPointerException e) {
            return false;
        }
    }

    public class ServiceDeathRecipient implements IBinder.DeathRecipient {
        public IBinder binder;

        public ServiceDeathRecipient(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public void binderDied() {
            // Runs on the download pool after 50 ms. With rebootCount at 0, 1 or 2 it rebinds and
            // logs 1, 2 or 3; a fourth death only logs. The rebind carries a null callback and
            // starts a connection only if binding was already cleared, for example by
            // resetConnection.
            DownloadThreadPool.executor.submit((Runnable) () -> {
                try {
                    Thread.sleep(50);
                    if (rebootCount < 3) {
                        rebootCount += 1;
                        CdnLogger.info(TAG, "rebootServiceTime = ", String.valueOf(rebootCount));
                        bind(context, null);
                    } else {
                        CdnLogger.info(TAG, "stop reboot service");
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; no rebind happens on this path.
                    Thread.currentThread().interrupt();
                }
            }, "binderDied");
            binder.unlinkToDeath(this, 0);
        }
    }

    /**
     * Returns false and reports the error when linkToDeath throws, as it does for an already dead
     * binder; handleConnected ignores the result.
     */
    public boolean linkDeathRecipient(IBinder mBinderProxy) {
        ServiceDeathRecipient serviceDeathRecipient = new ServiceDeathRecipient(mBinderProxy);
        try {
            if (rebootCount != 0) {
                CdnLogger.info(TAG, "notifyProcessDied = " + rebootCount);
            }
            mBinderProxy.linkToDeath(serviceDeathRecipient, 0);
            return true;
        } catch (RemoteException e) {
            CrashReporter.report(e);
        }
        return false;
    }

    /**
     * 下载任务
     *
     * @param fileDownloadObject FileDownloadExBean
     */
    public void dispatch(FileDownloadExBean fileDownloadObject) {
        // Preprocessing must run before the bean crosses to the service, so the service receives
        // it as preprocess leaves it.
        prepare(fileDownloadObject);
        sendToService(fileDownloadObject);
    }

    public final void sendToService(FileDownloadExBean fileDownloadObject) {
        if (null != service) {
            try {
                service.updateTask(fileDownloadObject);
            } catch (RemoteException e) {
                CrashReporter.report(e);
            }
        } else {
            CdnLogger.warn(TAG, "process send message when mUniversalDownloader is null");
        }
    }


    /**
     * 启动QiyiDownloadCoreService
     */
    @SuppressLint("WrongConstant")
    public final void bindCoreService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QiyiDownloadCoreService.class);
        // bindRequested records whether bindService returned without throwing. If bindService
        // threw, no connection will arrive, so queued callbacks fail at once. If only startService
        // threw, the bind request stands and callbacks keep waiting for handleConnected.
        boolean bindRequested = false;
        try {
            //绑定核心业务
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            bindRequested = true;
            context.startService(intent);
        } catch (SecurityException e) {
            CrashReporter.report(e);
            if (!bindRequested) {
                failPendingBind(e.toString());
            }
        } catch (IllegalStateException e) {
            CrashReporter.report(e);
            if (!bindRequested) {
                failPendingBind(e.toString());
            }
        } catch (IllegalArgumentException e) {
            CrashReporter.report(e);
            if (!bindRequested) {
                failPendingBind(e.toString());
            }
        }
    }

    /**
     * Clears binding so a later bind can retry, fails each queued callback with the exception
     * text, then empties the queue.
     */
    private void failPendingBind(String reason) {
        binding = false;
        for (DownloadCallback cb : callbacks) {
            if (cb != null) {
                cb.onFailure(reason);
            }
        }
        callbacks.clear();
    }


    public final void prepare(FileDownloadExBean fileDownloadObject) {
        BasePlugin.preprocess(fileDownloadObject);
    }
}

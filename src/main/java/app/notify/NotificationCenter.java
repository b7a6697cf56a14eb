/*
 * Fans download events out in two ways. Each ItemListener callback first queues an id-keyed
 * notification, which later runs on AppHelper's main handler and reaches every Observer registered
 * for that id. It then calls each listener in the observers list directly on the caller's thread.
 * Observers are held as weak keys grouped by id, so a collected observer drops out without
 * removeObserver. Added, removed and updated downloads are also forwarded to the host process
 * through syncToPluginCenter.
 */
package app.notify;

import android.util.SparseArray;

import app.collection.ItemListener;
import app.config.TimeoutConfig;
import app.download2.DownloadUtils;
import app.log5.FwLogger;
import app.storage.StorageRegistry;
import download5.DownloadInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class NotificationCenter implements ItemListener<DownloadInfo> {
    private static volatile NotificationCenter instance;
    /**
     * Maps a notification id to its observers; the map values are only the shared lock
     * placeholder. It is guarded by this instance's monitor in addObserver, removeObserver and
     * dispatch.
     */
    private SparseArray<WeakHashMap<Observer, Object>> listeners = new SparseArray<>();
    /**
     * Because it is a CopyOnWriteArrayList, each loop in the callbacks iterates a snapshot that
     * concurrent changes do not disturb.
     */
    private List<ItemListener<DownloadInfo>> observers;
    private Object lock = new Object();

    /**
     * Double-checked locking on the volatile field; the local copy means the common path reads
     * that field only once.
     */
    public static NotificationCenter getInstance() {
        NotificationCenter localInstance = instance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new NotificationCenter();
                }
            }
        }
        return localInstance;
    }

    public NotificationCenter() {
        observers = new CopyOnWriteArrayList<ItemListener<DownloadInfo>>();
    }

    @Override
    public void onStarted() {
        // TimeoutConfig constants serve as notification ids. Start posts DEFAULT_TIMEOUT with no
        // arguments, finish, cancel, add and remove use CONNECT_TIMEOUT, and updates use
        // RETRY_TIMEOUT.
        dispatch(TimeoutConfig.DEFAULT_TIMEOUT);
        if (observers != null && observers.size()>0) {
            for (ItemListener<DownloadInfo> observer : observers) {
                observer.onStarted();
            }
        }
    }

    public interface Observer
    {
        void didReceivedNotification(int id, Object... args);
    }

    @Override
    public void addListener(DownloadInfo info) {
        // Observers of this id receive the DownloadInfo as args[0].
        dispatch(TimeoutConfig.RETRY_TIMEOUT, info);
        syncToPluginCenter(info);
        if (observers != null && observers.size()>0) {
            for (ItemListener<DownloadInfo> observer : observers) {
                observer.addListener(info);
            }
        }
    }

    @Override
    public void onFinished() {
        dispatch(TimeoutConfig.CONNECT_TIMEOUT);
        if (observers != null && observers.size()>0) {
            for (ItemListener<DownloadInfo> observer : observers) {
                observer.onFinished();
            }
        }
    }

    @Override
    public void onCancelled() {
        dispatch(TimeoutConfig.CONNECT_TIMEOUT);
        if (observers != null && observers.size()>0) {
            for (ItemListener<DownloadInfo> observer : observers) {
                observer.onCancelled();
            }
        }
    }

    @Override
    public void onItemRemoved(DownloadInfo info) {
        dispatch(TimeoutConfig.CONNECT_TIMEOUT, info);
        syncToPluginCenter(info);
        if (observers != null && observers.size()>0) {
            for (ItemListener<DownloadInfo> observer : observers) {
                observer.onItemRemoved(info);
            }
        }
    }

    @Override
    public void onItemAdded(DownloadInfo info) {
        dispatch(TimeoutConfig.CONNECT_TIMEOUT, info);
        syncToPluginCenter(info);
        if (observers != null && observers.size()>0) {
            for (ItemListener<DownloadInfo> observer : observers) {
                observer.onItemAdded(info);
            }
        }
    }

    // The download service reports under these names.
    public void notifyAllStarted() {
        onStarted();
    }

    public void notifyAllCleaned() {
        onFinished();
    }

    public void notifyDownloadAdded(DownloadInfo info) {
        onItemAdded(info);
    }

    public void notifyDownloadUpdated(DownloadInfo info) {
        addListener(info);
    }

    public void notifyDownloadRemoved(DownloadInfo info) {
        onItemRemoved(info);
    }

    public void update(DownloadInfo info) {
        addListener(info);
    }

    /**
     * An update that names no download: observers of the update id refresh everything they show.
     */
    public void updateAll() {
        dispatch(TimeoutConfig.RETRY_TIMEOUT);
    }

    public void remove(DownloadInfo info) {
        onItemRemoved(info);
    }

    /**
     * The observer must implement Observer, or the cast at put throws ClassCastException.
     * Registering the same observer twice for one id is ignored.
     */
    public void addObserver(Object observer, int type) {
        WeakHashMap<Observer, Object> ns;
        synchronized (this) {
            ns = listeners.get(type);
            if (ns == null) {
                ns = new WeakHashMap<Observer, Object>();
                listeners.put(type, ns);
            }
            if (ns.containsKey(observer)) {
                return;
            }
            ns.put((Observer) observer, lock);
        }
    }

    /**
     * Remove certain type of notification observers
     */
    public void removeObserver(Object observer, int type) {
        synchronized (this) {
            final WeakHashMap<Observer, Object> notifications = listeners.get(type);
            if (notifications != null) {
                notifications.remove(observer);
                // Drops an emptied map so that the id no longer has an entry.
                if (notifications.size() == 0) {
                    listeners.remove(type);
                }
            }
        }
    }

    /**
     * 同步状态到host进程
     */
    public void syncToPluginCenter(DownloadInfo downloadInfo) {
        // A null downloadInfo throws NullPointerException here. Only downloads whose type is 2 are
        // forwarded.
        if (downloadInfo.getDownloadType() != 2) {
            return;
        }

        FwLogger.logTagged("NoticationCenter","syncCallback: " + StorageRegistry.getDataStorage("app_download_sp", 32).getBoolean("syncCallback", false));
        // When the stored syncCallback flag is false or absent, downloads with status 1 are not
        // forwarded; every other status still is.
        if (!StorageRegistry.getDataStorage("app_download_sp", 32).getBoolean("syncCallback", false)
                && downloadInfo.getStatus() == 1) {
            return;
        }

        // Puts the download, converted by DownloadUtils, under the key ad_app_data and hands it to
        // the plugin center module for the host process.
        PluginCenterExBean exBean = PluginCenterExBean.obtain(128);
        exBean.getBundle().putParcelable("ad_app_data", DownloadUtils.toAdDownloadBean(downloadInfo));
        ModuleManager.getInstance().getPluginCenterModule().sendDataToHostProcessModule(exBean);
    }

    /**
     * Returns at once. When the runnable runs, the observer set is copied under the lock and
     * called outside it, so observers may add or remove themselves in didReceivedNotification.
     * Nothing is delivered while AppHelper has no handler.
     */
    public void dispatch(final int notificationId, final Object... args) {
        AppHelper.post(new Runnable()
        {
            @Override
            public void run() {
                try {
                    Set<Observer> iterator = null;
                    synchronized (NotificationCenter.this) {
                        WeakHashMap<Observer, Object> notifications = listeners.get(notificationId);
                        if (notifications != null && notifications.size() > 0) {
                            iterator = new HashSet<>(notifications.keySet());
                        }
                    }
                    if (iterator != null) {
                        for (Observer observer : iterator) {
                            if (observer != null) {
                                observer.didReceivedNotification(notificationId, args);
                            }
                        }
                    }
                } catch (ClassCastException e) {
                    FwLogger.logInfo(e.getMessage());
                }

            }
        });
    }

    public void notifyObservers(int notificationId, Object... args) {
        dispatch(notificationId, args);
    }

    public void post(int notificationId, Object... args) {
        dispatch(notificationId, args);
    }

    public void postNotification(int notificationId, Object... args) {
        dispatch(notificationId, args);
    }
}

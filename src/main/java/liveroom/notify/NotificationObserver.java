/*
 * Relays three timeout notifications from NotificationCenter to weakly held listeners. register
 * subscribes to the default, connect and retry timeout ids. didReceivedNotification then takes a
 * DownloadInfo from the first argument, or uses null, and forwards the id and info to each
 * listener.
 */
package liveroom.notify;

import app.config.TimeoutConfig;
import app.notify.NotificationCenter;

import download5.DownloadInfo;

import java.util.HashSet;
import java.util.WeakHashMap;

public class NotificationObserver implements NotificationCenter.Observer {
    public Object lock = new Object();
    /**
     * Listeners are weak keys, so a listener that nothing else keeps alive can drop out without
     * being removed.
     */
    public final WeakHashMap<NotificationListener, Object> listeners = new WeakHashMap<>();

    public void register() {
        NotificationCenter.getInstance().addObserver(this, TimeoutConfig.DEFAULT_TIMEOUT);
        NotificationCenter.getInstance().addObserver(this, TimeoutConfig.CONNECT_TIMEOUT);
        NotificationCenter.getInstance().addObserver(this, TimeoutConfig.RETRY_TIMEOUT);
    }

    public void dispatchNotification(int type, DownloadInfo info) {
        if (listeners != null && listeners.size() > 0) {
            // Iterate over a copy of the weakly held listeners.
            for (NotificationListener listener : new HashSet<>(listeners.keySet())) {
                if (listener != null) {
                    try {
                        // An exception from one listener is swallowed so the remaining listeners
                        // still get the notification.
                        listener.onNotification(type, info);
                    } catch (Exception ignore) {}
                }
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == TimeoutConfig.DEFAULT_TIMEOUT || id == TimeoutConfig.CONNECT_TIMEOUT || id == TimeoutConfig.RETRY_TIMEOUT) {
            DownloadInfo info = null;
            try {
                // A missing or wrongly typed first argument leaves info null rather than failing.
                if (args != null && args.length > 0 && args[0] instanceof DownloadInfo) {
                    info = (DownloadInfo) args[0];
                }
            } catch (Exception ignore) {
            }
            dispatchNotification(id, info);
        }
    }
}

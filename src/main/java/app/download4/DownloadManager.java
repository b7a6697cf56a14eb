/*
 * A process-wide singleton that forwards download state changes to registered listeners.
 * notifyState wraps a task and its state in a message with what set to 1 and posts it to a
 * Handler. The Handler reaches the manager through a weak reference and calls dispatch, which
 * gives the task to each listener whose accepts returns true. The Handler is created with its
 * no-argument constructor, so messages are handled on the Looper of the thread that built the
 * manager.
 */
package app.download4;

import android.os.Handler;
import android.os.Message;

import app.log10.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadManager {

    /**
     * volatile and the second null check inside the lock make sure only one instance is created
     * when threads race.
     */
    public static volatile DownloadManager instance;
    /**
     * The list is static but is replaced by a new, empty one each time a manager is constructed.
     */
    public static ArrayList<DownloadListener> listeners;
    public MessageHandler handler = new MessageHandler(this);
    public static final String TAG = DownloadUtils.TAG;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public DownloadManager() {
        listeners = new ArrayList<>();
    }

    public void addListener(DownloadListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // A listener equal to one already registered is ignored, so each listener is registered at
        // most once.
        for (int i = 0; i < listeners.size(); i++) {
            if (i >= 0 && listeners.get(i) != null && listeners.get(i).equals(listener)) {
                return;
            }
        }
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        if (listener == null) {
            return;
        }
        for (int i = 0; i < listeners.size(); i++) {
            if (i >= 0 && listeners.get(i) != null && listeners.get(i).equals(listener)) {
                // i is stepped back so the element that shifts into position i is checked too;
                // every equal entry is removed.
                listeners.remove(i);
                i--;
            }
        }
    }

    public final void dispatch(int whatMsg, Object msg, int eventKey) {
        if (msg == null || !(msg instanceof DownloadTask)) {
            return;
        }
        DownloadTask dt2 = (DownloadTask) msg;
        // Iterates over a copy so listeners can register or unregister from inside onEvent.
        for (DownloadListener callback : new ArrayList<>(listeners)) {
            if (callback != null && callback.accepts(dt2)) {
                if (whatMsg == 1) {//HANDLER_MSG_DOWN
                    callback.onEvent(dt2, eventKey);
                }
            }
        }
    }

    public final boolean hasListeners() {
        return listeners != null && !listeners.isEmpty();
    }

    /**
     * With no listeners, nothing is posted and the event is only logged, so a listener added later
     * never sees it.
     */
    public void notifyState(DownloadTask dtask, DownloadUtils.DownloadState msgState) {
        if (hasListeners()) {
            Message msg = new Message();
            msg.what = 1;//HANDLER_MSG_DOWN
            // arg1 carries the state's number, which reaches listeners as the eventKey argument of
            // onEvent.
            msg.arg1 = msgState.getValue();
            msg.obj = dtask;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else {
            Logger2.logVerbose(TAG, "has no listener");
        }
    }

    public static class MessageHandler extends Handler {
        /**
         * Weak, so pending messages do not keep the manager alive.
         */
        public WeakReference<DownloadManager> owner;

        public MessageHandler(DownloadManager dm) {
            owner = new WeakReference<>(dm);
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadManager dmNow = owner.get();
            if (dmNow == null) {
                // Once the manager has been collected, every queued message is dropped.
                removeCallbacksAndMessages(null);
                return;
            }
            if (msg.what == 1) {//HANDLER_MSG_DOWN
                DownloadManager.dispatchStatic(dmNow, msg.what, msg.obj, msg.arg1);
            }
            super.handleMessage(msg);
        }
    }

    public static void dispatchStatic(DownloadManager manager, int whatMsg, Object msg, int eventKey) {
        manager.dispatch(whatMsg, msg, eventKey);
    }

}

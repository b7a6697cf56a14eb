/*
 * Defers alerts and notices onto the main thread through one reusable Runnable, so only the latest
 * request survives. Each show call stores its payload in a pending field, keeps the context
 * weakly, and reposts the shared task after removing any earlier copy. When the task runs, it
 * hands the pending alert and text to AlertManager and clears them. dismiss cancels the task and
 * drops all pending state.
 */
package app.alert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.CommonAlertAction;

import java.lang.ref.WeakReference;

public class AlertDispatcher {


    /**
     * Held weakly so that a pending task does not keep a finished Activity alive; it is cleared
     * after each run.
     */
    public WeakReference<Context> contextRef;
    public CommonAlertAction pendingAction;
    public String pendingText;
    public Handler handler;
    public Runnable dismissTask;

    public AlertDispatcher() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void dismiss() {
        cancel(handler, dismissTask);
        pendingAction = null;
        pendingText = null;
        contextRef = null;
    }

    /**
     * Lazily builds the single Runnable shared by alerts and notices. Reusing the same instance is
     * what lets removeCallbacks in postDelayed replace an earlier request instead of queuing a
     * second one.
     */
    public final void ensureTask() {
        if (dismissTask == null) {
            dismissTask = new Runnable() {
                @Override
                public void run() {
                    Context context = getContext();
                    if (context != null) {
                        if (pendingAction != null) {
                            AlertManager.showAlert(getContext(),pendingAction);
                            pendingAction = null;
                        }
                        if (!TextUtils.isEmpty(pendingText)) {
                            AlertManager.handleAction(context, pendingText);
                            pendingText = null;
                        }
                    }
                    contextRef = null;
                }
            };
        }
    }

    public Context getContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }
        return null;
    }

    public void showAlertAction(Context context, CommonAlertAction alertAction) {
        if (alertAction == null || context == null) {
            return;
        }
        ensureTask();
        contextRef = new WeakReference<>(context);
        this.pendingAction = alertAction;
        // Alerts and notices share one task, so a later call reschedules both. For example, an
        // alert posted at 0 ms for 10 ms, followed by a notice at 5 ms, runs together with that
        // notice at 1505 ms.
        postDelayed(handler, dismissTask, 10);
    }


    public void showNotice(Context context, String text) {
        if (text == null || context == null) {
            return;
        }
        this.pendingText = text;
        contextRef = new WeakReference<>(context);
        scheduleNotice(1500);
    }

    public void showShortNotice(Context context, String text) {
        if (text == null || context == null) {
            return;
        }
        this.pendingText = text;
        contextRef = new WeakReference<>(context);
        scheduleNotice(800);
    }


    public void postDelayed(Handler handler, Runnable task, long delay) {
        if (handler != null) {
            if (task != null) {
                handler.removeCallbacks(task);
            }
            handler.postDelayed(task, delay);
        }
    }

    public final void scheduleNotice(int delay) {
        ensureTask();
        postDelayed(handler, dismissTask, delay);
    }

    public void cancel(Handler handler, Runnable task) {
        if (handler != null && task != null) {
            handler.removeCallbacks(task);
        }
    }
}

// Stand-in for the weak-reference Handler wrapper of Badoo's android-weak-handler, which no registry serves:
// its callers use the short member names (a..j) next to the plain ones, so both are here.
package com.badoo.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler {
    private final Handler.Callback callback;
    private final Handler handler;

    public WeakHandler() {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), null);
    }

    public WeakHandler(Handler.Callback callback) {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), callback);
    }

    public WeakHandler(Looper looper) {
        this(looper, null);
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        this.callback = callback;
        this.handler = new ExecHandler(looper, new WeakReference<>(callback));
    }

    /** Holds the callback weakly; the WeakHandler itself keeps it alive. */
    private static final class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> callback;

        ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
            super(looper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback cb = callback.get();
            if (cb != null) cb.handleMessage(msg);
        }
    }

    public final boolean a(int what) { return hasMessages(what); }
    public final boolean b(Runnable r) { return post(r); }
    public final boolean c(Runnable r, long delayMillis) { return postDelayed(r, delayMillis); }
    public final void d(Runnable r) { removeCallbacks(r); }
    public final void e(Object token) { removeCallbacksAndMessages(token); }
    public final void f(int what) { removeMessages(what); }
    public final boolean g(int what) { return handler.sendEmptyMessage(what); }
    public final boolean h(int what, long delayMillis) { return sendEmptyMessageDelayed(what, delayMillis); }
    public final boolean i(Message msg) { return sendMessage(msg); }
    public final boolean j(Message msg, long delayMillis) { return handler.sendMessageDelayed(msg, delayMillis); }

    public final boolean hasMessages(int what) { return handler.hasMessages(what); }
    public final boolean post(Runnable r) { return handler.post(r); }
    public final boolean postDelayed(Runnable r, long delayMillis) { return handler.postDelayed(r, delayMillis); }
    public final void removeCallbacks(Runnable r) { handler.removeCallbacks(r); }
    public final void removeCallbacksAndMessages(Object token) { handler.removeCallbacksAndMessages(token); }
    public final void removeMessages(int what) { handler.removeMessages(what); }
    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) { return handler.sendEmptyMessageDelayed(what, delayMillis); }
    public final boolean sendMessage(Message msg) { return handler.sendMessage(msg); }
}

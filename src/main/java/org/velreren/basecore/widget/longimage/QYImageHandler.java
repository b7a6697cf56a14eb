package org.velreren.basecore.widget.longimage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its view weakly and hands each message to handle while the view
 * is still there.
 */
public abstract class QYImageHandler<T> extends Handler {

    private final WeakReference<T> mTarget;

    public QYImageHandler(T target) {
        super(Looper.getMainLooper());
        mTarget = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        T target = mTarget.get();
        if (target != null) {
            handle(target, msg);
        }
    }

    public abstract void handle(T target, Message msg);
}

package org.velreren.basecore.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * The toast for Android 7.1 (API 25), whose system toast may show after its window token has
 * gone and then crash with BadTokenException. This one wraps the toast's handler and drops that
 * exception.
 */
public class NougatToast extends Toast {

    public NougatToast(Context context) {
        super(context);
        wrapHandler();
    }

    private void wrapHandler() {
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(this);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Another platform build: the toast stays as the system made it.
        }
    }

    static final class SafeHandler extends Handler {
        private final Handler mImpl;

        SafeHandler(Handler impl) {
            super(impl.getLooper());
            mImpl = impl;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                mImpl.handleMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                // The toast's window is gone; it is not shown.
            }
        }
    }
}

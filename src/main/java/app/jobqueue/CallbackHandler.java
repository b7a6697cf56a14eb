/*
 * An Android Handler that turns post(type, object) into a Message carrying the object on the
 * chosen looper. When handled, type 1 goes to onDeliver with the payload, type 2 goes to onFlush,
 * and other types are ignored.
 */
package app.jobqueue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler extends Handler implements MessageSink {
    /**
     * Uses the main looper when asked to, or when the calling thread has no looper. Otherwise it
     * uses the caller's own looper.
     */
    public CallbackHandler(boolean isMainThread) {
        super(isMainThread ? Looper.getMainLooper() : (Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper()));
    }

    @Override
    public void post(int type, Object object) {
        Message message = new Message();
        message.obj = object;
        message.what = type;
        sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case 1:
                    onDeliver(msg.obj);
                    break;
                case 2:
                    onFlush();
                    break;
            }
        }
    }

    // Subclasses override this.
    public void onFlush() {
        throw null;
    }

    // Subclasses override this.
    public void onDeliver(Object object) {
        throw null;
    }
}

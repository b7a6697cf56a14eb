/*
 * Delivers results on a chosen looper thread. postResult packs the code, result and count into a
 * Message. handleMessage passes the object and count to onResult only when the code is 1; other
 * codes are dropped.
 */
package app.callback8;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler extends Handler {

    public CallbackHandler(boolean runThreadMainLooper) {
        // The calling thread's looper is used only when the flag is false and that thread has one;
        // otherwise the main looper is used.
        super(runThreadMainLooper ? Looper.getMainLooper() : (Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper()));
    }

    public void onResult(Object object, int code) {

        throw null;
    }

    public void postResult(int code, Object result, int count) {
        Message msg = new Message();
        msg.obj = result;
        msg.what = code;
        msg.arg1 = count;
        sendMessage(msg);

    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            if (msg.what == 1) {
                onResult(msg.obj, msg.arg1);
            }
        }

    }
}

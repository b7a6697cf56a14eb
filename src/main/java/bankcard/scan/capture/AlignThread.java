/*
 * Runs a dedicated looper thread whose handler is a BoxAlignHandler built from the given activity
 * and camera manager. getHandler blocks until run has created that handler, so the thread must be
 * started before getHandler is called.
 */
package bankcard.scan.capture;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.finance.bankcardscan.ui.CaptureActivity;

import java.util.concurrent.CountDownLatch;

import camera.CameraManager2;

public class AlignThread extends Thread{
    public final CaptureActivity activity;
    public final CameraManager2 callback;

    public Handler handler;
    public final CountDownLatch readyLatch;

    public AlignThread(CaptureActivity activity, CameraManager2 cb) {
        this.activity = activity;
        this.callback = cb;
        readyLatch = new CountDownLatch(1);
    }

    public Handler getHandler() {
        try {
            // Waits for run to count the latch down. An interrupt is swallowed, so the result can
            // then be null if run has not yet assigned the handler.
            readyLatch.await();
        } catch (Exception ex) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // The handler must be created after Looper.prepare so that it binds to this thread's
        // looper, and the latch opens only after it is assigned.
        handler = new BoxAlignHandler(activity, callback);
        readyLatch.countDown();
        Looper.loop();
    }
}

/*
 * Runs each posted task asynchronously on a brand-new thread of its own.
 */
package app.fingerprint2;

import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;

public class FingerPrintAsyncPoster implements IFingerPrintAsyncPost {

    @Override
    public void asyncPostRunnable(Runnable runnable) {
        new Thread(runnable).start();
    }
}

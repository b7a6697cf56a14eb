/*
 * Gives share code two ways to leave the calling thread: a main-looper Handler created once at
 * class initialization, and a job created through JobManagerUtils under the name "share".
 */
package share3;

import android.os.Handler;
import android.os.Looper;

import org.velreren.basecore.jobquequ.JobManagerUtils;

public class ShareThread {
    public static final Handler mainHandler;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void runInJobQueue (Runnable runnable) {
        JobManagerUtils.createJob(runnable, "share");
    }


    public static void runOnMainThread(Runnable runnable) {
        // post always queues the runnable, even when called on the main thread, so it runs after
        // the current message finishes.
        mainHandler.post(runnable);
    }
}

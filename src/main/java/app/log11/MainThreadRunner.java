package app.log11;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {

    public static void runOnMainThread(MainTask task) {
        // On the main thread the task runs inline; on any other thread it is posted to the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(task);
            return;
        }
        task.execute();
    }

    public static abstract class MainTask implements Runnable {

        @Override
        public void run() {
            execute();
        }

        public abstract void execute();
    }
}

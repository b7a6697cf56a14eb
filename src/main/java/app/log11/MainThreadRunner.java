package app.log11;

import android.os.Looper;

import app.notify.ThreadPools;

public class MainThreadRunner {

    public static void runOnMainThread(MainTask task) {
        // On the main thread the task goes to the work executor; on any other thread it runs
        // inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPools.WORK_EXECUTOR.execute(task);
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

package app.cube;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one background thread that the CDN downloader's set-up work runs on (CubeManager's path
 * lookups), so that work never blocks the UI thread and runs in the order it is posted.
 */
public final class CubeExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private CubeExecutor() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}

package tasks;

/**
 * Runs short background jobs off the calling thread, each on a thread named after the job.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    public static void runAsync(Runnable task, String name) {
        Thread thread = new Thread(task, name == null ? "TaskRunner" : name);
        thread.setDaemon(true);
        thread.start();
    }
}

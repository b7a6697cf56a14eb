package app.db;

public class DbTaskManager {

    public DbThread thread;

    public DbTaskManager() {
        thread = new DbThread();
    }

    public static DbTaskManager instance;

    public static DbTaskManager getInstance() {
        if (instance == null) {
            instance = new DbTaskManager();
        }
        return instance;
    }

    /**
     * Clears quit first so a stopped loop resumes. If the thread was already started and has
     * ended, start throws and a fresh thread takes over its queue.
     */
    public void start() {
        try {
            thread.setQuit(false);
            if (!thread.isRunning()) {
                thread.start();
            }
        } catch (IllegalThreadStateException e) {
            DbThread next = new DbThread();
            next.queue = thread.queue;
            thread = next;
            thread.start();
        }
    }

    public void enqueue(DbTask task) {
        thread.enqueue(task);
    }

    /**
     * Only sets the flag; the loop stops on its next check.
     */
    public void stop() {
        thread.quitLoop();
    }
}

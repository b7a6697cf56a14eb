/*
 * Base for work run on the database thread: run calls execute, which fills resultCode and result,
 * and notifyCallback later passes both to the callback unless it is null.
 */
package app.db;

public abstract class DbTask {

    public TaskCallback callback;
    public int resultCode;
    public Object result;

    public DbTask(TaskCallback callback) {
        this.callback = callback;
    }

    public void run() {
        execute();
    }

    public void notifyCallback() {
        if (callback != null) {
            callback.onResult(resultCode, result);
        }
    }

    public abstract void execute();

    public interface TaskCallback {
        void onResult(int resultCode, Object result);
    }
}

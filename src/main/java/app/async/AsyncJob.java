/*
 * Base for background work. A subclass's execute sets resultCode and result, and the outcome then
 * reaches the callback through deliverResult, or cancel reports -1 with a null result.
 */
package app.async;

/**
 * 异步任务抽象类
 */
public abstract class AsyncJob {
    public interface ResultCallback {
        void onResult(int resultCode, Object result);
    }

    // 任务执行结果回调
    public ResultCallback callback;
    public int resultCode;
    public Object result;

    public AsyncJob(ResultCallback callback) {
        this.callback = callback;
    }

    public abstract void execute();

    public void start() {
        execute();
    }

    /**
     * Clearing the callback under the lock lets only the first of deliverResult or cancel reach
     * it.
     */
    public synchronized void deliverResult() {
        if (callback != null) {
            callback.onResult(resultCode, result);
            callback = null;
        }
    }

    public synchronized void cancel() {
        if (callback != null) {
            callback.onResult(-1, null);
            callback = null;
        }
    }
}

/*
 * Runs one unit of work on a thread pool and reports progress, the result or cancellation back
 * through one shared Handler. execute moves status from PENDING to RUNNING, calls onPreExecute on
 * the calling thread, stores the parameters in the worker and submits the FutureTask to the
 * subclass's executor. The worker calls doInBackground2 on a pool thread. When the future
 * completes, done wraps the outcome in an AsyncTaskResult and posts it as a message.
 * InternalHandler unpacks each message and calls finish, onProgressUpdate or onCancelled on the
 * handler's thread, and a given instance can be executed only once.
 */
package async.task;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * Created when the class is first initialized; the no-argument Handler constructor binds it to
     * that thread's Looper, so every callback dispatched through it runs on that thread, and all
     * tasks share this one instance.
     */
    public static final InternalHandler sHandler = new InternalHandler();

    /**
     * Reads the params that execute assigns before submitting the future, so the pool thread sees
     * the values passed to that call.
     */
    public final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {

        @Override
        public Result call() throws Exception {

            // Execute the background task
            return doInBackground2(params);

        }

    };

    /**
     * done runs once the future finishes, whether by a normal return, an exception from
     * doInBackground2, or cancel. It runs on whichever thread completed or cancelled the future,
     * so the callbacks are posted to the handler rather than called here.
     */
    public final FutureTask<Result> future = new FutureTask<Result>(worker) {

        @Override
        public void done() {

            Result result = null;

            try{
                result = get();
            } catch(InterruptedException e) {

                // Should not happen because the task is done

            } catch(ExecutionException e) {
                // A failure inside doInBackground2 is rethrown with its original cause from done,
                // on the thread completing the future, and no result or cancel message is posted.
                throw new RuntimeException("An error occured while executing doInBackground()",
                        e.getCause());
            } catch(CancellationException e) {

                // Cancellation posts MESSAGE_CANCELED with a null data array; the handler calls
                // only onCancelled for it and never reads data, and the return skips the result
                // message.
                getHandler().obtainMessage(MESSAGE_CANCELED,
                        new AsyncTaskResult<Result>(BackgroundTask.this, (Result[]) null))
                        .sendToTarget();

                return;

            } catch(Throwable e) {
                throw new RuntimeException("An error occured while executing doInBackground()", e);
            }

            // Dispatch the result through the handler
            getHandler().obtainMessage(MESSAGE_POST_RESULT,
                    new AsyncTaskResult<Result>(BackgroundTask.this, result)).sendToTarget();

        }

    };


    /**
     * Called on the handler's thread when the future was cancelled before producing a result;
     * onPostExecute is not called in that case.
     */
    public abstract void onCancelled();


    public final boolean isCancelled() {
        return future.isCancelled();
    }


    /**
     * Returns true only if this call cancelled the future; with mayInterruptIfRunning set, a
     * running doInBackground2 is interrupted, and done then posts the cancel message.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }


    /**
     * Returns this on success, or null when getExecutor gives no executor; in that case nothing is
     * submitted, although onPreExecute has already run.
     */
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {

        // Only a PENDING task may start: RUNNING and FINISHED both throw, so a second call fails
        // even while the first is still in progress.
        if (status != Status2.PENDING) {

            switch (status) {

                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");

                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");

                default:
                    break;

            }

        }

        // The volatile write happens before onPreExecute and submission, so another thread calling
        // execute sees RUNNING.
        status = Status2.RUNNING;
        onPreExecute();
        worker.params = params;
        ThreadPoolExecutor executor = getExecutor();

        if (executor != null) {
            executor.execute(future);
        } else {
            return null;
        }

        return this;

    }

    /**
     * May be called from doInBackground2 on the pool thread; the values are posted and reach
     * onProgressUpdate on the handler's thread.
     */
    public final void publishProgress(Progress... values) {

        sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
                new AsyncTaskResult<Progress>(this, values))
                .sendToTarget();

    }


    public abstract ThreadPoolExecutor getExecutor();


    public void onPreExecute() {
    }


    public abstract Result doInBackground2(Params... params);


    public void onPostExecute(Result result) {
    }


    public void onProgressUpdate(Progress... values) {
    }


    /**
     * Message payload pairing the task with its data. A single result is wrapped by varargs into a
     * one-element array, so data[0] is the result, while progress arrays are passed through as
     * they are.
     */
    public static class AsyncTaskResult<Data> {

        public final BackgroundTask task;
        public final Data[] data;

        public AsyncTaskResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }

    }

    public static InternalHandler getHandler() {
        return sHandler;
    }

    /**
     * If the future reports cancelled, onPostExecute receives null instead of the result; status
     * becomes FINISHED only after that callback returns.
     */
    public void finish(Result result) {
        onPostExecute(isCancelled() ? null : result);
        status = Status2.FINISHED;
    }

    public static class InternalHandler extends Handler {

        public InternalHandler() {
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public void handleMessage(Message msg) {
            // Messages from this class carry an AsyncTaskResult, and the task reference inside it
            // selects whose callback runs, which lets one handler serve every task.
            AsyncTaskResult<?> result = (AsyncTaskResult<?>) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
                case MESSAGE_CANCELED:

                    result.task.onCancelled();

                    break;

                // Unknown message codes are ignored.
                default:
                    break;
            }
        }
    }

    public enum Status2 {

        PENDING, RUNNING, FINISHED,

    }

    /**
     * Codes shared by done, publishProgress and handleMessage; they must stay distinct for the
     * switch to route each message correctly.
     */
    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;

    private static final int MESSAGE_CANCELED = 3;

    /**
     * Written by execute on the caller's thread and by finish on the handler's thread; volatile
     * makes each write visible to the other.
     */
    public volatile Status2 status = Status2.PENDING;


    /**
     * Callable that carries the parameter array; execute fills params before the future is
     * submitted.
     */
    public static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        public Params[] params;
    }

}

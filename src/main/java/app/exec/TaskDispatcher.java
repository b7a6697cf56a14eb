/*
 * Contract for handing out a task Executor, posting a Runnable, and exposing a SerialExecutor.
 */
package app.exec;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

public interface TaskDispatcher {
    Executor getExecutor();
    void post(Runnable task);
    SerialExecutor getSerialExecutor();
}

/*
 * Runs work in two ways: getExecutor returns an Executor that posts each Runnable to the main
 * looper through a shared Handler, while post queues work on a SerialExecutor wrapping the
 * background executor given to the constructor, so posted tasks run one after another in
 * submission order.
 */
package app.exec;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

public class MainThreadTaskDispatcher implements TaskDispatcher {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            postToMainThread(command);
        }
    };
    public final SerialExecutor serialExecutor;

    public MainThreadTaskDispatcher(Executor backgroundExecutor) {
        this.serialExecutor = new SerialExecutor(backgroundExecutor);
    }

    @Override
    public Executor getExecutor() {
        return mainExecutor;
    }

    @Override
    public void post(Runnable command) {
        serialExecutor.execute(command);
    }

    @Override
    public SerialExecutor getSerialExecutor() {
        return serialExecutor;
    }

    public void postToMainThread(Runnable command) {
        mainHandler.post(command);
    }
}

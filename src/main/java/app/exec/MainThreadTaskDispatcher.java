package app.exec;

import android.os.Handler;
import android.os.Looper;

import executor.AppConfigManager;

import java.util.concurrent.Executor;

public class MainThreadTaskDispatcher implements TaskDispatcher {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            postToMainThread(command);
        }
    };
    public final AppConfigManager serialExecutor;

    public MainThreadTaskDispatcher(Executor backgroundExecutor) {
        this.serialExecutor = new AppConfigManager(backgroundExecutor);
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
    public AppConfigManager getSerialExecutor() {
        return serialExecutor;
    }

    public void postToMainThread(Runnable command) {
        mainHandler.post(command);
    }
}

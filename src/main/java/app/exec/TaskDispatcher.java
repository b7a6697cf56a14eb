package app.exec;

import executor.AppConfigManager;

import java.util.concurrent.Executor;

public interface TaskDispatcher {
    Executor getExecutor();
    void post(Runnable task);
    AppConfigManager getSerialExecutor();
}

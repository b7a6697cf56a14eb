/*
 * Lazily creates one shared single-thread executor, so commands passed to execute2 run one at a
 * time, in submission order, on the same thread.
 */
package app.cube;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 执行类
 * 策略：持有一个单任务线程
 */
public class TaskExecutor {

    /**
     * 执行实体
     */
    public static Executor executor;

    /**
     * 获取执行实体，首次调用时创建
     *
     * @return 线程池
     */
    public static synchronized Executor getExecutor() {
        //单例
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * 执行任务
     *
     * @param command 任务
     */
    public static void execute2(Runnable command) {
        getExecutor().execute(command);
    }
}

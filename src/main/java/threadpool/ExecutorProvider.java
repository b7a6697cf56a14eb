/*
 * ThreadPoolManager asks this first for its parser, pingback, download and network pools, and
 * builds its own only when it gets null.
 */
package threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池提供者
 */

public interface ExecutorProvider {
    Executor getIoExecutor();

    Executor getParserExecutor();

    Executor getDownloadExecutor();

    Executor getCommonExecutor();

    Executor getPingbackExecutor();

    ThreadPoolExecutor getNetworkThreadPool();

}

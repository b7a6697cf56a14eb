/*
 * Process-wide holder of networking executors. The constructor only starts the Network-CHT handler
 * thread. initAll fills the parser, pingback, optional network and DNS executors, taking each from
 * HttpManager's ExecutorProvider when it supplies one and building it here otherwise. Getters
 * return null for anything initAll has not set, except getDnsExecutor, which builds a pool on
 * demand. The common pool is only an overflow target for rejected pingback tasks.
 */
package threadpool;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.HandlerThread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.LinkedTransferQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.NetLog;
import org.velreren.net.HttpManager;

/**
 * 统一线程池管理
 */

public class ThreadPoolManager {
    public static class InstanceHolder {
        public static ThreadPoolManager INSTANCE = new ThreadPoolManager();

        public static ThreadPoolManager getInstance() {
            return INSTANCE;
        }
    }

    public HandlerThread networkHandlerThread;
    /**
     * Holds at most 20 waiting tasks. The pingback pool adds threads past its core size only once
     * this queue is full, and rejects tasks beyond maxSize threads.
     */
    public static final BlockingQueue<Runnable> pingbackQueue = new LinkedBlockingQueue<>(20);
    public static final ThreadFactory pingbackThreadFactory = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "PingBackThreadPool#" + counter.getAndIncrement());
        }
    };

    public ExecutorProvider executorProvider;

    public static final ThreadFactory parserThreadFactory = new ThreadFactory() {
        public final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "ParserThreadPool#" + counter.getAndIncrement());
        }
    };
    public Executor pingbackExecutor = null;


    public ThreadPoolExecutor commonThreadPool = null;

    public Executor parserExecutor = null;
    
    public ThreadPoolExecutor networkThreadPool = null;
    /**
     * Set true only when initNetworkExecutor builds its own pool, not when the provider supplies
     * one.
     */
    public boolean useTransferQueue = false;
    public LinkedTransferQueue<Runnable> transferQueue = null;
    /**
     * Defaults, replaced by the arguments of initNetworkExecutor.
     */
    public int corePoolSize = 4;
    public int maxPoolSize = 20;
    public Executor dnsExecutor = null;


    public static ThreadPoolManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public ThreadPoolManager() {
        networkHandlerThread = new HandlerThread("Network-CHT");
        networkHandlerThread.start();
    }


    public void initAll(int pingbackCoreSize, int pingbackMaxSize, int networkCoreSize, int networkMaxSize, boolean useTransferQueue) {
        this.executorProvider = HttpManager.getInstance().getThreadPoolExecuterLoader();
        initParserExecutor();
        initPingbackExecutor(pingbackCoreSize, pingbackMaxSize);
        // Without the flag, initAll creates no network pool and getNetworkThreadPool stays null.
        if (useTransferQueue) {
            initNetworkExecutor(networkCoreSize, networkMaxSize);
        }
        // Core and max both equal networkCoreSize and the queue holds five times that; for
        // example, 4 gives 4 threads and 20 queue slots.
        initDnsExecutor(networkCoreSize, networkCoreSize, networkCoreSize * 5);
    }

    public final void createCommonPool() {
        // The cast holds because newCachedThreadPool returns a ThreadPoolExecutor; it has no
        // thread limit, and idle threads end after 60 seconds.
        commonThreadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool(new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "CommonThreadPool #" + counter.getAndIncrement());
            }});
    }

    public final void initParserExecutor() {
        if (executorProvider != null) {
            parserExecutor = executorProvider.getParserExecutor();
        }
        if (parserExecutor == null) {
            parserExecutor = (ThreadPoolExecutor)Executors.newCachedThreadPool(parserThreadFactory);
        }
    }

    public final void initPingbackExecutor(int coreSize, int maxSize) {
        if(executorProvider!=null){
            pingbackExecutor = executorProvider.getPingbackExecutor();
        }
        if(pingbackExecutor==null) {
            pingbackExecutor = new ThreadPoolExecutor(coreSize, maxSize, 30, TimeUnit.SECONDS, pingbackQueue, pingbackThreadFactory, new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                    if(NetLog.isDebug){
                        NetLog.logError("pingback thread pool rejected exception");
                    }
                    // Rejected pingback work runs on the common pool, created here on the first
                    // rejection. After that, core pingback threads may also time out after 30 idle
                    // seconds.
                    if (null == commonThreadPool) {
                        if(NetLog.isDebug){
                            NetLog.logDebug("create common thread pool for rejected tasks");
                        }
                        createCommonPool();
                    }
                    if (null != commonThreadPool) {
                        commonThreadPool.execute(runnable);
                    }
                    ((ThreadPoolExecutor)pingbackExecutor).allowCoreThreadTimeOut(true);
                }
            });
        }
    }

    public void initDnsExecutor(int  coreSize, int maxSize, int queueSize){
        if(executorProvider!=null){
            // The provider's download executor doubles as the DNS executor.
            dnsExecutor = executorProvider.getDownloadExecutor();
        }
        if(dnsExecutor==null) {
            // When the queue is full, the oldest waiting task is discarded to make room, and core
            // threads time out after 30 idle seconds.
            ThreadPoolExecutor executor =  new ThreadPoolExecutor(coreSize, maxSize, 30,
                    TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(queueSize),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "DnsCacheManager");
                        }
                    }, new ThreadPoolExecutor.DiscardOldestPolicy());
            executor.allowCoreThreadTimeOut(true);
            dnsExecutor = executor;

        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void initNetworkExecutor(int coreSize, int maxSize) {
        corePoolSize = coreSize;
        maxPoolSize = maxSize;
        if(executorProvider!=null){
            networkThreadPool = executorProvider.getNetworkThreadPool();
        }
        if(networkThreadPool==null) {
            // tryTransfer succeeds only if an idle worker is already waiting, so offer itself
            // never queues a task.
            transferQueue = new LinkedTransferQueue<Runnable>() {
                @Override
                public boolean offer(Runnable runnable) {
                    boolean result = tryTransfer(runnable);
                    if (!result) {
                        NetLog.log("NetworkTP tryTransfer false");
                    }
                    //返回False线程池会创建新线程
                    return result;
                }
            };

            useTransferQueue = true;
            networkThreadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60,
                    TimeUnit.SECONDS, transferQueue,

                    new ThreadFactory() {
                        public final AtomicInteger counter = new AtomicInteger(0);

                        @Override
                        public Thread newThread(Runnable r) {
                            // Names count from NetworkTP#0, and the log shows the number about to
                            // be used.
                            NetLog.log("create new thread NetworkTP#%s", counter.get());
                            return new Thread(r, "NetworkTP#" + counter.getAndIncrement());
                        }
                    }, new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    NetLog.log("NetworkThreadPool wait for thread, put into queue...");
                    // Past maxPoolSize the task is queued with put, which never blocks on this
                    // unbounded queue, and the next worker to finish takes it. Example: with core
                    // 4, max 20 and 20 busy threads, the 21st task lands here.
                    transferQueue.put(r);
                }
            });
        }
    }

    public Executor getParserExecutor(){
        return parserExecutor;
    }
    public Executor getPingbackExecutor(){
        return pingbackExecutor;
    }
    public ThreadPoolExecutor getNetworkThreadPool(){
        return networkThreadPool;
    }

    public Executor getDnsExecutor(){
        if(dnsExecutor==null){
            // Built on demand with 5 threads and a 20-task queue when initAll has not set it.
            initDnsExecutor(5,5,20);
        }
        return dnsExecutor;
    }

    public HandlerThread getNetworkHandlerThread(){
        return networkHandlerThread;
    }
}

package imageloader.legacy;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A pool of the legacy loader. A load whose URL is already running waits in waitingRequests
 * (shared by the disk and network pools) instead of running; when a load of that URL ends with
 * an image, or a network load ends at all, the waiting loads get its result. A disk miss leaves
 * them waiting for the network load that it hands on to.
 */
public class ImageThreadPool extends ThreadPoolExecutor {
    public final Map<String, BaseRequest> waitingRequests;
    public final ConcurrentHashMap<Object, Object> runningKeys = new ConcurrentHashMap<>();
    private final AtomicLong waitingSeq = new AtomicLong();

    public ImageThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
            RejectedExecutionHandler handler, Map<String, BaseRequest> waitingRequests) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.waitingRequests = waitingRequests;
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable instanceof BaseRequest) {
            Object key = ((BaseRequest) runnable).getKey();
            if (key instanceof String && runningKeys.containsKey(key)) {
                synchronized (waitingRequests) {
                    if (runningKeys.containsKey(key)) {
                        String mapKey = (String) key;
                        while (waitingRequests.containsKey(mapKey)) {
                            mapKey = key + "#" + waitingSeq.incrementAndGet();
                        }
                        waitingRequests.put(mapKey, (BaseRequest) runnable);
                        return;
                    }
                }
            }
        }
        super.execute(runnable);
    }

    @Override
    protected void beforeExecute(Thread thread, Runnable runnable) {
        if (runnable instanceof BaseRequest) {
            Object key = ((BaseRequest) runnable).getKey();
            if (key != null) {
                runningKeys.put(key, key);
            }
        }
        super.beforeExecute(thread, runnable);
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        if (runnable instanceof BaseRequest) {
            BaseRequest finished = (BaseRequest) runnable;
            Object key = finished.getKey();
            if (key != null) {
                runningKeys.remove(key);
                ImageResult<?> result = finished.getResult();
                if (result != null || !(finished instanceof LegacyImageLoaderImpl.DiskLoadRunnable)) {
                    synchronized (waitingRequests) {
                        Iterator<BaseRequest> it = waitingRequests.values().iterator();
                        while (it.hasNext()) {
                            BaseRequest waiting = it.next();
                            if (key.equals(waiting.getKey())) {
                                waiting.onResult2(result, false);
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
        super.afterExecute(runnable, throwable);
    }
}

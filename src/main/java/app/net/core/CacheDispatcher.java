/*
 * Runs a dedicated thread that takes requests from the cache queue, looks each one up in the
 * cache, and either delivers the cached response, moves the request to the network queue, or posts
 * an error. The loop itself only routes requests. Parsing of hits is handed to the parser executor
 * through parseCacheHit, which reports through delivery. handleCacheMiss and handleExpiredHit
 * handle the other two outcomes, and under ONLY_CACHE both post an error instead of queueing. run
 * blocks on cache.initialize before taking any request, and quit is the way to stop the thread.
 */
package app.net.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;

import org.velreren.net.HttpManager;
import org.velreren.net.NetLog;
import org.velreren.net.Request;
import org.velreren.net.exception.ExceptionHandler;
import org.velreren.net.exception.HttpException;

import response.HttpResponse;
import threadpool.ThreadPoolManager;
import cache.Cache2;

/**
 * running is the only field that changes after construction. quit writes it from any thread and
 * the loop reads it on this one, which is why it is volatile.
 */
@SuppressWarnings("rawtypes")
public class CacheDispatcher extends Thread {

    /** 用于分发缓存请求的队列 */
    public final BlockingQueue<Request<?>> cacheQueue;

    /** 等待网络请求的队列 */
    public final BlockingQueue<Request<?>> networkQueue;

    /** HTTP缓存 */
    public final cache.Cache2 cache;

    /** 响应传递 */
    public final ResponseDelivery delivery;

    /**
     * 服务器返回的数据的解析解析是比较耗时的，所以建议放到后台线程中去做
     */
    public final Executor executor;

    /** 将该值设定为false会导致线程停止 */
    public volatile boolean running = true;

    /**
     * 创建CacheDispatcher
     *
     * @param cacheQueue 用于调度缓存请求的队列
     * @param networkQueue 网络请求结果交给这个队列
     * @param cache 查询和返回缓存
     * @param delivery 对结果进行发送
     */
    public CacheDispatcher(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue, cache.Cache2 cache, ResponseDelivery delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
        // The parser executor is shared from ThreadPoolManager, so slow parsing of cache hits runs
        // on pool threads while this thread keeps draining the queue.
        executor = ThreadPoolManager.getInstance().getParserExecutor();
        this.setPriority(Thread.MAX_PRIORITY);
        this.setName("CacheDispatcher");
    }

    /**
     * 将线程停止
     */
    public void quit() {
        // Clearing the flag alone would leave the thread blocked in cacheQueue.take().
        running = false;
        // The interrupt wakes that take with InterruptedException, and the catch in run then ends
        // the loop.
        interrupt();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // 如果目标缓存没有被初始化，这里会阻塞直到用户初始化完毕
        cache.initialize();

        // The flag is checked only between requests, so a request that has already been taken is
        // routed fully before quit takes effect.
        while (running) {
            final Request<?> request;
            try {
                // 不断的从缓存队列中取出请求来处理，如果队列为空会阻塞
                request = cacheQueue.take();
                request.addMarker("cache-queue-take");
                // 如果请求被取消了，那么就不需要做任务事了
                if (request.isCanceled()) {
                    // A canceled request is finished here and nothing is ever delivered for it.
                    request.finish("cache-discard-canceled");
                    continue;
                }
                // Attempt to retrieve this item from cache.
                final String cacheKey = request.getCacheKey();

                final cache.Cache2.ResponseExtra cacheEntry = cache.get(cacheKey, request.ifCanOptimizeConvert());
                // 缓存中不存在对应的值
                if (cacheEntry == null) {
                    handleCacheMiss(request);
                    continue;
                }

                //用全局的expired时长和cache的服务器时间对比，早于全局expired的缓存视为过期
                if (HttpManager.getInstance().getGlobalExpired() > 0 && cacheEntry.serverDate < HttpManager.getInstance().getGlobalExpired()) {
                    // With a global expired value of 1000 and an entry whose serverDate is 900,
                    // the check 900 < 1000 holds and the entry is dropped. With a global value of
                    // 0 or less, this check is skipped for every entry.
                    handleExpiredHit(request, cacheEntry, cacheKey);
                    continue;
                }


                request.addMarker("cache-hit");
                // 命中缓存且未被全局过期时间淘汰，都走到这里

                final Runnable runnable =
                    new Runnable() {

                        @Override
                        public void run() {
                            if (NetLog.DEBUG) {
                                NetLog.debug("http parse in thread %s", Thread.currentThread().getName());
                            }

                            // request and cacheEntry are final locals captured by the Runnable, so
                            // the parse reads the same entry on the executor thread.
                            parseCacheHit(request, cacheEntry);
                        }
                    };
                // Not expired: the entry is parsed. Expired under ONLY_CACHE: it is parsed anyway.
                // Expired under any other mode: it goes to the network queue unparsed when a
                // network is present, otherwise the stale entry is parsed and delivered.
                if (!cacheEntry.isExpired(request.getCacheExpiredTime())) {
                    // 缓存没有过期
                    request.addMarker("cache-hit not expired");
                    executor.execute(runnable);
                } else {//缓存过期的情况
                    // 如果缓存过期了但是cacheMode是只要缓存，那么就直接返回
                    if (request.getCacheMode() == Request.CACHE_MODE.ONLY_CACHE) {
                        if (NetLog.DEBUG) {
                            NetLog.debug("cache expired but only cache, try to parse response and deliver!");
                        }
                        request.addMarker("cache expired but only_cache, try to parse response and deliver!");
                        executor.execute(runnable);
                    } else {
                        // 如果缓存已经过期了，且模式是自动模式，需要判断是否有网络

                        // 先判断有没有网络  怕网络的判断影响缓存的加载 所以放在最后
                        if (hasNetwork()) {
                            request.addMarker(
                                "cache expired and has network and not only cache so no need to parse the cache data, just put into network queue!");

                            // 如果发现网络可用，则直接将请求放到网络队列中

                            networkQueue.put(request);
                        } else {

                            request.addMarker("cache expired and not only cache, but no network!");

                            // Without a network, stale data is delivered rather than nothing.
                            executor.execute(runnable);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt from take or from networkQueue.put stops the loop on its next
                // check.
                running = false;
            }
        }
    }

    /**
     * InterruptedException from networkQueue.put propagates to run, which treats it as a stop
     * signal.
     */
    public final void handleCacheMiss(Request<?> request) throws InterruptedException {
        request.addMarker("cache-miss");

        if (request.getCacheMode() != Request.CACHE_MODE.ONLY_CACHE) {
            // 如果模式不是只使用缓存，那么就直接将请求放到网络队列中，并触发该网络请求
            networkQueue.put(request);

            NetLog.log("cache miss, request network, seq = %d", request.getSequence());

        } else {
            // 如果模式是只使用缓存，那么因为这里是没有命中缓存的，所以返回一个错误

            HttpResponse response = HttpResponse.error(new HttpException("only cache,but no cache!"), -1);
            NetLog.log("only cache but no cache, seq = %d", request.getSequence());
            response.fromCache = true;
            // 对统计实现类进行记录
            request.getPerformanceListener().setFromCache(true);

            // This fixed errno differs from the ones set in handleExpiredHit and parseCacheHit, so
            // callers can tell the three error cases apart.
            request.setErrno(80020301);
            delivery.postResponseSimple(request, response);
        }
    }

    /**
     * The entry is removed before the mode is checked, so both branches leave the key absent and
     * the next lookup for it is a miss.
     */
    public final void handleExpiredHit(Request<?> request, cache.Cache2.ResponseExtra cacheEntry, String cacheKey) throws InterruptedException {
        // 全局过期：删除缓存，不是只缓存模式则走网络
        cache.remove(cacheKey);
        if (request.getCacheMode() != Request.CACHE_MODE.ONLY_CACHE) {
            request.addMarker("cache-hit but global expired! put in net queue and serverDate:" + cacheEntry.serverDate);
            networkQueue.put(request);
        } else {
            request.addMarker("cache-hit but global expired! only cache post error and serverDate:" + cacheEntry.serverDate);
            HttpResponse response = HttpResponse.error(new HttpException("only cache,and global expired!"), -1);
            response.fromCache = true;
            // 对统计实现类进行记录
            request.getPerformanceListener().setFromCache(true);
            request.setErrno(80020302);
            delivery.postResponseSimple(request, response);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself available. Any exception
     * thrown while querying the system yields false, which makes expired entries get parsed
     * instead of fetched.
     */
    public final boolean hasNetwork() {
        boolean hasNetwork = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) HttpManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isAvailable()) {
                hasNetwork = true;
            }
        } catch (Exception e) {

        }
        return hasNetwork;
    }


    /**
     * Runs on the parser executor. Every path ends in either a delivery or a move to the network
     * queue.
     */
    public final void parseCacheHit(final Request<?> request, Cache2.ResponseExtra cacheEntry) {

        // 缓存命中后在解析线程中执行
        request.addMarker("cache-hit parse begin");


        app.http5.HttpResponse originalResponse = null;
        HttpResponse response = null;
        try {
            // Byte data wins whenever it is present. For example, with data null and text "abc"
            // the text constructor with headers is used, while with both null the byte constructor
            // receives null.
            if (cacheEntry.data != null || cacheEntry.text== null) {
                originalResponse = new app.http5.HttpResponse(cacheEntry.data,cacheEntry.contentType);
            } else {
                originalResponse = new app.http5.HttpResponse(cacheEntry.text,cacheEntry.contentType,cacheEntry.headers);
            }

            // 对原始response进行解析成需要的数据类型，比如String、image等
            response = request.parseNetworkResponse(originalResponse);
        } catch (Exception e) {

            request.addMarker("cache-hit but parse with exception");

            // The handler is called before either fallback, so it sees every parse failure.
            ExceptionHandler.handleException(request, originalResponse, e);

            if (request.getCacheMode() != Request.CACHE_MODE.ONLY_CACHE) {
                //不是只要缓存的情况，走网络
                request.addMarker("cache-hit but parse exception, mode is not only_cache,so put into network queue!");

                // This put runs on a pool thread. If it is interrupted, the request is finished
                // and the interrupt status is restored for the pool.
                try {
                    networkQueue.put(request);
                } catch (InterruptedException e1) {
                    request.finish("cache-hit and parse exception, add to network queue interrupted");
                    Thread.currentThread().interrupt();
                }
            } else {
                //只要缓存的情况，直接返回error的response
                request.addMarker("cache-hit but parse exception, mode is only_cache,so post error response!");

                HttpResponse errorResponse = HttpResponse.error(new HttpException(e, originalResponse), -1);
                request.setErrno(80020201);
                errorResponse.fromCache = true;
                // 对统计实现类进行记录
                request.getPerformanceListener().setFromCache(true);
                delivery.postResponseSimple(request, errorResponse);
            }
            // Returning here keeps the error path from reaching the success delivery below.
            return;
        }

        request.addMarker("cache-hit parsed success");
        // A null parse result is still delivered, but without the fromCache marks and without the
        // etag.
        if (response != null) {
            response.fromCache = true;
            // 对统计实现类进行记录
            request.getPerformanceListener().setFromCache(true);
            // 把缓存的etag信息保存到从缓存中取出的response里面
            response.setEtag(cacheEntry.etag);
        }
        delivery.postResponseSimple(request, response);
    }
}

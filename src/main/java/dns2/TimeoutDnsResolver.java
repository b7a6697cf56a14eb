/*
 * Bounds a blocking DNS lookup by running it as a FutureTask on an executor and waiting at most
 * timeoutMillis for the answer. Interrupts, lookup failures and timeouts each surface as a
 * distinct UnknownHostException subclass with the original exception as cause. Without a supplied
 * executor it builds its own pool that queues nothing.
 */
package dns2;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.NetLog;
import org.velreren.net.exception.ExecuteDnsException;
import org.velreren.net.exception.InterruptDnsException;
import org.velreren.net.exception.TimeoutDnsException;

import dns.DnsLookupResult;
import dns.DnsResolver;

public class TimeoutDnsResolver implements DnsResolver {
    /**
     * Default wait; the constructor replaces it only with a positive value, so zero or a negative
     * value keeps 6000 ms.
     */
    public long timeoutMillis = 6000L;

    public DnsResolver resolver;
    public Executor executor;
    /**
     * A SynchronousQueue holds no tasks, so the built-in pool hands each task straight to a thread
     * or rejects it.
     */
    public BlockingQueue<Runnable> workQueue = new SynchronousQueue<>();

    public TimeoutDnsResolver(int nMinThreads, int nMaxThreads, long timeoutMillis, DnsResolver resolver,
                              Executor executor) {
        this.resolver = resolver;
        if (resolver == null) {
            this.resolver = new SystemDnsResolver();
        }

        if (executor == null) {
            // workQueue is already set by its field initializer at this point, which initExecutor
            // depends on.
            initExecutor(nMinThreads, nMaxThreads);
        } else {
            this.executor = executor;
        }

        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
        }
    }

    @Override
    public DnsLookupResult resolve(final String host) throws UnknownHostException {
        if (TextUtils.isEmpty(host)) {
            throw new UnknownHostException("Empty hostname");
        }
        try {
            FutureTask<DnsLookupResult> task = new FutureTask<>(new Callable<DnsLookupResult>() {
                @Override
                public DnsLookupResult call() throws UnknownHostException {
                    NetLog.log("TimeoutDns: thread = %s", Thread.currentThread().getName());
                    DnsResolver resolver = TimeoutDnsResolver.this.resolver;
                    return resolver.resolve(host);
                }
            });
            executor.execute(task);
            // If the pool was saturated, the caller-runs policy already ran the lookup inline
            // inside execute, so this get returns at once and the timeout did not bound it. On
            // timeout the task is not cancelled and its thread keeps resolving.
            return task.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            UnknownHostException e_ = new InterruptDnsException("DNS failed for " + host);
            e_.initCause(e);
            throw e_;
        } catch (ExecutionException e) {
            UnknownHostException e_ = new ExecuteDnsException("DNS failed for " + host);
            e_.initCause(e);
            throw e_;
        } catch (TimeoutException e) {
            UnknownHostException e_ = new TimeoutDnsException("DNS timeout for " + host + " after " + timeoutMillis + " ms.");
            e_.initCause(e);
            throw e_;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws
            UnknownHostException {
        // Gives the address list of the resolved result, with the same timeout and exceptions as
        // resolve.
        return resolve(hostname).getAddressList();
    }

    public final void initExecutor(int nMinThreads, int nMaxThreads) {
        // Threads above nMinThreads end after 30 seconds idle; once nMaxThreads are busy, further
        // tasks run in the submitting thread.
        executor = new ThreadPoolExecutor(nMinThreads, nMaxThreads,
                30L, TimeUnit.SECONDS, workQueue,
                new ThreadFactory() {
                    public AtomicInteger counter = new AtomicInteger(0);

                    @Override
                    public Thread newThread(Runnable r) {
                        // Threads are named TimeoutDns#1, TimeoutDns#2 and so on, counted per
                        // pool.
                        return new Thread(r, "TimeoutDns#" + this.counter.incrementAndGet());
                    }
                },
                new ThreadPoolExecutor.CallerRunsPolicy()); // runs a task in the caller's thread
    }
}

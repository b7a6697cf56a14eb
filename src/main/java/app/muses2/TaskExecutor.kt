/*
 * Provides the shared background pool that the muses2 objects use for fire-and-forget tasks; the
 * pool is created on first use.
 */
package app.muses2

import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object TaskExecutor {

    private val executor: Lazy<ThreadPoolExecutor> = lazy {
        // The cast works because newScheduledThreadPool returns a ScheduledThreadPoolExecutor; its
        // 5 core threads end after 3 idle minutes.
        val scheduledThreadPool = Executors.newScheduledThreadPool(5) as ThreadPoolExecutor
        scheduledThreadPool.setKeepAliveTime(3, TimeUnit.MINUTES)
        scheduledThreadPool.allowCoreThreadTimeOut(true)
        scheduledThreadPool
    }

    fun getExecutor() = executor.value

    fun execute(task: Runnable) {
        // The Future from submit is discarded, so an exception thrown by a task is held in it and
        // never reported.
        getExecutor().submit(task)
    }

}

/*
 * Supplies a scheduled pool of five core threads, typed as a ThreadPoolExecutor, whose idle
 * threads, core ones included, end after three minutes.
 */
package business

import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ExecutorFactory : () -> ThreadPoolExecutor {

    override fun invoke(): ThreadPoolExecutor {
        return (Executors.newScheduledThreadPool(5) as ThreadPoolExecutor).apply {
            this.setKeepAliveTime(3, TimeUnit.MINUTES)
            this.allowCoreThreadTimeOut(true)
        }
    }
}

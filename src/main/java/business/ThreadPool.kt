/*
 * Builds the shared executor from ExecutorFactory on first use, then submits runnables to it and
 * drops each returned future.
 */
package business

import java.util.concurrent.ThreadPoolExecutor

object ThreadPool {

    private val executorLazy = lazy(ExecutorFactory)

    val executor: ThreadPoolExecutor
        get() = executorLazy.value

    fun execute(runnable: Runnable) {
        executor.submit(runnable)
    }
}

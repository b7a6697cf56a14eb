/*
 * Delegates every ExecutableFuture call to the underlying future and hands job.s a callback that
 * copies the job's outcome onto that future.
 */
package app.future2

import app.util.y0_2
import e2.nul
import java.util.concurrent.CancellationException
import app.future.ExecutableFuture

class JobFuture<R>(
    private val job: y0_2,
    private val underlying: nul<R> = nul.t()
) : ExecutableFuture<R> by underlying {

    init {
        // Mirror the job's outcome onto the underlying future
        job.s { e ->
            when {
                e == null -> {
                    // A null outcome needs the future already done, or require throws
                    // IllegalArgumentException.
                    require(underlying.isDone)
                }
                e is CancellationException -> {
                    underlying.cancel(true)
                }
                else -> {
                    underlying.q(e.cause ?: e)
                }
            }
        }
    }

    fun set(result: R) {
        underlying.p(result)
    }
}

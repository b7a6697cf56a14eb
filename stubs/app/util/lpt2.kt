// Stand-in for the shortened name of kotlinx.coroutines' CancellableContinuation: hands on to it.
package app.util

import kotlinx.coroutines.CancellableContinuation

interface lpt2<in T> : CancellableContinuation<T> {
    /** Cancels the continuation with [cause]. */
    fun e(cause: Throwable?): Boolean = cancel(cause)
}

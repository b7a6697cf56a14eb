package app.future2

import app.util.lpt2
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import app.future.ExecutableFuture

/**
 * Resumes the continuation with the future's result, cancels it when the
 * future was cancelled, or resumes it with the failure otherwise.
 */
class ContinuationResumer(
    private val continuation: lpt2<Any?>,
    private val future: ExecutableFuture<Any?>
) : Runnable {

    override fun run() {
        try {
            continuation.resume(future.get())
        } catch (t: Throwable) {
            // The cause is unwrapped so the continuation sees the underlying failure rather than
            // its wrapper. A throwable without a cause is passed as is.
            val cause = t.cause ?: t
            when (t) {
                is CancellationException -> {
                    continuation.e(cause)
                }
                else -> continuation.resumeWithException(cause)
            }
        }
    }
}

/*
 * Starts coroutines through interception and ContinuationDispatcher. A failure during start is
 * reported to a completion continuation and then rethrown by resumeWithFailure, so the caller of
 * either start method still sees the exception.
 */
package app.coroutine.support

import app.coroutine.core.ContinuationDispatcher
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

internal object CoroutineUtils {
    fun <T> resumeWithFailure(completion: Continuation<T>, e: Throwable) {
        completion.resumeWith(Result.failure(e))
        // The rethrow comes after the resume, so the completion is notified first and the
        // exception still propagates.
        throw e
    }

    fun startCoroutineSafely(continuation: Continuation<Unit>, fatalCompletion: Continuation<*>) {
        try {
            // Resuming the intercepted continuation with Unit lets its dispatcher choose the
            // thread that runs the body.
            ContinuationDispatcher.dispatchResumeWithCancellation(continuation.intercepted(), Result.success(Unit))
        } catch (e: Throwable) {
            fatalCompletion.resumeWithFailureSafely(e)
        }
    }

    fun <R, T> startCoroutineWithCancellation(
        block: suspend R.() -> T,
        receiver: R,
        completion: Continuation<T>,
        onCancellation: ((Throwable) -> Unit)? = null
    ) {
        try {
            // The coroutine is created without running. Dispatch then starts it, with
            // onCancellation passed along to the dispatcher.
            ContinuationDispatcher.dispatchResumeWithCancellation(
                block.createCoroutineUnintercepted(receiver, completion).intercepted(),
                Result.success(Unit),
                onCancellation
            )
        } catch (e: Throwable) {
            completion.resumeWithFailureSafely(e)
        }
    }

    private fun <T> Continuation<T>.resumeWithFailureSafely(e: Throwable) {
        resumeWithFailure(this, e)
    }
}

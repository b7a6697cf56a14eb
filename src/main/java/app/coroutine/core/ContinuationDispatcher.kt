package app.coroutine.core

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlin.coroutines.Continuation

/**
 * Resumes a continuation through its dispatcher, as a cancellable resume: kotlinx.coroutines'
 * resumeCancellableWith does the work (an intercepted continuation is dispatched, and a cancelled
 * job hands onCancellation the cause instead of resuming).
 */
@OptIn(InternalCoroutinesApi::class)
internal object ContinuationDispatcher {
    fun <T> dispatchResumeWithCancellation(
        continuation: Continuation<T>,
        result: Result<T>,
        onCancellation: ((Throwable) -> Unit)? = null
    ) {
        continuation.resumeCancellableWith(result, onCancellation)
    }
}

/*
 * Runs a suspend block's first step directly on the caller's thread, by casting it to a plain
 * function that takes a Continuation. runCoroutineProbed sends every outcome to a completion
 * continuation. runBlockingCoroutine instead returns the outcome to its caller through a
 * ResultHandler.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine.support

import app.coroutine.core.ResultHandler
import app.coroutine.core.ThreadContextUtil
import app.util.CoroutineFailure
import app.util.CoroutineResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

internal object CoroutineRunner {
    fun <R, T> runCoroutineProbed(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
        // The probe-wrapped continuation is what the block receives, and it is also what gets
        // resumed below.
        val probeCompletion = probeCoroutineCreated(completion)
        // block 在上层是 suspend，这里作为 value 传入 runCoroutineProbed 后，
        // Kotlin 后续 suspend 展开会弱化为 Function2，需要手工解析 Continuation。
        @Suppress("UNCHECKED_CAST")
        val resolvedBlock = block as (R, Continuation<T>) -> Any?
        val result = try {
            val context = completion.context
            // The thread context is installed only around the first step, and the finally block
            // restores it even when the block throws.
            val oldState = ThreadContextUtil.updateThreadContext(context, null)
            try {
                resolvedBlock(receiver, probeCompletion)
            } finally {
                ThreadContextUtil.restoreThreadContext(context, oldState)
            }
        } catch (e: Throwable) {
            // A throw from the first step becomes a failure resumption, and the return prevents a
            // second resume.
            probeCompletion.resumeWith(Result.failure(e))
            return
        }

        // COROUTINE_SUSPENDED means the block will resume probeCompletion itself later, so
        // resuming here would complete it twice.
        if (result !== COROUTINE_SUSPENDED) {
            probeCompletion.resumeWith(Result.success(result as T))
        }
    }

    fun <R, T> runBlockingCoroutine(handler: ResultHandler<T>, receiver: R, block: suspend R.() -> T): Any? {
        // block 在上层是 suspend，这里作为 value 传入 runBlockingCoroutine 后，
        // Kotlin 后续 suspend 展开会弱化为 Function2，需要手工解析 Continuation。
        @Suppress("UNCHECKED_CAST")
        val resolvedBlock = block as (R, Continuation<T>) -> Any?
        val blockResult = try {
            resolvedBlock(receiver, handler)
        } catch (e: Throwable) {
            // Wrapping the exception lets the handler treat a failure as an ordinary value.
            CoroutineFailure(e)
        }

        if (blockResult === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }

        // The handler decides the outcome: PENDING maps to suspension, a CoroutineFailure is
        // rethrown, and anything else is unwrapped.
        return when (val directResult = handler.handleResult(blockResult)) {
            CoroutineResult.PENDING -> COROUTINE_SUSPENDED
            is CoroutineFailure -> throw directResult.cause
            else -> CoroutineResult.unwrap(directResult)
        }
    }
}

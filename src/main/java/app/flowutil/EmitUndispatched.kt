package app.flowutil

import app.flowcontext.ThreadContextUtil
import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Runs [block] with [value] on the calling thread, without a dispatch, as if in [newContext]: the
 * block sees [newContext] as its context and the thread carries the state of its [elements] while
 * the block runs up to its first suspension.
 */
internal suspend fun <T, V> emitUndispatched(
    newContext: CoroutineContext,
    value: V,
    elements: List<ThreadContextElement<Any?>>,
    block: suspend (V) -> T
): T = suspendCoroutineUninterceptedOrReturn { uCont ->
    val oldStates = ThreadContextUtil.apply(newContext, elements)
    try {
        block.startCoroutineUninterceptedOrReturn(value, ContextContinuation(uCont, newContext))
    } finally {
        ThreadContextUtil.restore(newContext, elements, oldStates)
    }
}

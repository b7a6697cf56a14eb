/*
 * Collector that sends each value on to a downstream collector through emitUndispatched, with a
 * fixed emit context.
 */
package app.flowutil

import app.flowcontext.ThreadContextUtil
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

internal class SafeFlowCollector<T>(
    downstream: FlowCollector<T>,
    private val emitContext: CoroutineContext
) : FlowCollector<T>{
    /**
     * Computed once when the collector is built, then reused on every emit.
     */
    private val threadContextState = ThreadContextUtil.updateThreadContext(emitContext)
    // Forwards each value to the downstream collector
    private val emitRef: suspend (T) -> Unit = { t: T ->
        downstream.emit(t)
    }

    override suspend fun emit(value: T) {
        emitUndispatched(emitContext, value, threadContextState, emitRef)
    }
}

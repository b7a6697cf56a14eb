/*
 * Cancellation exception that carries the collector which stopped a flow early.
 */
package app.flowutil

import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.CancellationException

internal class AbortFlowException(@JvmField val owner: FlowCollector<*>) : CancellationException("Flow was aborted, no more elements needed") {
    /**
     * Leaves the stack trace empty, so throwing it records no frames.
     */
    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }
}

/*
 * Read-only wrapper that forwards collection to the wrapped StateFlow and hides its mutable side;
 * asStateFlow builds it with a null job. Fusing goes through fuseStateFlow, with this wrapper as
 * the source.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

import kotlinx.coroutines.flow.collect

import kotlinx.coroutines.channels.BufferOverflow
import app.flowutil.FusibleFlow
import app.util.Job
import kotlin.coroutines.CoroutineContext

/**
 * Read-only [StateFlow] view over [flow].
 *
 * @see StateFlow
 */
internal class StateFlowWithJob<T>(
    private val flow: StateFlow<T>,
    private val job: Job?
) : StateFlow<T>, FusibleFlow<T> {
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> =
        fuseStateFlow(this, context, capacity, onBufferOverflow)

    /**
     * Declared to return Nothing, so collection never returns normally and ends only by a throw.
     */
    override suspend fun collect(collector: FlowCollector<T>): Nothing = flow.collect(collector)
}

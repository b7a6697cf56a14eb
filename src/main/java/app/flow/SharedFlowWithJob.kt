/*
 * Read-only wrapper that forwards collection to the wrapped SharedFlow and hides its mutable side;
 * asSharedFlow builds it with a null job. Fusing goes through the shared fuse helper, with this
 * wrapper as the source.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

import kotlinx.coroutines.flow.collect

import kotlinx.coroutines.channels.BufferOverflow
import app.flowutil.FusibleFlow
import app.util.Job
import kotlin.coroutines.CoroutineContext

/**
 * Read-only [SharedFlow] view over [flow].
 *
 * @see SharedFlow
 */
internal class SharedFlowWithJob<T>(
    private val flow: SharedFlow<T>,
    private val job: Job?
) : SharedFlow<T>, FusibleFlow<T> {
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> =
        fuse(this, context, capacity, onBufferOverflow)

    /**
     * Declared to return Nothing, so collection never returns normally and ends only by a throw.
     */
    override suspend fun collect(collector: FlowCollector<T>): Nothing = flow.collect(collector)
}

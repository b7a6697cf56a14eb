package app.flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Fuses [flow] with a context and a buffer: with no context and a suspending rendezvous there is
 * nothing to add and [flow] itself is returned; otherwise its values are collected in [context]
 * and passed on through a channel of [capacity] with [onBufferOverflow].
 */
internal fun <T> fuse(flow: Flow<T>, context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
    if (context == EmptyCoroutineContext && capacity == Channel.RENDEZVOUS && onBufferOverflow == BufferOverflow.SUSPEND) {
        return flow
    }
    return BlockChannelFlow({ scope -> flow.collect { scope.send(it) } }, context, capacity, onBufferOverflow)
}

/**
 * A state flow already keeps only its latest value, so a buffer of at most one that drops the
 * oldest value changes nothing and [flow] itself is returned; otherwise as [fuse].
 */
internal fun <T> fuseStateFlow(flow: StateFlow<T>, context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
    if ((capacity in 0..1 || capacity == Channel.CONFLATED) && onBufferOverflow == BufferOverflow.DROP_OLDEST) {
        return flow
    }
    return fuse(flow, context, capacity, onBufferOverflow)
}

package app.flow

import app.channels.BufferOverflow
import app.channels.ChannelSender
import app.flowutil.ChannelFlow
import kotlin.coroutines.CoroutineContext

internal open class BlockChannelFlow<T>(
    private val block: suspend (ChannelSender<T>) -> Unit,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    /**
     * The block receives the sender. Everything it sends becomes this flow's output, under the
     * given capacity and overflow policy.
     */
    override suspend fun produce(scope: ChannelSender<T>): Unit = block(scope)

    override fun toString(): String = "block[$block] -> ${super.toString()}"
}

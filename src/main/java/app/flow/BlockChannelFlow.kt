/*
 * Adapts a suspending block into a ChannelFlow: produce hands the ProducerScope to block, which
 * sends the values, while context, capacity and overflow policy pass to the base class.
 */
package app.flow

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import app.flowutil.ChannelFlow
import kotlin.coroutines.CoroutineContext

internal open class BlockChannelFlow<T>(
    private val block: suspend (ProducerScope<T>) -> Unit,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    override suspend fun produce(scope: ProducerScope<T>): Unit = block(scope)

    override fun toString(): String = "block[$block] -> ${super.toString()}"
}

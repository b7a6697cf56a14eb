package app.flowutil

import app.flow.Flow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A flow whose values a producer sends into a channel: each collection starts [produce] in
 * [context] and emits what it sends, buffered by [capacity] under [onBufferOverflow].
 */
abstract class ChannelFlow<T>(
    @JvmField val context: CoroutineContext,
    @JvmField val capacity: Int,
    @JvmField val onBufferOverflow: BufferOverflow
) : Flow<T> {
    abstract suspend fun produce(scope: ProducerScope<T>)

    override suspend fun collect(collector: FlowCollector<T>) = coroutineScope {
        val channel = Channel<T>(capacity, onBufferOverflow)
        launch(context) {
            val scope = object : ProducerScope<T>, CoroutineScope by this, SendChannel<T> by channel {
                override val channel: SendChannel<T> get() = channel
            }
            try {
                produce(scope)
                channel.close()
            } catch (e: Throwable) {
                channel.close(e)
                throw e
            }
        }
        collector.emitAll(channel)
    }

    override fun toString(): String = "ChannelFlow[context=$context, capacity=$capacity, onBufferOverflow=$onBufferOverflow]"
}

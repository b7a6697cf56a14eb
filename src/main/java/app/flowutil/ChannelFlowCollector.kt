/*
 * Forwards each emitted flow value into a channel, suspending while the channel cannot accept it.
 */
package app.flowutil

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector

internal class ChannelFlowCollector<T>(private val channel: Channel<in T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        channel.send(value)
    }
}

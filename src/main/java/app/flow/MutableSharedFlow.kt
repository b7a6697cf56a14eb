package app.flow

import kotlinx.coroutines.flow.FlowCollector

/**
 * A [SharedFlow] that values can be emitted into.
 *
 * @see SharedFlow
 * @see StateFlow
 */
public interface MutableSharedFlow<T> : SharedFlow<T>, FlowCollector<T> {
    /**
     * Emits a value to this shared flow.
     */
    override suspend fun emit(value: T)

    /**
     * The number of subscribers (active collectors) to this shared flow.
     */
    val subscriptionCount: StateFlow<Int>
}

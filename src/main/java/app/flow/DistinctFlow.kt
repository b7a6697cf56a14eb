package app.flow

import kotlinx.coroutines.flow.FlowCollector

import kotlinx.coroutines.flow.collect

import app.flowutil.FlowSymbols

/**
 * Emits the values of [upstream], skipping each value whose key (given by [keySelector])
 * is equivalent (by [areEquivalent]) to the key of the previously emitted value.
 */
internal class DistinctFlow<T>(
    private val upstream: Flow<T>,
    @JvmField val keySelector: (T) -> Any?,
    @JvmField val areEquivalent: (Any?, Any?) -> Boolean
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        var previousKey: Any? = FlowSymbols.UNINITIALIZED // Uses UNINITIALIZED as "null" to avoid confusion with true nulls in keys
        upstream.collect { value ->
            val key = keySelector(value)
            // The first value is always emitted. Later keys are compared only with the last
            // emitted key, so keys 1,1,2,1 emit the first, third and fourth values.
            if (previousKey === FlowSymbols.UNINITIALIZED || !areEquivalent(previousKey, key)) {
                previousKey = key
                collector.emit(value)
            }
        }
    }
}

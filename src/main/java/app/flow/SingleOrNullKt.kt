package app.flow

import kotlinx.coroutines.flow.FlowCollector

import kotlinx.coroutines.flow.collect

import app.flowutil.AbortFlowException
import app.flowutil.FlowSymbols
import app.flowutil.checkOwnership

/**
 * Returns the single value emitted by this flow, or `null` if it emits no value or
 * more than one value.
 *
 * Collection is aborted as soon as a second value is emitted.
 */
public suspend fun <T> Flow<T>.singleOrNull(): T? {
    // Holds the marker until the first value arrives, so a genuine null can still be stored as the
    // single value.
    var element: Any? = FlowSymbols.UNINITIALIZED
    val safeCollector = object : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val accepted = if (element === FlowSymbols.UNINITIALIZED) {
                element = value
                true
            } else {
                // second value: forget the first one and stop collecting
                element = FlowSymbols.UNINITIALIZED
                false
            }
            // The second value ends upstream collection early. element is reset first, so the
            // result becomes null.
            if (!accepted) throw AbortFlowException(this)
        }
    }

    try {
        collect(safeCollector)
    } catch (e: AbortFlowException) {
        e.checkOwnership(owner = safeCollector)
    }
    // The marker stands for both "no value" and "more than one". A single emitted null also
    // returns null.
    return if (element === FlowSymbols.UNINITIALIZED) null else element as T
}

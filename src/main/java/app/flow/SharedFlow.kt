package app.flow

import kotlinx.coroutines.flow.FlowCollector

/**
 * A hot flow: its values are shared between all collectors, and collecting it never completes
 * normally.
 */
public interface SharedFlow<T> : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>): Nothing
}

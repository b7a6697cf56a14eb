package app.flowutil

import app.flow.Flow
import kotlinx.coroutines.channels.BufferOverflow
import kotlin.coroutines.CoroutineContext

/** A flow that can be fused with a context and a buffer into another flow. */
public interface FusibleFlow<T> : Flow<T> {
    fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T>
}

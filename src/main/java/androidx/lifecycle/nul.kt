package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

/** A [CoroutineScope] over the given context that cancels it when closed. */
public class nul(context: CoroutineContext) : Closeable, CoroutineScope {
    override val coroutineContext: CoroutineContext = context
    /**
     * This cancels the context's Job and its coroutines; without a Job it does nothing.
     */
    override fun close() {
        coroutineContext.cancel()
    }
}

package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

/**
 * Base [CoroutineScope] type of the scope kept for a [Lifecycle].
 */
public abstract class com9 : CoroutineScope {

}

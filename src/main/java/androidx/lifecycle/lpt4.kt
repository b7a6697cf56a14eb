/*
 * Returns the coroutine scope stored for this Lifecycle, creating and storing one on first use
 * with a supervisor job on the immediate main dispatcher.
 */
@file:JvmName("lpt4")

package androidx.lifecycle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * [CoroutineScope][kotlinx.coroutines.CoroutineScope] tied to this [Lifecycle].
 *
 * This scope is bound to
 * [Dispatchers.Main.immediate][kotlinx.coroutines.MainCoroutineDispatcher.immediate]
 */
@get:JvmName("a")
public val Lifecycle.coroutineScope: com9
    get() {
        while (true) {
            val existing = a.get() as LifecycleCoroutineScopeImpl?
            if (existing != null) {
                return existing
            }
            val newScope = LifecycleCoroutineScopeImpl(
                this,
                SupervisorJob() + Dispatchers.Main.immediate
            )
            // If another thread stored a scope first, compareAndSet fails and the loop reads and
            // returns that one, so b() is called only on the scope that was stored.
            if (a.compareAndSet(null, newScope)) {
                newScope.b()
                return newScope
            }
        }
    }

@file:JvmName("l_2")

package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * [CoroutineScope] tied to this [ViewModel], kept as a tag on it.
 *
 * This scope is bound to
 * [Dispatchers.Main.immediate][kotlinx.coroutines.MainCoroutineDispatcher.immediate]
 */
@get:JvmName("a")
public val ViewModel.viewModelScope: CoroutineScope
    get() {
        // This key must match the one passed to setTagIfAbsent below.
        val scope: CoroutineScope? = this.getTag("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY")
        if (scope != null) {
            return scope
        }
        // If a scope was stored in between, that one is returned and the new scope here is
        // dropped.
        return setTagIfAbsent(
            "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY",
            nul(SupervisorJob() + Dispatchers.Main.immediate)
        )
    }

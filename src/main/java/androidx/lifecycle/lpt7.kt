@file:JvmName("lpt7")

package androidx.lifecycle

/**
 * A [com9] that is tied to the [Lifecycle] of this [LifecycleOwner].
 */
@get:JvmName("a")
public val LifecycleOwner.lifecycleScope: com9
    get() = lifecycle.coroutineScope

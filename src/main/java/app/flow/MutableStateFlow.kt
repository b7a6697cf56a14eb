package app.flow

/**
 * A [StateFlow] that is also a [MutableSharedFlow].
 *
 * @see SharedFlow
 * @see StateFlow
 */
public interface MutableStateFlow<T> : StateFlow<T>, MutableSharedFlow<T> {
    /**
     * The current value.
     */
    public val value: T

    /**
     * Sets the value to [update] if the current [value] is [expect].
     * The result is `true` if the [value] was set to [update] and `false` otherwise.
     */
    public fun compareAndSet(expect: T, update: T): Boolean
}

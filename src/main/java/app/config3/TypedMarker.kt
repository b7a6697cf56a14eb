package app.config3

/**
 * An observer of a T: onChange is told when the source changes (StyleManager's observers); by
 * default it does nothing.
 */
interface TypedMarker<T> {
    fun onChange(source: T) {}
}

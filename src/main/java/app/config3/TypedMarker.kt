package app.config3

/**
 * Declares no members; T only carries a type at compile time.
 */
interface TypedMarker<T>
